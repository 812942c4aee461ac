package net.minecraft;

/** Stand-in for Minecraft's entity.EntityType (class_1299): an id. */
public class class_1299<T extends class_1297> {
    /** ITEM */
    public static final class_1299<class_1542> field_6052 = new class_1299<>("item");
    /** ITEM_FRAME */
    public static final class_1299<class_1533> field_6043 = new class_1299<>("item_frame");
    /** GLOW_ITEM_FRAME */
    public static final class_1299<class_1533> field_28401 = new class_1299<>("glow_item_frame");
    /** PAINTING */
    public static final class_1299<class_1534> field_6120 = new class_1299<>("painting");
    /** ENDER_DRAGON */
    public static final class_1299<class_1510> field_6116 = new class_1299<>("ender_dragon");
    /** EGG */
    public static final class_1299<class_1297> field_6064 = new class_1299<>("egg");
    /** ENDER_PEARL */
    public static final class_1299<class_1297> field_6068 = new class_1299<>("ender_pearl");
    /** POTION */
    public static final class_1299<class_1297> field_6082 = new class_1299<>("potion");
    /** SNOWBALL */
    public static final class_1299<class_1297> field_6144 = new class_1299<>("snowball");
    /** ACACIA_BOAT */
    public static final class_1299<class_1690> field_54406 = new class_1299<>("acacia_boat");
    /** ACACIA_CHEST_BOAT */
    public static final class_1299<class_1690> field_54407 = new class_1299<>("acacia_chest_boat");
    /** BIRCH_BOAT */
    public static final class_1299<class_1690> field_54408 = new class_1299<>("birch_boat");
    /** BIRCH_CHEST_BOAT */
    public static final class_1299<class_1690> field_54409 = new class_1299<>("birch_chest_boat");
    /** CHERRY_BOAT */
    public static final class_1299<class_1690> field_54410 = new class_1299<>("cherry_boat");
    /** CHERRY_CHEST_BOAT */
    public static final class_1299<class_1690> field_54411 = new class_1299<>("cherry_chest_boat");
    /** DARK_OAK_BOAT */
    public static final class_1299<class_1690> field_54412 = new class_1299<>("dark_oak_boat");
    /** DARK_OAK_CHEST_BOAT */
    public static final class_1299<class_1690> field_54413 = new class_1299<>("dark_oak_chest_boat");
    /** JUNGLE_BOAT */
    public static final class_1299<class_1690> field_54414 = new class_1299<>("jungle_boat");
    /** JUNGLE_CHEST_BOAT */
    public static final class_1299<class_1690> field_54415 = new class_1299<>("jungle_chest_boat");
    /** MANGROVE_BOAT */
    public static final class_1299<class_1690> field_54416 = new class_1299<>("mangrove_boat");
    /** MANGROVE_CHEST_BOAT */
    public static final class_1299<class_1690> field_54417 = new class_1299<>("mangrove_chest_boat");
    /** OAK_BOAT */
    public static final class_1299<class_1690> field_54418 = new class_1299<>("oak_boat");
    /** OAK_CHEST_BOAT */
    public static final class_1299<class_1690> field_54419 = new class_1299<>("oak_chest_boat");
    /** SPRUCE_BOAT */
    public static final class_1299<class_1690> field_54420 = new class_1299<>("spruce_boat");
    /** SPRUCE_CHEST_BOAT */
    public static final class_1299<class_1690> field_54421 = new class_1299<>("spruce_chest_boat");
    /** PLAYER */
    public static final class_1299<class_1657> field_6097 = new class_1299<>("player");
    private final class_2960 id;

    /**
     * Each type holds only an id and is never registered; the game's EntityType also carries a
     * factory, a size and a translation key, and sits in the entity-type registry.
     */
    private class_1299(String id) { this.id = class_2960.method_60656(id); }
    @Override public String toString() { return id.toString(); }
}
