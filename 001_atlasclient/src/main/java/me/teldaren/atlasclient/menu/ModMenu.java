/*
 * Draws the Mods tab as a fixed-size window in the stacked menu layout, with every listed mod as a
 * card in a three-column grid. Each frame, listedMods() rebuilds the list from the mod manager.
 * Each card first places two invisible buttons: the body switches the mod, and the cog hands the
 * mod to ModSettings and swaps which panel is visible. Only then does it paint the card on the
 * window draw list. The Edit HUD button closes the whole menu through FirstMenu before it opens
 * the HUD editor screen.
 */
package me.teldaren.atlasclient.menu;

import java.util.ArrayList;
import java.util.List;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.AtlasThemeConfig;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.MenuColors;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.hud.gui.HudElementsEditorScreen;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.utils.Lang;

/**
 * The "Mods" tab: every registered mod as a card with its icon, name, description and on/off
 * state. Clicking a card switches the mod; its cog opens the mod's settings page.
 */
public class ModMenu implements Renderable {
    private static ModMenu instance;
    public static ModMenu getInstance() {
        if (instance == null) instance = new ModMenu();
        return instance;
    }

    /** Card grid geometry, relative to the panel's top-left corner. */
    static final float PAD = 16f, HEADER_H = 58f, CARD_H = 78f, GAP = 10f, COG_W = 40f;
    static final int COLS = 3;
    /**
     * Three cards and two gaps fill the main width less the side padding; for a main width of 700,
     * each card is (700 - 32 - 20) / 3 = 216 wide.
     */
    static final float CARD_W = (MenuLayout.MENU_MAIN_WIDTH - PAD * 2f - GAP * (COLS - 1)) / COLS;

    public boolean isVisible = false;

    public static void toggle(boolean visible) {
        // Only the flag changes; the other tab panels are not touched here.
        getInstance().isVisible = visible;
    }

    /** The mods the list shows, in registration order; GeneralSettings has its own tab. */
    static List<Mod> listedMods() {
        List<Mod> list = new ArrayList<>();
        // A new list is built on every call, so render() can index it by position and use its size
        // for the grid.
        for (Mod mod : Client.modManager().getMods()) if (!(mod instanceof GeneralSettings)) list.add(mod);
        return list;
    }

    @Override public String getName() { return "ModMenu"; }

