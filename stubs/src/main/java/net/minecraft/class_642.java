package net.minecraft;

/** Stand-in for Minecraft's client.network.ServerInfo (class_642): a server entry's name, address and status. */
public class class_642 {
    /** name */
    public String field_3752;
    /** playerCountLabel */
    public class_2561 field_3753 = class_2561.method_43473();
    /** label */
    public class_2561 field_3757 = class_2561.method_43473();
    /** ping */
    public long field_3758;
    /** address */
    public String field_3761;
    private final class_8678 serverType;
    private class_643 resourcePackPolicy = class_643.field_3767;
    private byte[] favicon;
    public class_642(String name, String address, class_8678 serverType) { this.field_3752 = name; this.field_3761 = address; this.serverType = serverType; }
    /** getResourcePackPolicy */
    public class_642.class_643 method_2990() { return resourcePackPolicy; }
    /** setResourcePackPolicy */
    public void method_2995(class_642.class_643 p) { resourcePackPolicy = p; }
    /** getFavicon */
    public byte[] method_49306() { return favicon; }
    /** Stand-in for Minecraft's client.network.ServerInfo$ResourcePackPolicy (class_643): called members only. */
    public enum class_643 {
        /** ENABLED */ field_3768,
        /** DISABLED */ field_3764,
        /** PROMPT */ field_3767
    }
    /** Stand-in for Minecraft's client.network.ServerInfo$ServerType (class_8678): called members only. */
    public enum class_8678 {
        /** OTHER */ field_45611
    }
}
