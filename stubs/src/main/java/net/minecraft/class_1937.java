/*
 * World state lives in memory: blocks in a map where unset positions read as air, and entities in
 * a list scanned one by one. Unlike the game, every position reports light 15, the biome is always
 * plains, and playing a sound does nothing.
 */
package net.minecraft;

/** Stand-in for Minecraft's world.World (class_1937): time, weather, block states and entities held in memory. */
public class class_1937 implements class_1920 {
    private final class_5321<class_1937> registryKey;
    protected final java.util.List<class_1297> entities = new java.util.ArrayList<>();
    private final java.util.Map<class_2338, class_2680> blocks = new java.util.HashMap<>();
    private long time, timeOfDay;
    /** thunderGradient */
    protected float field_9234;
    /** rainGradient */
    protected float field_9235;
    /** thunderGradientPrev */
    protected float field_9251;
    /** rainGradientPrev */
    protected float field_9253;
    public class_1937(class_5321<class_1937> registryKey) { this.registryKey = registryKey; }
    /** OVERWORLD */
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_5321.method_29180(class_2960.method_60656("dimension")), class_2960.method_60656("overworld"));
    /** adds an entity to this world */
    public void addEntity(class_1297 e) { entities.add(e); }
    /** getOtherEntities */
    public java.util.List<class_1297> method_8335(class_1297 except, class_238 box) {
        java.util.List<class_1297> out = new java.util.ArrayList<>();
        for (class_1297 e : entities) {
            class_238 b = e.method_5829();
            if (e != except && b.field_1323 < box.field_1320 && b.field_1320 > box.field_1323 && b.field_1322 < box.field_1325
                    && b.field_1325 > box.field_1322 && b.field_1321 < box.field_1324 && b.field_1324 > box.field_1321) out.add(e);
        }
        return out;
    }
    /** isRaining */
    public boolean method_8419() { return method_8430(1f) > 0.2f; }
    /** getRainGradient */
    public float method_8430(float delta) { return field_9253 + (field_9235 - field_9253) * delta; }
    /** setRainGradient */
    public void method_8519(float g) { field_9253 = field_9235 = Math.max(0, Math.min(1, g)); }
    /** getEntityById */
    public class_1297 method_8469(int id) {
        for (class_1297 e : entities) if (e.method_5628() == id) return e;
        return null;
    }
    /** getThunderGradient */
    public float method_8478(float delta) { return (field_9251 + (field_9234 - field_9251) * delta) * method_8430(delta); }
    /** setThunderGradient */
    public void method_8496(float g) { field_9251 = field_9234 = Math.max(0, Math.min(1, g)); }
    /** getTimeOfDay */
    public long method_8532() { return timeOfDay; }
    /** getTime */
    public long method_8510() { return time; }
    /** advances the game time and time of day by one tick */
    public void tickTime() { time++; timeOfDay++; }
    /** a server time update: sets the game time */
    public void setTime(long t) { time = t; }
    /** isThundering */
    public boolean method_8546() { return method_8478(1f) > 0.9f; }
    /** getPlayers */
    public java.util.List<? extends class_1657> method_18456() {
        java.util.List<class_1657> l = new java.util.ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_1657 p) l.add(p);
        return l;
    }
    /** getBiome */
    public class_6880<class_1959> method_23753(class_2338 pos) { return class_1959.PLAINS; }
    /** getRegistryKey */
    public class_5321<class_1937> method_27983() { return registryKey; }
    /** playSoundFromEntity */
    public void method_55116(class_1297 source, class_3414 sound, class_3419 category, float volume, float pitch) { }
    @Override public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, class_2246.field_10124.method_9564()); }
    /** setBlockState */
    public boolean method_8501(class_2338 pos, class_2680 state) { blocks.put(pos, state); return true; }
    @Override public int method_8314(class_1944 type, class_2338 pos) { return 15; }
}