    @Override
    public void render() {
        // The null check guards listedMods(), which asks the mod manager for its mods.
        if (!isVisible || Client.modManager() == null) return;
        ImGui.setNextWindowPos(MenuLayout.stackedMenuX(), MenuLayout.stackedMainPanelY());
        ImGui.setNextWindowSize(MenuLayout.MENU_MAIN_WIDTH, MenuLayout.stackedMainPanelHeight());
        ImGui.begin("##atlas_mod_menu", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        List<Mod> mods = listedMods();
        ImGui.setCursorPos(PAD, PAD);
        ImGui.pushFont(ImguiLoader.getDosisFont24());
        ImGui.text(Lang.t("tab.mods") + "  (" + mods.size() + ")");
        ImGui.popFont();
        // Right-aligns the 150-wide Edit HUD button, leaving PAD as the margin.
        ImGui.sameLine(MenuLayout.MENU_MAIN_WIDTH - PAD - 150f);
        if (ImGui.button(Lang.t("menu.edit_hud"), 150f, 28f)) {
            // FirstMenu.toggle(false) hides every hosted panel and saves the config before the
            // screen changes.
            FirstMenu.toggle(false);
            Client.mc.method_1507(new HudElementsEditorScreen());
        }
        float[] gc = JColor.getGuiColor().getFloatColor();
        ImDrawList dl = ImGui.getWindowDrawList();
        for (int i = 0; i < mods.size(); i++) {
            Mod mod = mods.get(i);
            // Column is i % 3 and row is i / 3; for i = 4, that is column 1, row 1, so cy = 58 +
            // 88 = 146.
            float cx = PAD + (i % COLS) * (CARD_W + GAP), cy = HEADER_H + (i / COLS) * (CARD_H + GAP);
            ImGui.setCursorPos(cx, cy);
            // Screen coordinates are read before the buttons move the cursor, because the draw
            // list works in screen space.
            float x = ImGui.getCursorScreenPosX(), y = ImGui.getCursorScreenPosY();
            // Scoping by the class name keeps the "card" and "cog" IDs of one card apart from the
            // others.
            ImGui.pushID(mod.getClass().getName());
            // The body button stops COG_W short of the right edge, so a click on the cog never
            // also switches the mod.
            if (ImGui.invisibleButton("card", CARD_W - COG_W, CARD_H)) mod.toggle();
            boolean hov = ImGui.isItemHovered();
            ImGui.setCursorPos(cx + CARD_W - COG_W, cy);
            // A cog click does not stop the loop; the remaining cards are still drawn this frame,
            // and ModSettings takes over on the next one.
            if (ImGui.invisibleButton("cog", COG_W, CARD_H)) {
                ModSettings.getInstance().mod = mod;
                isVisible = false;
                ModSettings.getInstance().isVisible = true;
            }
            boolean cogHov = ImGui.isItemHovered();
            ImGui.popID();
            boolean on = mod.isEnabled();
            // The card is painted after both buttons, so hovering either one highlights the whole
            // card in the same frame.
            dl.addRectFilled(x, y, x + CARD_W, y + CARD_H, hov || cogHov ? MenuColors.widgetHover(1f, 0.9f) : MenuColors.cardBg(0.9f), 10f);
            dl.addRect(x, y, x + CARD_W, y + CARD_H, MenuColors.col(gc[0], gc[1], gc[2], on ? 0.75f : 0.15f), 10f, 0, 1f);
            ImGui.pushFont(ImguiLoader.getFontAwesome20());
            // A fixed glyph is shown when the mod has no icon.
            dl.addText(ImguiLoader.getFontAwesome20(), 20, x + 12, y + 12, on ? MenuColors.col(gc[0], gc[1], gc[2], 1f)
                    : MenuColors.textMuted(1f), mod.getIcon() != null ? mod.getIcon() : "\uf12e");
            dl.addText(ImguiLoader.getFontAwesome20(), 18, x + CARD_W - 28, y + 12, cogHov ? MenuColors.col(1f, 1f, 1f, 1f)
                    : MenuColors.textMuted(1f), "\uf013");
            ImGui.popFont();
            ImGui.pushFont(ImguiLoader.getDosisFont20());
            MenuColors.addTextWithShadow(dl, ImguiLoader.getDosisFont20(), 20, x + 42, y + 10, MenuColors.col(AtlasThemeConfig.textPriR(),
                    AtlasThemeConfig.textPriG(), AtlasThemeConfig.textPriB(), 1f), mod.getName());
            ImGui.popFont();
            ImGui.setCursorPos(cx + 12, cy + 38);
            // Clipping and wrapping keep a long description inside the card and clear of the cog
            // strip.
            ImGui.pushClipRect(x, y, x + CARD_W - COG_W, y + CARD_H - 4, true);
            ImGui.pushTextWrapPos(cx + CARD_W - COG_W);
            ImGui.textDisabled(mod.getDescription() == null ? "" : mod.getDescription());
            ImGui.popTextWrapPos();
            ImGui.popClipRect();
            // The on/off switch in the bottom-right corner.
            float sx = x + CARD_W - 44, sy = y + CARD_H - 22;
            dl.addRectFilled(sx, sy, sx + 32, sy + 14, on ? MenuColors.col(gc[0], gc[1], gc[2], 0.9f) : MenuColors.col(0.3f, 0.32f, 0.4f, 0.9f), 7f);
            // The knob sits at the right end of the 32-wide track when the mod is on, and at the
            // left end when it is off.
            dl.addCircleFilled(on ? sx + 25 : sx + 7, sy + 7, 5.5f, MenuColors.col(1f, 1f, 1f, 1f));
        }
        // Ceiling division counts the rows, so 7 mods give (7 + 2) / 3 = 3 rows and y = 58 + 264 =
        // 322. The dummy below that point makes the content tall enough for the last row plus
        // padding.
        ImGui.setCursorPos(PAD, HEADER_H + ((mods.size() + COLS - 1) / COLS) * (CARD_H + GAP));
        ImGui.dummy(1f, PAD);
        ImGui.end();
    }
}
