package net.minecraft;

/** Stand-in for Minecraft's client.world.ClientWorld (class_638): called members only. */
public class class_638 extends class_1937 {
    private final class_5271 properties = new class_5271();
    public class_638(class_5321<class_1937> registryKey) { super(registryKey); }
    /** getEntities */
    public Iterable<class_1297> method_18112() { return java.util.List.copyOf(entities); }
    /** getPlayers */
    @Override public java.util.List<class_742> method_18456() {
        java.util.List<class_742> l = new java.util.ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_742 p) l.add(p);
        return l;
    }
    @Override public long method_8532() { return properties.timeOfDay; }
    /**
     * Time of day advances on every tick here, with no daylight-cycle rule check as in Minecraft.
     */
    @Override public void tickTime() { super.tickTime(); properties.timeOfDay++; }
    /** getLevelProperties */
    public class_5271 method_28104() { return properties; }
    /** Stand-in for Minecraft's client.world.ClientWorld$Properties (class_5271): called members only. */
    public static class class_5271 {
        long timeOfDay;
        /** setTimeOfDay */
        public void method_165(long t) { timeOfDay = t; }
    }
}
