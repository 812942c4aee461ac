package net.minecraft;

/** Stand-in for Minecraft's client.toast.SystemToast (class_370): a type, a title and a description. */
public class class_370 implements class_368 {
    private final class_9037 type;
    private final class_2561 title, description;
    public class_370(class_9037 type, class_2561 title, class_2561 description) { this.type = type; this.title = title; this.description = description; }
    /** create */
    public static class_370 method_29047(class_310 client, class_370.class_9037 type, class_2561 title, class_2561 description) { return new class_370(type, title, description); }
    /** getType */
    public class_9037 method_1987() { return type; }
    /**
     * Minecraft's SystemToast keeps Object's toString; this stub joins the title and description
     * text, using an empty string for a null description.
     */
    @Override public String toString() { return title.getString() + ": " + (description == null ? "" : description.getString()); }
    /** Stand-in for Minecraft's client.toast.SystemToast$Type (class_9037): how long it shows. */
    public static class class_9037 {
        /** WORLD_ACCESS_FAILURE */
        public static final class_370.class_9037 field_47586 = new class_9037(5000L);
        /** PACK_COPY_FAILURE */
        public static final class_370.class_9037 field_47587 = new class_9037(5000L);
        /** PERIODIC_NOTIFICATION */
        public static final class_370.class_9037 field_47588 = new class_9037(5000L);
        private final long displayDuration;
        public class_9037(long displayDuration) { this.displayDuration = displayDuration; }
    }
}
