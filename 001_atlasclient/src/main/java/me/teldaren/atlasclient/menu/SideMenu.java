/*
 * Draws the top navigation bar as an ImGui window: a brand block on the left and six tabs whose
 * clicks decide which content panel is shown. render runs every frame while isVisible is true,
 * fading the bar in from openTime and animating each tab's hover from hov0 and hovP. A click goes
 * to handleTabClick, which stores selectedWindow, calls hideAllPanels and then shows the panel
 * whose translated label matches. openAndNavigate shows the bar with animations skipped, raises it
 * and every panel, then runs the same click path.
 */
package me.teldaren.atlasclient.menu;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.ImVec2;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuBackgroundManager;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.ModernAnimation;
import me.teldaren.atlasclient.gui.ModernTheme;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.utils.Lang;

/**
 * Side Menu - Top taskbar for navigation.
 *
 *  - Brand at left
 *  - Tab items with Font Awesome icon + Dosis label
 *  - Hover & active states with smooth animations
 *  - Clicking a tab shows the matching panel
 */
public class SideMenu implements Renderable {
    private static SideMenu instance;
    /**
     * Created on the first call; every static helper goes through this one instance, so
     * selectedWindow and the animation state are shared.
     */
    public static SideMenu getInstance() {
        if (instance == null) instance = new SideMenu();
        return instance;
    }

    /**
     * render sets this back to true on every hidden frame, so each reopening restamps openTime and
     * replays the entrance animation.
     */
    private boolean firstFrame = true;
    private long openTime = 0L;

    /**
     * Holds the translated label, not the key, and is compared with getTabNames entries; if Lang.t
     * later returns other text, no tab shows as selected until one is clicked.
     */
    public String selectedWindow = Lang.t("tab.mods");
    public boolean isVisible     = false;
    /**
     * When true, both the bar fade gA and the per-tab stagger aE are forced to 1, so nothing
     * animates in; openAndNavigate sets it.
     */
    public boolean switched      = false;

    /**
     * Per-tab hover start time and last-frame hover flag, indexed like TAB_ICONS; the length 6
     * must stay equal to the tab count or the tab loop runs past the arrays.
     */
    private final long[]    hov0 = new long[6];
    private final boolean[] hovP = new boolean[6];

    /**
     * Built again on each call so labels follow the current language; the order must match
     * TAB_ICONS and the label checks in handleTabClick.
     */
    private String[] getTabNames() {
        return new String[]{
            Lang.t("tab.mods"), Lang.t("tab.general"), Lang.t("tab.profiles"),
            Lang.t("tab.chat"), Lang.t("tab.cosmetics"), Lang.t("tab.support")
        };
    }
    /**
     * One glyph per tab, in the same order as getTabNames; its length sets the tab count, tab
     * width and loop bound.
     */
    private static final String[] TAB_ICONS  = {"\uf0ad","\uf013","\uf0c9","\uf075","\uf005","\uf1d8"};

    public static void toggleVisibility() {
        // Adds or removes this window from the loader's render list, separately from isVisible;
        // render still draws nothing unless isVisible is also true.
        if (ImguiLoader.isRendered(getInstance()))
            ImguiLoader.queueRemove(getInstance());
        else
            ImguiLoader.bringToFront(getInstance());
    }

    public static void toggle(boolean visible) {
        getInstance().isVisible = visible;
    }

    @Override public String getName() { return "SideMenu"; }

