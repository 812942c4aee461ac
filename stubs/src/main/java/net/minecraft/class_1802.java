package net.minecraft;

/** Stand-in for Minecraft's item.Items (class_1802): the items the code names, registered by id, armour and the elytra with their durability. */
public class class_1802 {
    /** AIR */
    public static final class_1792 field_8162 = register("air", new class_1747(class_2246.field_10124));
    /** COAL_ORE */
    public static final class_1792 field_8476 = register("coal_ore", new class_1747(class_2246.field_10418));
    /** SHIELD */
    public static final class_1792 field_8255 = register("shield", new class_1792(1));
    /** IRON_PICKAXE */
    public static final class_1792 field_8403 = register("iron_pickaxe", new class_1792(1));
    /** IRON_AXE */
    public static final class_1792 field_8475 = register("iron_axe", new class_1792(1));
    /** IRON_SHOVEL */
    public static final class_1792 field_8699 = register("iron_shovel", new class_1792(1));
    /** IRON_HOE */
    public static final class_1792 field_8609 = register("iron_hoe", new class_1792(1));
    /** TOTEM_OF_UNDYING */
    public static final class_1792 field_8288 = register("totem_of_undying", new class_1792(1));
    /** WOODEN_AXE */
    public static final class_1792 field_8167 = register("wooden_axe", new class_1792(1));
    /** ARROW */
    public static final class_1792 field_8107 = register("arrow", new class_1792(64));
    /** SPECTRAL_ARROW */
    public static final class_1792 field_8236 = register("spectral_arrow", new class_1792(64));
    /** TIPPED_ARROW */
    public static final class_1792 field_8087 = register("tipped_arrow", new class_1792(64));
    /** NETHERITE_HELMET */
    public static final class_1792 field_22027 = register("netherite_helmet", new class_1792(1));
    /** NETHERITE_CHESTPLATE */
    public static final class_1792 field_22028 = register("netherite_chestplate", new class_1792(1));
    /** NETHERITE_LEGGINGS */
    public static final class_1792 field_22029 = register("netherite_leggings", new class_1792(1));
    /** NETHERITE_BOOTS */
    public static final class_1792 field_22030 = register("netherite_boots", new class_1792(1));
    /** DIAMOND_HELMET */
    public static final class_1792 field_8805 = register("diamond_helmet", new class_1792(1));
    /** DIAMOND_CHESTPLATE */
    public static final class_1792 field_8058 = register("diamond_chestplate", new class_1792(1));
    /** DIAMOND_LEGGINGS */
    public static final class_1792 field_8348 = register("diamond_leggings", new class_1792(1));
    /** DIAMOND_BOOTS */
    public static final class_1792 field_8285 = register("diamond_boots", new class_1792(1));
    /** TURTLE_HELMET */
    public static final class_1792 field_8090 = register("turtle_helmet", new class_1792(1));
    /** IRON_HELMET */
    public static final class_1792 field_8743 = register("iron_helmet", new class_1792(1));
    /** IRON_CHESTPLATE */
    public static final class_1792 field_8523 = register("iron_chestplate", new class_1792(1));
    /** IRON_LEGGINGS */
    public static final class_1792 field_8396 = register("iron_leggings", new class_1792(1));
    /** IRON_BOOTS */
    public static final class_1792 field_8660 = register("iron_boots", new class_1792(1));
    /** CHAINMAIL_HELMET */
    public static final class_1792 field_8283 = register("chainmail_helmet", new class_1792(1));
    /** CHAINMAIL_CHESTPLATE */
    public static final class_1792 field_8873 = register("chainmail_chestplate", new class_1792(1));
    /** CHAINMAIL_LEGGINGS */
    public static final class_1792 field_8218 = register("chainmail_leggings", new class_1792(1));
    /** CHAINMAIL_BOOTS */
    public static final class_1792 field_8313 = register("chainmail_boots", new class_1792(1));
    /** GOLDEN_HELMET */
    public static final class_1792 field_8862 = register("golden_helmet", new class_1792(1));
    /** GOLDEN_CHESTPLATE */
    public static final class_1792 field_8678 = register("golden_chestplate", new class_1792(1));
    /** GOLDEN_LEGGINGS */
    public static final class_1792 field_8416 = register("golden_leggings", new class_1792(1));
    /** GOLDEN_BOOTS */
    public static final class_1792 field_8753 = register("golden_boots", new class_1792(1));
    /** LEATHER_HELMET */
    public static final class_1792 field_8267 = register("leather_helmet", new class_1792(1));
    /** LEATHER_CHESTPLATE */
    public static final class_1792 field_8577 = register("leather_chestplate", new class_1792(1));
    /** LEATHER_LEGGINGS */
    public static final class_1792 field_8570 = register("leather_leggings", new class_1792(1));
    /** LEATHER_BOOTS */
    public static final class_1792 field_8370 = register("leather_boots", new class_1792(1));
    /** ELYTRA */
    public static final class_1792 field_8833 = register("elytra", new class_1792(1));
    /** POTION */
    public static final class_1792 field_8574 = register("potion", new class_1792(1));
    /** SPLASH_POTION */
    public static final class_1792 field_8436 = register("splash_potion", new class_1792(1));
    /** LINGERING_POTION */
    public static final class_1792 field_8150 = register("lingering_potion", new class_1792(1));
    static class_1792 register(String id, class_1792 item) {
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), item);
        if (item instanceof class_1747 b) class_2248.ITEMS.put(b.method_7711(), item);
        // As the game's armour materials: the piece's base durability times the material's factor.
        String piece = id.substring(id.lastIndexOf('_') + 1);
        int base = switch (piece) { case "helmet" -> 11; case "chestplate" -> 16; case "leggings" -> 15; case "boots" -> 13; default -> 0; };
        // Tools and the shield get 0 here, so they never count as damageable, unlike the game,
        // where an iron pickaxe has 250 uses.
        item.maxDamage = id.equals("elytra") ? 432 : base * switch (id.substring(0, id.indexOf('_') + 1)) {
            case "leather_" -> 5; case "golden_" -> 7; case "chainmail_", "iron_" -> 15; case "turtle_" -> 25; case "diamond_" -> 33; case "netherite_" -> 37; default -> 0; };
        // The game loads item tags from data; here an item joins each tag in TOOLS whose path,
        // with a trailing "s" dropped, is the last word of its id, as "pickaxes" for iron_pickaxe.
        for (class_6862<class_1792> tag : class_3489.TOOLS)
            if (id.endsWith("_" + tag.comp_327().method_12832().replaceAll("s$", "")
)) class_7923.field_41178.tag(item, tag);
        return item;
    }
}
