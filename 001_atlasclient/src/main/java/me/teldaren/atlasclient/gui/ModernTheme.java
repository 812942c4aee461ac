package me.teldaren.atlasclient.gui;

/**
 * Shades shared by the menus. BG_MEDIUM is the panel colour, refreshed by syncFromConfig.
 */
public final class ModernTheme {
    public static float BG_MEDIUM_R = 0.07f;
    public static float BG_MEDIUM_G = 0.08f;
    public static float BG_MEDIUM_B = 0.13f;

    private ModernTheme() {}

    public static void syncFromConfig() {
        BG_MEDIUM_R = AtlasThemeConfig.panelR();
        BG_MEDIUM_G = AtlasThemeConfig.panelG();
        BG_MEDIUM_B = AtlasThemeConfig.panelB();
    }
}