    @Override
    public void render() {
        if (!isVisible) { firstFrame = true; return; }
        if (firstFrame) {
            firstFrame = false;
            openTime = System.currentTimeMillis();
            Client.mc.field_1729.method_1610();
        }

        float[] gc = JColor.getGuiColor().getFloatColor();

        float sw   = Client.mc.method_22683().method_4489();
        float sh   = Client.mc.method_22683().method_4506();
        // gA is the bar-wide fade, the eased progress of the 260 ms after openTime; it multiplies
        // every alpha drawn below.
        float gA = switched ? 1.0f
            : (float) ModernAnimation.easeOutCubic(ModernAnimation.getProgress(openTime, 260));

        float barW = 900f, barH = 52f;
        float barX = MenuLayout.stackedMenuX(), barY = MenuLayout.stackedSideMenuY();

        ImGui.setNextWindowPos(barX, barY);
        ImGui.setNextWindowSize(barW, barH);
        // This window only hosts the invisible tab buttons; all visuals go to the foreground draw
        // list in absolute screen coordinates taken from barX and barY.
        ImGui.begin("##SM_HIT", 733327);

        ImDrawList dl = ImGui.getForegroundDrawList();
        MenuBackgroundManager.tick();
        MenuBackgroundManager.drawBackground(dl, barX, barY, barW, barH, gA, 12f);
        dl.addRectFilled(barX, barY, barX + barW, barY + barH,
            MenuColors.cardBg(0.94f * gA), 12f);
        dl.addRect(barX, barY, barX + barW, barY + barH,
            col(gc[0], gc[1], gc[2], 0.28f * gA), 12f, 0, 1f);

        String[] tabNames = getTabNames();
        float pad    = 10f;
        float gap    = 6f;
        float brandW = 142f;
        float tabH   = barH - pad;
        // Splits what is left after the brand, both pads and five gaps: (900 - 142 - 20 - 30) / 6
        // = 118 px per tab, with tabH = 42 and tabBaseY = barY + 5.
        float tabW   = (barW - brandW - pad * 2f - gap * (TAB_ICONS.length - 1)) / TAB_ICONS.length;
        float tabBaseX = barX + brandW + pad;
        float tabBaseY = barY + pad * 0.5f;

        // ── Brand ─────────────────────────────────────────
        dl.addRectFilled(barX + 10, barY + 9, barX + 42, barY + barH - 9,
            col(gc[0], gc[1], gc[2], 0.16f * gA), 8f);
        dl.addRect(barX + 10, barY + 9, barX + 42, barY + barH - 9,
            col(gc[0], gc[1], gc[2], 0.48f * gA), 8f, 0, 1f);
        ImGui.pushFont(ImguiLoader.getMonoFont32());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getMonoFont32(), 23f,
            barX + 18, barY + 13,
            col(Math.min(1f, gc[0] * 1.25f), Math.min(1f, gc[1] * 1.25f), Math.min(1f, gc[2] * 1.25f), gA), "A");
        ImGui.popFont();

