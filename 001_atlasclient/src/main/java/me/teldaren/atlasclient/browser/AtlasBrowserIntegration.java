/*
 * Registers the client's key bindings, the end-of-tick handlers that act on them, and a
 * picture-in-picture preview renderer for the browser screen. register does its work once. It sets
 * up the link screen listener, the emote wheel and open-menu bindings, and a tick handler that
 * copies the open-menu binding's key into GeneralSettings. Only when the Rinku class can be loaded
 * does it add the browser, PiP and scroll bindings and the handler that toggles AtlasBrowserScreen
 * and its pipActive flag. sendScroll and renderPiP both read the current tab from
 * AtlasBrowserScreen's tab manager, and do nothing when there is no tab or browser.
 */
package me.teldaren.atlasclient.browser;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.cosmetics.emote.EmoteWheel;
import me.teldaren.atlasclient.mod.GeneralSettings;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Bağlantı ekranı dinleyicisi + tarayıcı tuş bağlamaları.
 *
 * @see LinkScreenListener
 */
public final class AtlasBrowserIntegration {

	private static final String ATLAS_CATEGORY = "Atlas Client";
	public static class_304 keyOpenMenu;

	public static class_304 keyToggleBrowser;
	public static class_304 keyTogglePiP;
	public static class_304 keyScrollUp;
	public static class_304 keyScrollDown;

	private static boolean registered = false;

	/** Yalnızca ilk çağrıda kayıt yapar. */
	public static void register() {
		if (registered) return;
		// The flag is set before any registration, so a repeated call returns at once and no
		// binding is registered twice.
		registered = true;

		LinkScreenListener.register();

		EmoteWheel.keyEmoteWheel = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.atlas.emote_wheel", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, ATLAS_CATEGORY));

		keyOpenMenu = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.atlas.open_menu",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_RIGHT_SHIFT,
				ATLAS_CATEGORY
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (keyOpenMenu == null) return;

			// The handler skips the tick until the mod manager exists and has a GeneralSettings
			// instance.
			GeneralSettings gen = Client.modManager()
					!= null ? Client.modManager().getMod(GeneralSettings.class) : null;
			if (gen == null) return;

			// bağlama değiştiğinde gen.openMenu'yu güncelle
			try {
				// The binding's key is resolved from its string form back to a key code. The code
				// is copied into gen.openMenu only when it differs, so a rebind carries over to
				// the settings. Any exception keeps the previous code.
				String trans = keyOpenMenu.method_1428();
				class_3675.class_306 bound = class_3675.method_15981(trans);
				int current = bound.method_1444();
				if (gen.openMenu.getKeyCode() != current) {
					gen.openMenu.setKeyCode(current);
				}
			} catch (Exception ignored) {
			}

			// birikmiş basılmaları tüket
			while (keyOpenMenu.method_1436()) {
			}
		});

		// Rinku yoksa gerisini çalıştırma.
		try {
			// Any Throwable, including linkage errors, counts as missing. In that case the browser
			// bindings and their tick handler are never registered, and those fields stay null.
			Class.forName("de.keksuccino.rinku.Rinku");
		} catch (Throwable t) {
			return;
		}

		keyToggleBrowser = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.atlas.browser.toggle",
				class_3675.class_307.field_1668,
				class_3675.field_16237.method_1444(),
				ATLAS_CATEGORY
		));
		keyTogglePiP = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.atlas.browser.pip",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_P,
				ATLAS_CATEGORY
		));
		keyScrollUp = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.atlas.browser.scroll_up",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_UP,
				ATLAS_CATEGORY
		));
		keyScrollDown = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.atlas.browser.scroll_down",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_DOWN,
				ATLAS_CATEGORY
		));

		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			if (keyToggleBrowser == null) return;
			// Each queued press flips the state. If the browser screen is open, it is closed.
			// Otherwise pipActive is cleared and a new AtlasBrowserScreen opens. Two presses in
			// one tick open the screen and then close it.
			while (keyToggleBrowser.method_1436()) {
				if (client.field_1755 instanceof AtlasBrowserScreen) {
					client.method_1507(null);
				} else {
					AtlasBrowserScreen.pipActive = false;
					client.method_1507(new AtlasBrowserScreen());
				}
			}
			while (keyTogglePiP != null && keyTogglePiP.method_1436()) {
				// Turning PiP on while the full browser screen is open also closes that screen.
				AtlasBrowserScreen.pipActive = !AtlasBrowserScreen.pipActive;
				if (AtlasBrowserScreen.pipActive && client.field_1755 instanceof AtlasBrowserScreen) {
					client.method_1507(null);
				}
			}
			// Scroll keys work only while PiP is active. They use if rather than while, so at most
			// one press per key is handled each tick and extra presses stay queued.
			if (AtlasBrowserScreen.pipActive) {
				if (keyScrollUp != null && keyScrollUp.method_1436()) {
					sendScroll(1);
				}
				if (keyScrollDown != null && keyScrollDown.method_1436()) {
					sendScroll(-1);
				}
			}
		});
	}

	private static void sendScroll(double delta) {
		// delta is +1 for the up key and -1 for the down key. It goes to the current tab's browser
		// with zeros in the other arguments.
		TabManager tm = AtlasBrowserScreen.getTabManager();
		if (tm == null || tm.getCurrent() == null) return;
		if (tm.getCurrent().browser != null)
			tm.getCurrent().browser.sendMouseWheel(0, 0, delta, 0);
	}

	/** PiP önizlemesini çiz. */
	public static void renderPiP(class_332 context) {
		TabManager tm = AtlasBrowserScreen.getTabManager();
		if (tm == null || tm.getCurrent() == null || tm.getCurrent().browser == null) return;
		int x = AtlasBrowserScreen.pipX, y = AtlasBrowserScreen.pipY, w = AtlasBrowserScreen.pipW, h = AtlasBrowserScreen.pipH;

		// The border fill is one pixel larger on every side. With pipX 10 and pipW 100, it spans 9
		// to 111. The inner drawing then covers the middle, leaving a 1 px frame that is green
		// while pipInteracting and white otherwise.
		int border = AtlasBrowserScreen.pipInteracting ? 0xFF00FF00 : 0xFFFFFFFF;
		context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, border);

		class_2960 tex = AtlasBrowserScreen.getBrowserTextureIdentifierStatic(tm.getCurrent().browser);
		boolean hasTexture = AtlasBrowserScreen.isBrowserTextureReady(tm.getCurrent().browser);
		// The texture is drawn only when it is ready and its identifier is non-null. Otherwise a
		// dark fill with a "PiP" label shifted up 4 px from the centre stands in, drawn only if
		// the font is available.
		if (hasTexture && tex != null) {
			context.method_25291(class_10799.field_56883, tex, x, y, 0f, 0f, w, h, w, h, 0xFFFFFFFF);
		} else {
			context.method_25294(x, y, x + w, y + h, 0xFF1A1A2E);
			if (Client.mc.field_1772 != null) context.method_25300(Client.mc.field_1772, "PiP", x + w / 2, y + h / 2 - 4, 0xA0A0A0);
		}
	}
}
