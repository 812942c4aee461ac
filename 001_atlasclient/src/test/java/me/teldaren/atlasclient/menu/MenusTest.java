/*
 * Drives the menus through the same entry points the game uses. Key events go through
 * KeyboardMixin's private onKeyPress by reflection, and mouse input goes through real ImGui frames
 * on an 854x480 display. Each test first calls start, which restarts the game on its temporary
 * directory, makes a new ImGui context and closes FirstMenu, SocialMenu and RTCPanel, so no test
 * inherits open menus from another. Click positions are computed from the layout constants of
 * ModMenu, MainMenuButtons and MenuLayout, so they follow those constants when they change. The
 * tests cover the menu key, tab switching, the order in which ESC closes things, a mod toggle that
 * persists, and the buttons on the title and pause screens.
 */
package me.teldaren.atlasclient.menu;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Path;

import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.type.ImInt;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.TestGame;
import me.teldaren.atlasclient.gui.MenuLayout;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.mixin.KeyboardMixin;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.mods.ArmorMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_442;
import net.minecraft.class_500;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class MenusTest {
    /**
     * Key code sent by the ESC tests; press sends it as a press followed by a release.
     */
    private static final int ESC = 256;

    private static void start(Path dir) {
        TestGame.start(dir);
        // A context left over from an earlier test is destroyed first, so each test begins with
        // fresh ImGui state; a ptr of 0 means no context is current.
        if (ImGui.getCurrentContext().ptr != 0) ImGui.destroyContext();
        ImGui.createContext();
        ImGuiIO io = ImGui.getIO();
        // A null ini filename stops ImGui from loading or saving window positions, so earlier runs
        // cannot move windows.
        io.setIniFilename(null);
        // A fixed display size and a 60 fps frame time keep the computed click positions below in
        // line with the drawn layout.
        io.setDisplaySize(854, 480);
        io.setDeltaTime(1f / 60f);
        // ImGui needs a built font atlas before newFrame can run.
        io.getFonts().getTexDataAsRGBA32(new ImInt(), new ImInt());
        // Every test starts with these three menus closed, whatever the last test left open.
        FirstMenu.toggle(false);
        SocialMenu.toggle(false);
        RTCPanel.toggle(false);
    }

    /** A key as the game's Keyboard.onKey hands it to KeyboardMixin. */
    private static void key(int key, int action) throws Exception {
        // The handler is private, so it is looked up by its exact parameter list and made
        // accessible.
        Method m = KeyboardMixin.class.getDeclaredMethod("onKeyPress", long.class, int.class, int.class, int.class, int.class, CallbackInfo.class);
        m.setAccessible(true);
        // The arguments follow the hooked key method: window 0, the key, 0, the action (1 to
        // press, 0 to release), 0, and a cancellable CallbackInfo.
        m.invoke(new KeyboardMixin(), 0L, key, 0, action, 0, new CallbackInfo("onKey", true));
    }

    private static void press(int key) throws Exception {
        key(key, 1);
        key(key, 0);
    }

    /** One ImGui frame drawing the renderable with the mouse at (x, y), held or not. */
    private static void frame(Renderable r, float x, float y, boolean down) {
        // Events are queued before newFrame applies them, so this frame's render sees the new
        // mouse position and button state.
        ImGui.getIO().addMousePosEvent(x, y);
        ImGui.getIO().addMouseButtonEvent(0, down);
        ImGui.newFrame();
        r.render();
        ImGui.render();
    }

    /** Two idle frames first: a window that sizes itself is hidden on its first frame. */
    private static void click(Renderable r, float x, float y) {
        frame(r, x, y, false);
        frame(r, x, y, false);
        // A frame with the button held and then one with it released make ImGui count a click on
        // the item under the mouse.
        frame(r, x, y, true);
        frame(r, x, y, false);
    }

    @Test
    void openMenuKeyShowsTheFirstMenuOnItsModsTabAndClosesIt(@TempDir Path dir) throws Exception {
        start(dir);
        // The key is read from GeneralSettings rather than hard-coded, so the test follows
        // whatever the binding is.
        int openKey = Client.modManager().getMod(GeneralSettings.class).openMenu.getKeyCode();
        press(openKey);
        assertTrue(FirstMenu.getInstance().isVisible);
        assertTrue(SideMenu.getInstance().isVisible);
        assertTrue(ModMenu.getInstance().isVisible);
        // A second press of the same key closes all three menus again.
        press(openKey);
        assertFalse(FirstMenu.getInstance().isVisible);
        assertFalse(SideMenu.getInstance().isVisible);
        assertFalse(ModMenu.getInstance().isVisible);
    }

    @Test
    void eachTabOpensOnlyItsPanel(@TempDir Path dir) {
        start(dir);
        FirstMenu.openMenuAndPanels();
        SideMenu side = SideMenu.getInstance();
        // Tabs are matched by their translated label, so each call passes Lang.t of the tab key.
        side.handleTabClick(Lang.t("tab.profiles"));
        assertTrue(ProfilesMenu.getInstance().isVisible);
        assertFalse(ModMenu.getInstance().isVisible);
        side.handleTabClick(Lang.t("tab.general"));
        assertFalse(ProfilesMenu.getInstance().isVisible);
        // The general tab reuses the ModSettings panel, and it must show the GeneralSettings mod
        // instance.
        assertTrue(ModSettings.getInstance().isVisible);
        assertSame(Client.modManager().getMod(GeneralSettings.class), ModSettings.getInstance().mod);
        side.handleTabClick(Lang.t("tab.chat"));
        assertTrue(ChatMenu.getInstance().isVisible);
        assertFalse(ModSettings.getInstance().isVisible);
        side.handleTabClick(Lang.t("tab.cosmetics"));
        assertTrue(CosmeticsPanel.getInstance().isVisible);
        side.handleTabClick(Lang.t("tab.support"));
        assertTrue(SupportMenu.getInstance().isVisible);
        assertFalse(CosmeticsPanel.getInstance().isVisible);
        side.handleTabClick(Lang.t("tab.mods"));
        assertTrue(ModMenu.getInstance().isVisible);
        assertFalse(SupportMenu.getInstance().isVisible);
    }

    @Test
    void escClosesSocialFirstThenTheWelcomeOverlayThenEveryMenu(@TempDir Path dir) throws Exception {
        start(dir);
        FirstMenu.openMenuAndPanels();
        RTCPanel.toggle(true);
        SocialMenu.toggle(true);
        // Opening SocialMenu also makes an AtlasSocialScreen the current screen, which the first
        // ESC must clear.
        assertTrue(Client.mc.field_1755 instanceof AtlasSocialScreen);

        // The first ESC closes only the social menu and its screen; FirstMenu and the welcome
        // overlay of RTCPanel stay.
        press(ESC);
        assertFalse(SocialMenu.getInstance().isVisible);
        assertNull(Client.mc.field_1755);
        assertTrue(FirstMenu.getInstance().isVisible);
        assertTrue(RTCPanel.getInstance().isWelcomeOverlayActive());

        // The second ESC dismisses only the welcome overlay, while the panel itself and FirstMenu
        // remain visible.
        press(ESC);
        assertFalse(RTCPanel.getInstance().isWelcomeOverlayActive());
        assertTrue(RTCPanel.getInstance().isVisible);
        assertTrue(FirstMenu.getInstance().isVisible);
        frame(RTCPanel.getInstance(), 0, 0, false);

        // The third ESC closes FirstMenu together with SideMenu, ModMenu and RTCPanel.
        press(ESC);
        assertFalse(FirstMenu.getInstance().isVisible);
        assertFalse(SideMenu.getInstance().isVisible);
        assertFalse(ModMenu.getInstance().isVisible);
        assertFalse(RTCPanel.getInstance().isVisible);
    }

    @Test
    void clickingAModCardRunsItsOnEnableAndTheStateSurvivesARestart(@TempDir Path dir) {
        start(dir);
        FirstMenu.openMenuAndPanels();
        ArmorMod armor = Client.modManager().getMod(ArmorMod.class);
        assertFalse(armor.isEnabled());
        // The card's place in the listed order fixes its grid cell: column i % COLS and row i /
        // COLS; with COLS 3, index 4 would be column 1, row 1.
        int i = ModMenu.listedMods().indexOf(armor);
        // The card's left edge is the panel left plus padding plus the column times card width and
        // gap; adding 30 lands inside the card, away from the cog at its right end.
        float x = MenuLayout.stackedMenuX() + ModMenu.PAD + (i % ModMenu.COLS) * (ModMenu.CARD_W + ModMenu.GAP) + 30;
        // The y value is the panel top plus the header plus the row times card height and gap,
        // plus half a card to hit its middle.
        float y = MenuLayout.stackedMainPanelY() + ModMenu.HEADER_H + (i / ModMenu.COLS) * (ModMenu.CARD_H + ModMenu.GAP) + ModMenu.CARD_H / 2;
        click(ModMenu.getInstance(), x, y);
        assertTrue(armor.isEnabled());
        // Enabling ArmorMod must also switch on the shared ARMOR_HUD element.
        assertTrue(AtlasHudManager.ARMOR_HUD.isEnabled());

        // The cog at the card's right end opens the mod's settings page.
        click(ModMenu.getInstance(), x - 30 + ModMenu.CARD_W - ModMenu.COG_W / 2, y);
        assertSame(armor, ModSettings.getInstance().mod);
        assertTrue(ModSettings.getInstance().isVisible);
        assertFalse(ModMenu.getInstance().isVisible);
        // This is set directly, not through the settings page, and the restart below checks that
        // it was stored.
        armor.showDurPercent.setEnabled(true);

        // FirstMenu is closed before start runs again on the same directory, and the mod manager
        // there must read back both the mod's enabled flag and this sub-setting.
        FirstMenu.toggle(false);
        start(dir);
        assertTrue(Client.modManager().getMod(ArmorMod.class).isEnabled());
        assertTrue(Client.modManager().getMod(ArmorMod.class).showDurPercent.isEnabled());
    }

    @Test
    void titleScreenButtonsOpenTheMultiplayerScreenAndTheAccountSwitcher(@TempDir Path dir) {
        start(dir);
        class_442 title = new class_442();
        Client.mc.method_1507(title);
        MainMenuButtons.toggle(true);
        // The column sits centred, 8% of the height below the middle; the icon row is its fifth row.
        float pad = ImGui.getStyle().getWindowPaddingY(), row = MainMenuButtons.BTN_H + MainMenuButtons.GAP + ImGui.getStyle().getItemSpacingY();
        // A column of 5 buttons and 4 gaps is centred in the 480 height and moved down 38.4 px
        // (8%); adding pad and half a button gives the centre of the first row.
        float top = (480 - 5 * MainMenuButtons.BTN_H - 4 * MainMenuButtons.GAP) * 0.5f + 480 * 0.08f + pad + MainMenuButtons.BTN_H / 2;
        // The second row at the horizontal centre, 854 / 2 = 427, must open the class_500 screen.
        click(MainMenuButtons.getInstance(), 427, top + row);
        assertTrue(Client.mc.field_1755 instanceof class_500);

        Client.mc.method_1507(title);
        // The left edge of the centred button column, inside the window padding.
        float left = (854 - MainMenuButtons.BTN_W) * 0.5f + ImGui.getStyle().getWindowPaddingX();
        // 10 px inside the right end of the fifth row, where the account switcher button sits.
        click(MainMenuButtons.getInstance(), left + MainMenuButtons.BTN_W - 10, top + 4 * row);
        assertTrue(AccountSwitcherPanel.isOpen());
        // Closing the account switcher must leave the title screen as the current screen.
        AccountSwitcherPanel.open(false);
        assertSame(title, Client.mc.field_1755);
    }

    @Test
    void everyTabPanelAndTheFriendsScreenDrawAFrame(@TempDir Path dir) {
        start(dir);
        FirstMenu.openMenuAndPanels();
        // Each tab is opened in turn, and every panel's render is called in one frame whether or
        // not it is visible.
        for (String tab : new String[]{"tab.profiles", "tab.chat", "tab.cosmetics", "tab.support"}) {
            SideMenu.getInstance().handleTabClick(Lang.t(tab));
            ImGui.newFrame();
            for (Renderable r : new Renderable[]{FirstMenu.getInstance(), SideMenu.getInstance(), ProfilesMenu.getInstance(),
                    ChatMenu.getInstance(), CosmeticsPanel.getInstance(), SupportMenu.getInstance()}) r.render();
            ImGui.render();
        }
        // RTCPanel and SocialMenu are each drawn for one frame after being opened; the test passes
        // as long as no frame throws.
        RTCPanel.toggle(true);
        frame(RTCPanel.getInstance(), 0, 0, false);
        SocialMenu.toggle(true);
        frame(SocialMenu.getInstance(), 0, 0, false);
    }

    @Test
    void pauseMenuSettingsOpensTheOptionsAndAtlasModsOpensTheMenu(@TempDir Path dir) throws Exception {
        start(dir);
        AtlasPauseScreen pause = new AtlasPauseScreen();
        Client.mc.method_1507(pause);
        AtlasPauseMenu menu = AtlasPauseMenu.getInstance();
        frame(menu, 0, 0, false);
        // The buttons fade and slide in over their first 700 ms.
        Thread.sleep(800);
        // The 484x386 card is centred; its 208x52 buttons sit in two columns from (cx+28, cy+138).
        float bx = (854 - 484) / 2f + 28 + 104, by = (480 - 386) / 2f + 138 + 26;
        // bx and by mark the centre of the first button: 28 + 104 and 138 + 26 from the card
        // corner, half of 208x52. bx + 220 is the second column (208 plus a 12 px gap), which
        // opens class_429.
        click(menu, bx + 220, by);
        assertTrue(Client.mc.field_1755 instanceof net.minecraft.class_429);
        Client.mc.method_1507(pause);
        // by + 2 * 62 is the third row of the first column (a 52 px button plus a 10 px gap per
        // row); it closes the pause screen and opens FirstMenu on its mods tab.
        click(menu, bx, by + 2 * 62);
        assertNull(Client.mc.field_1755);
        assertTrue(FirstMenu.getInstance().isVisible);
        assertTrue(ModMenu.getInstance().isVisible);
    }
}