        ImGui.pushFont(ImguiLoader.getDosisFont20());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 18, barX + 51, barY + 10,
            col(AtlasThemeConfig.textPriR(), AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), gA), "ATLAS");
        ImGui.popFont();
        ImGui.pushFont(ImguiLoader.getDosisFont18());
        MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont18(), 11, barX + 51, barY + 29,
            col(AtlasThemeConfig.textMutR(), AtlasThemeConfig.textMutG(), AtlasThemeConfig.textMutB(), 0.78f * gA), "CLIENT");
        ImGui.popFont();

        dl.addLine(barX + brandW, barY + 10, barX + brandW, barY + barH - 10,
            col(gc[0], gc[1], gc[2], 0.14f * gA), 1f);

        // ── Tabs ──────────────────────────────────────────
        for (int i = 0; i < TAB_ICONS.length; i++) {
            String icon  = TAB_ICONS[i];
            String name  = tabNames[i];
            boolean sel  = selectedWindow.equals(name);

            // Each tab starts 124 px after the previous; the last one ends at barX + 152 + 5 * 124
            // + 118 = barX + 890, leaving the 10 px pad.
            float tx = tabBaseX + i * (tabW + gap);
            // The hit rect reaches 4 px past each side, so with a 6 px gap neighbouring hit rects
            // overlap by 2 px, and vertically it runs from barY - 5 to barY + 57, past the 52 px
            // bar.
            float clickPadX = 4f;
            float clickPadY = 10f;
            float clickX1 = tx - clickPadX;
            float clickY1 = tabBaseY - clickPadY;
            float clickX2 = tx + tabW + clickPadX;
            float clickY2 = tabBaseY + tabH + clickPadY;
            boolean hov = ImGui.isMouseHoveringRect(clickX1, clickY1, clickX2, clickY2);

            // The hover start is stamped only on the frame the pointer enters, so the 150 ms ease
            // plays once per entry; on leaving, hf drops straight to 0 with no fade-out.
            if (hov && !hovP[i]) hov0[i] = System.currentTimeMillis();
            hovP[i] = hov;
            float hf = (float) ModernAnimation.easeOutCubic(hov ? ModernAnimation.getProgress(hov0[i], 150) : 0);

            // Staggers the entrance by 30 ms per tab, e.g. tab 3 starts at openTime + 90 and eases
            // over 300 ms.
            long  t0 = openTime + i * 30;
            float aE = switched ? 1f
                : (float) ModernAnimation.easeOutExpo(ModernAnimation.getProgress(t0, 300));
            float tA = aE * gA;

            if (sel) {
                dl.addRectFilled(tx, tabBaseY, tx + tabW, tabBaseY + tabH,
                    col(gc[0] * 0.45f, gc[1] * 0.38f, gc[2] * 0.38f, (0.88f + 0.1f * hf) * tA), 9f);
                dl.addRect(tx, tabBaseY, tx + tabW, tabBaseY + tabH,
                    col(gc[0], gc[1], gc[2], (0.55f + 0.25f * hf) * tA), 9f, 0, 1f);
                dl.addRectFilled(tx + 6, tabBaseY + tabH - 3, tx + tabW - 6, tabBaseY + tabH,
                    col(gc[0], gc[1], gc[2], tA), 2f);
            } else {
                float bg = 0.04f * hf;
                dl.addRectFilled(tx, tabBaseY, tx + tabW, tabBaseY + tabH,
                    col(ModernTheme.BG_MEDIUM_R + bg, ModernTheme.BG_MEDIUM_G + bg,
                        ModernTheme.BG_MEDIUM_B + bg, (0.55f + 0.25f * hf) * tA), 9f);
                dl.addRect(tx, tabBaseY, tx + tabW, tabBaseY + tabH,
                    col(gc[0], gc[1], gc[2], (0.10f + 0.18f * hf) * tA), 9f, 0, 1f);
            }
            // Hover ambient
            if (hf > 0.01f)
                dl.addRectFilled(tx - 4, tabBaseY - 4, tx + tabW + 4, tabBaseY + tabH + 4,
                    col(gc[0], gc[1], gc[2], 0.08f * hf * tA), 13f);

            // Icon + label, centered in the tab
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            ImVec2 iSz = ImGui.calcTextSize(icon);
            ImGui.popFont();
            ImGui.pushFont(ImguiLoader.getDosisFont20());
            ImVec2 lSz = ImGui.calcTextSize(name);
            ImGui.popFont();
            // Icon and label are measured in their own fonts and joined with an 8 px gap, then
            // centred, e.g. a 20 px icon and a 60 px label give contentW 88 and cx = tx + 15 in a
            // 118 px tab.
            float contentW = iSz.x + 8f + lSz.x;
            float cx = tx + (tabW - contentW) * 0.5f;
            float cy = tabBaseY + (tabH - iSz.y) * 0.5f;

            // Unselected text brightness goes from 0.58 at rest to 0.88 at full hover; a selected
            // tab stays between 0.90 and 1.0.
            float br = sel ? (0.90f + 0.10f * hf) : (0.58f + 0.30f * hf);
            int textCol = sel
                ? col(Math.min(1f, AtlasThemeConfig.iconR() * 1.25f), Math.min(1f, AtlasThemeConfig.iconG() * 1.25f), Math.min(1f, AtlasThemeConfig.iconB() * 1.25f), tA)
                : col(AtlasThemeConfig.textSecR() * br, AtlasThemeConfig.textSecG() * br, AtlasThemeConfig.textSecB() * br + 0.05f, tA);

            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            MenuColors.addTextWithShadow(dl, ImguiLoader.getFontAwesome20(), 20, cx, cy + -1, textCol, icon);
            ImGui.popFont();
            ImGui.pushFont(ImguiLoader.getDosisFont20());
            MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 20, cx + iSz.x + 8f, cy, textCol, name);
            ImGui.popFont();

            ImGui.setCursorScreenPos(clickX1, clickY1);
            // All buttons share the label ##, so the per-index ID keeps their click state apart.
            ImGui.pushID("sm" + i);
            if (ImGui.invisibleButton("##", clickX2 - clickX1, clickY2 - clickY1))
                handleTabClick(name);
            ImGui.popID();
        }

        ImGui.end();
    }

    /**
     * Hides every panel first so that only the matched one becomes visible; the general tab reuses
     * ModSettings bound to GeneralSettings. A name that matches no tab is still stored, leaving
     * all panels hidden.
     */
    public void handleTabClick(String name) {
        selectedWindow = name;
        hideAllPanels();
        String modsTab     = me.teldaren.atlasclient.utils.Lang.t("tab.mods");
        String generalTab  = me.teldaren.atlasclient.utils.Lang.t("tab.general");
        String profilesTab = me.teldaren.atlasclient.utils.Lang.t("tab.profiles");
        String chatTab     = me.teldaren.atlasclient.utils.Lang.t("tab.chat");
        if      (name.equals(modsTab))                                    ModMenu.toggle(true);
        else if (name.equals(generalTab))  { ModSettings.getInstance().mod = Client.modManager().getMod(GeneralSettings.class); ModSettings.getInstance().isVisible = true; }
        else if (name.equals(profilesTab)) ProfilesMenu.getInstance().isVisible = true;
        else if (name.equals(chatTab))     ChatMenu.getInstance().isVisible  = true;
        else if (name.equals(me.teldaren.atlasclient.utils.Lang.t("tab.cosmetics"))) CosmeticsPanel.getInstance().isVisible = true;
        else if (name.equals(me.teldaren.atlasclient.utils.Lang.t("tab.support")))   SupportMenu.getInstance().open();
    }

    /**
     * Clears the visibility flag of all six panels, including SupportMenu, which handleTabClick
     * opens through open() rather than its flag.
     */
    static void hideAllPanels() {
        ModSettings.getInstance().isVisible = false;
        ModMenu.getInstance().isVisible     = false;
        ProfilesMenu.getInstance().isVisible = false;
        ChatMenu.getInstance().isVisible    = false;
        CosmeticsPanel.getInstance().isVisible = false;
        SupportMenu.getInstance().isVisible = false;
    }

    /**
     * Every panel is passed to bringToFront, not only the target, because handleTabClick decides
     * afterwards which one becomes visible.
     */
    public static void openAndNavigate(String tab) {
        SideMenu sm = getInstance();
        sm.isVisible = true; sm.switched = true;
        ImguiLoader.bringToFront(sm);
        ImguiLoader.bringToFront(ModMenu.getInstance());
        ImguiLoader.bringToFront(ModSettings.getInstance());
        ImguiLoader.bringToFront(ProfilesMenu.getInstance());
        ImguiLoader.bringToFront(ChatMenu.getInstance());
        ImguiLoader.bringToFront(CosmeticsPanel.getInstance());
        ImguiLoader.bringToFront(SupportMenu.getInstance());
        sm.handleTabClick(tab);
    }

    /**
     * Only alpha is clamped to 0..1; callers clamp brightened colour channels themselves with
     * Math.min.
     */
    private static int col(float r, float g, float b, float a) {
        return ImGui.colorConvertFloat4ToU32(r, g, b, Math.max(0, Math.min(1, a)));
    }
}
