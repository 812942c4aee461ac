package me.teldaren.atlasclient.utils.player;

/**
 * Converts player inventory indices to slot ids of the player's inventory screen.
 */
public final class SlotUtils {
    private SlotUtils() {}

    /**
     * Hotbar 0-8 become 36-44, main 9-35 stay, armour 36-39 (feet to head) become 8 down to 5 and
     * the offhand 40 becomes 45. Anything else is -1.
     */
    public static int indexToId(int invIndex) {
        if (invIndex >= 0 && invIndex <= 8) return invIndex + 36;
        if (invIndex >= 9 && invIndex <= 35) return invIndex;
        if (invIndex >= 36 && invIndex <= 39) return 8 - (invIndex - 36);
        if (invIndex == 40) return 45;
        return -1;
    }
}
