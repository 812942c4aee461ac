/*
 * A centred ImGui window that lists the accounts from AccountManager and can log into or delete
 * the selected one, add an offline account by typed name, or start a Microsoft login. One static
 * instance backs the static open/isOpen pair: open(true) brings it to the front of ImguiLoader's
 * render list, and open(false) queues its removal and reopens the multiplayer overlay or the main
 * menu buttons, depending on the current screen. A login runs asynchronously. Its result is
 * applied on the client thread, which clears loggingIn and sets the status line that render draws
 * every frame.
 */
package me.teldaren.atlasclient.menu;

import java.util.List;

import imgui.ImGui;
import imgui.flag.ImGuiWindowFlags;
import imgui.type.ImString;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.account.AccountManager;
import me.teldaren.atlasclient.account.AccountType;
import me.teldaren.atlasclient.account.SavedAccount;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.rtc.account.AuthManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_442;
import net.minecraft.class_500;

/**
 * The ImGui account switcher opened from the multiplayer overlay's account widget and the title
 * screen. While it is open the title and multiplayer screens are left to it. It does what
 * VanillaAccountSwitcherScreen does: log in, delete, add an offline account, add a Microsoft one.
 */
public class AccountSwitcherPanel implements Renderable {
    private static final AccountSwitcherPanel INSTANCE = new AccountSwitcherPanel();
    private static boolean open;

    /**
     * Index into the account list, or -1 for none. render clamps it every frame because the list
     * can shrink.
     */
    private int selected = -1;
    private boolean loggingIn;
    /**
     * Drawn under the buttons every frame. The login result and the Microsoft code callback both
     * write it, besides render.
     */
    private volatile String status = "";
    /**
     * Holds the offline account name typed into the form, capacity 16.
     */
    private final ImString name = new ImString(16);

    public static boolean isOpen() {
        return open;
    }

    /** Closing hands the screen back to the Atlas menu it was opened from. */
    public static void open(boolean value) {
        open = value;
        if (value) ImguiLoader.bringToFront(INSTANCE);
        else {
            ImguiLoader.queueRemove(INSTANCE);
            if (Client.mc.field_1755 instanceof class_500) MultiplayerOverlay.toggle(true);
            else if (Client.mc.field_1755 instanceof class_442) MainMenuButtons.toggle(true);
        }
    }

    @Override public String getName() { return "AccountSwitcherPanel"; }

    @Override
    public void render() {
        // render can still be called after open(false), because the removal is only queued, so it
        // draws nothing while closed.
        if (!open) return;
        float sw = ImGui.getIO().getDisplaySizeX(), sh = ImGui.getIO().getDisplaySizeY();
        // The height is capped at 480 with a 10 px margin at top and bottom. For example, sh = 400
        // gives h = 380, placed at y = 10.
        float h = Math.min(480f, sh - 20f);
        ImGui.setNextWindowPos((sw - 520f) * 0.5f, (sh - h) * 0.5f);
        ImGui.setNextWindowSize(520f, h);
        ImGui.begin("##atlas_accounts", ImGuiWindowFlags.NoDecoration | ImGuiWindowFlags.NoMove | ImGuiWindowFlags.NoSavedSettings);
        ModSettings.text(Lang.t("menu.accounts"), 1.25);
        ImGui.textDisabled(Lang.t("account.switcher.active") + Client.mc.method_1548().method_1676());
        List<SavedAccount> accounts = AccountManager.get().getAccounts();
        // If the list shrank, for example selected = 2 with two accounts left, this moves the
        // selection to 1. An empty list gives -1, which disables Log in and Delete.
        selected = Math.min(selected, accounts.size() - 1);
        // The list gets whatever height remains after 230 px are left for the title, buttons, name
        // field, status and Back button.
        ImGui.beginChild("##accounts_list", 0f, h - 230f, true);
        for (int i = 0; i < accounts.size(); i++) {
            SavedAccount acc = accounts.get(i);
            // The "##acc" + i suffix keeps ImGui IDs distinct when two accounts show the same
            // label.
            if (ImGui.selectable(acc.displayName() + "   (" + typeLabel(acc.type) + ")##acc" + i, i == selected)) selected = i;
        }
        ImGui.endChild();
        // Log in and Delete need a selection and no login already in progress.
        boolean has = selected >= 0 && !loggingIn;
        if (button(Lang.t("account.switcher.login"), has)) login(accounts.get(selected), false);
        ImGui.sameLine();
        if (button(Lang.t("account.switcher.delete"), has)) {
            AccountManager.get().removeAccount(accounts.get(selected));
            // The selection is clamped again at once, so deleting the last entry selects the one
            // above it, or -1 when the list is empty.
            selected = Math.min(selected, AccountManager.get().getAccounts().size() - 1);
        }
        ImGui.sameLine();
        if (button(Lang.t("account.switcher.add_microsoft"), !loggingIn)) {
            SavedAccount acc = new SavedAccount(AccountType.Microsoft, "");
            // Only the text before the first '|' of the callback info is substituted for %code% in
            // the status.
            acc.msLoginCallback = info -> status = Lang.t("account.switcher.microsoft.code").replace("%code%", info.split("\\|", 2)[0]);
            status = Lang.t("account.switcher.microsoft.starting");
            login(acc, true);
        }
        ImGui.inputTextWithHint("##acc_name", Lang.t("account.switcher.form.username_label"), name);
        ImGui.sameLine();
        if (button(Lang.t("account.switcher.add"), !name.get().isBlank())) {
            SavedAccount acc = new SavedAccount(AccountType.Cracked, name.get().trim());
            acc.cache.username = name.get().trim();
            AccountManager.get().addAccount(acc);
            // The field is cleared so the next click cannot add the same name again.
            name.set("");
            status = Lang.t("account.switcher.form.added");
        }
        ImGui.textWrapped(status);
        if (ImGui.button(Lang.t("account.switcher.back"), 120f, 30f)) open(false);
        ImGui.end();
    }

    /**
     * enabled is also ANDed into the result, so a disabled button never counts as clicked.
     */
    private static boolean button(String label, boolean enabled) {
        ImGui.beginDisabled(!enabled);
        boolean clicked = ImGui.button(label, 0f, 30f);
        ImGui.endDisabled();
        return clicked && enabled;
    }

    /** The result is handled on the client thread; a new Microsoft account joins the list once it logged in. */
    private void login(SavedAccount acc, boolean add) {
        // Set before the request so that Log in, Delete and Add Microsoft stay disabled until the
        // result arrives.
        loggingIn = true;
        if (!add) status = Lang.t("account.switcher.logging_in") + acc.displayName() + "...";
        // Passing Client.mc::execute as the executor runs the result handler on the game's client
        // thread.
        AccountManager.get().login(acc).thenAcceptAsync(result -> {
            loggingIn = false;
            status = result.message;
            if (result.success) {
                // A new Microsoft account is stored only after its login succeeds, and the
                // selection then moves to the last entry of the list.
                if (add) {
                    AccountManager.get().addAccount(acc);
                    selected = AccountManager.get().getAccounts().size() - 1;
                }
                AuthManager.getInstance().reAuthAsNewMcSession();
            }
        }, Client.mc::execute);
    }

    private static String typeLabel(AccountType type) {
        return switch (type) {
            case Cracked -> Lang.t("account.switcher.type.cracked");
            case Microsoft -> Lang.t("account.switcher.type.microsoft");
            case TheAltening -> Lang.t("account.switcher.type.altening");
            case Session -> Lang.t("account.switcher.type.session");
        };
    }
}
