/*
 * Builds each note block sound as a reference that pairs a key under the sound_event registry with
 * an event of the same id. Unlike the game, the entries are never registered in any registry.
 */
package net.minecraft;

/** Stand-in for Minecraft's sound.SoundEvents (class_3417): the note block sounds the code names. */
public class class_3417 {
    private static final class_5321<class_2378<class_3414>> KEY = class_5321.method_29180(class_2960.method_60656("sound_event"));
    /** BLOCK_NOTE_BLOCK_HARP */
    public static final class_6880.class_6883<class_3414> field_15114 = note("harp");
    /** BLOCK_NOTE_BLOCK_BASS */
    public static final class_6880.class_6883<class_3414> field_14624 = note("bass");
    /** BLOCK_NOTE_BLOCK_BASEDRUM */
    public static final class_6880.class_6883<class_3414> field_15047 = note("basedrum");
    /** BLOCK_NOTE_BLOCK_SNARE */
    public static final class_6880.class_6883<class_3414> field_14708 = note("snare");
    /** BLOCK_NOTE_BLOCK_HAT */
    public static final class_6880.class_6883<class_3414> field_15204 = note("hat");
    /** BLOCK_NOTE_BLOCK_GUITAR */
    public static final class_6880.class_6883<class_3414> field_14903 = note("guitar");
    /** BLOCK_NOTE_BLOCK_FLUTE */
    public static final class_6880.class_6883<class_3414> field_14989 = note("flute");
    /** BLOCK_NOTE_BLOCK_BELL */
    public static final class_6880.class_6883<class_3414> field_14793 = note("bell");
    /** BLOCK_NOTE_BLOCK_CHIME */
    public static final class_6880.class_6883<class_3414> field_14725 = note("chime");
    /** BLOCK_NOTE_BLOCK_XYLOPHONE */
    public static final class_6880.class_6883<class_3414> field_14776 = note("xylophone");
    /** BLOCK_NOTE_BLOCK_IRON_XYLOPHONE */
    public static final class_6880.class_6883<class_3414> field_18308 = note("iron_xylophone");
    /** BLOCK_NOTE_BLOCK_COW_BELL */
    public static final class_6880.class_6883<class_3414> field_18309 = note("cow_bell");
    /** BLOCK_NOTE_BLOCK_DIDGERIDOO */
    public static final class_6880.class_6883<class_3414> field_18310 = note("didgeridoo");
    /** BLOCK_NOTE_BLOCK_BIT */
    public static final class_6880.class_6883<class_3414> field_18311 = note("bit");
    /** BLOCK_NOTE_BLOCK_BANJO */
    public static final class_6880.class_6883<class_3414> field_18312 = note("banjo");
    /** BLOCK_NOTE_BLOCK_PLING */
    public static final class_6880.class_6883<class_3414> field_14622 = note("pling");
    private static class_6880.class_6883<class_3414> note(String name) {
        class_2960 id = class_2960.method_60656("block.note_block." + name);
        return new class_6880.class_6883<>(class_5321.method_29179(KEY, id), class_3414.method_47908(id));
    }
}
