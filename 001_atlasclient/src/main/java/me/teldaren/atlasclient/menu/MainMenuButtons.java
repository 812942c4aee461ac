package me.teldaren.atlasclient.menu;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_429;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_526;

/**
 * The Atlas title screen buttons, shown in place of the hidden vanilla ones once the game has
 * finished loading (reloadComplete).
 */
public class MainMenuButtons implements Renderable {
    private static MainMenuButtons instance;
    public static MainMenuButtons getInstance() {
        if (instance == null) instance = new MainMenuButtons();
        return instance;
    }

    /** Set by SplashScreenMixin when the loading overlay has faded out. */
    public static boolean reloadComplete = false;

    static final float BTN_W = 260f, BTN_H = 40f, GAP = 10f;

    /** Adds the buttons to or removes them from the render stack. */
    public static void toggle(boolean visible) {
        if (visible) {
            if (!ImguiLoader.isRendered(getInstance())) ImguiLoader.bringToFront(getInstance());
        } else if (ImguiLoader.isRendered(getInstance())) {
            ImguiLoader.queueRemove(getInstance());
        }
    }

    @Override public String getName() { return "MainMenuButtons"; }

    /**
     * Drawn only over the title screen: a column of buttons in the middle of the screen, with a row
     * of icon buttons below it for the store, voting, friends and accounts.
     */
    @Override
    public void render() {
        if (!(Client.mc.field_1755 instanceof class_442 title) || AccountSwitcherPanel.isOpen()) return;
        String[] labels = {Lang.t("menu.singleplayer"), Lang.t("menu.multiplayer"), Lang.t("menu.options"), Lang.t("menu.quit")};
        String[] icons = {"\uf07a", "\uf164", "\uf0c0", "\uf2bd"};
        String[] tips = {Lang.t("menu.store"), Lang.t("menu.vote"), Lang.t("menu.social"), Lang.t("menu.accounts")};
        float sw = ImGui.getIO().getDisplaySizeX(), sh = ImGui.getIO().getDisplaySizeY();
        float h = (labels.length + 1) * BTN_H + labels.length * GAP;
        ImGui.setNextWindowPos((sw - BTN_W) * 0.5f, (sh - h) * 0.5f + sh * 0.08f);
        ImGui.begin("##atlas_main_menu", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoBackground
                | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.AlwaysAutoResize | ImGuiWindowFlags.NoSavedSettings);
        ImGui.pushFont(ImguiLoader.getDosisFont24());
        int clicked = -1;
        for (int i = 0; i < labels.length; i++) {
            if (ImGui.button(labels[i], BTN_W, BTN_H)) clicked = i;
            ImGui.dummy(0f, GAP - ImGui.getStyle().getItemSpacingY());
        }
        ImGui.popFont();
        float iconW = (BTN_W - 3 * ImGui.getStyle().getItemSpacingX()) / icons.length;
        for (int i = 0; i < icons.length; i++) {
            if (i > 0) ImGui.sameLine();
            if (ImguiLoader.iconButton(icons[i], iconW, BTN_H)) clicked = 4 + i;
            if (ImGui.isItemHovered()) ImGui.setTooltip(tips[i]);
        }
        ImGui.end();
        switch (clicked) {
            case 0 -> Client.mc.method_1507(new class_526(title));
            case 1 -> Client.mc.method_1507(new class_500(title));
            case 2 -> Client.mc.method_1507(new class_429(title, Client.mc.field_1690));
            case 3 -> Client.mc.method_1490();
            case 4 -> Client.mc.method_1507(StoreScreen.create());
            case 5 -> Client.mc.method_1507(VoteScreen.create());
            case 6 -> SocialMenu.toggle(true);
            case 7 -> { toggle(false); AccountSwitcherPanel.open(true); }
            default -> { }
        }
    }
}
