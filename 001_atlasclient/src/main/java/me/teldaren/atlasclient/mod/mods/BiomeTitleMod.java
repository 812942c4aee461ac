/*
 * Shows a large fading title with the biome name whenever the player enters a different biome. A
 * post-tick handler samples the biome every tenth tick and starts the animation through trigger.
 * The constructor registers the mod with ImguiLoader, so render runs each frame; it reads the
 * alpha from computeAlpha, which also advances the phase from fade-in to hold to fade-out and back
 * to idle. While the HUD layout editor is active, a preview label is drawn at full opacity and can
 * be dragged. Every drawn frame saves the position as an anchored offset.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImDrawList;
import imgui.ImFont;
import imgui.ImGui;
import imgui.ImVec2;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.util.RenderUtils;
import me.teldaren.atlasclient.gui.Anchor;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.Theme;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1959;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_6880;

public class BiomeTitleMod extends Mod implements Renderable {

	public final NumberSetting fadeInMs = new NumberSetting("setting.biometitle.fade_in", this, 600, 100, 2000, 50);

	public final NumberSetting holdMs = new NumberSetting("setting.biometitle.hold", this, 2000, 500, 6000, 100);

	public final NumberSetting fadeOutMs = new NumberSetting("setting.biometitle.fade_out", this, 800, 100, 2000, 50);

	public final BooleanSetting showOnLogin = new BooleanSetting("setting.biometitle.show_on_login", this, true);

	public final ModeSetting fontSetting = new ModeSetting("setting.biometitle.font", this, "mode.font.exo2",
			"mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");

	public final ModeSetting fontSizeSetting = new ModeSetting("setting.biometitle.font_size", this, "64", "32", "48",
			"64");

	public final NumberSetting titleScale = new NumberSetting("setting.biometitle.scale", this, 1.0, 0.5, 2.5, 0.1);

	/**
	 * The phases follow each other in declaration order. Only computeAlpha moves between them, and
	 * trigger always restarts at FADE_IN.
	 */
	private enum Phase {
		IDLE, FADE_IN, HOLD, FADE_OUT
	}

	private Phase phase = Phase.IDLE;
	private long phaseStartMs = 0;
	/**
	 * displayBiome is the text being drawn. lastBiome is the last sampled biome, used to detect a
	 * change.
	 */
	private String displayBiome = "";
	private String lastBiome = null;
	private boolean firstTick = true;

	private int tickCounter = 0;
	private String cachedBiome = "";

	public BiomeTitleMod() {
		super("mod.biometitle.name", "mod.biometitle.desc", "\uf276");
		this.nameKey = "mod.biometitle.name";
		this.descKey = "mod.biometitle.desc";
		this.toggleVisibility();
	}

	public void toggleVisibility() {
		ImguiLoader.addRenderable(this);
	}

	@EventHandler
	private void onTick(TickEvent.Post event) {
		if (!this.isEnabled()) {
			return;
		}
		// Leaving the world resets the baseline, so the next world entry is treated as a login
		// again.
		if (mc.field_1724 == null || mc.field_1687 == null) {
			this.firstTick = true;
			this.lastBiome = null;
			return;
		}

		// The counter only advances while a player and world exist, so sampling happens on every
		// tenth such tick.
		this.tickCounter++;
		if (this.tickCounter < 10) {
			return;
		}
		this.tickCounter = 0;

		String current = readBiomeName();
		// readBiomeName returns an empty string on every failure, so a failure neither updates
		// state nor triggers a title.
		if (current.isEmpty()) {
			return;
		}
		this.cachedBiome = current;

		// The first sample only sets the baseline. A title appears for it only when showOnLogin is
		// on.
		if (this.firstTick) {
			this.firstTick = false;
			this.lastBiome = current;
			if (this.showOnLogin.isEnabled()) {
				trigger(current);
			}
			return;
		}

		if (!current.equals(this.lastBiome)) {
			this.lastBiome = current;
			trigger(current);
		}
	}

	/**
	 * Calling this while an animation is running restarts it from FADE_IN with the new name.
	 */
	private void trigger(String biomeName) {
		this.displayBiome = biomeName;
		this.phase = Phase.FADE_IN;
		this.phaseStartMs = System.currentTimeMillis();
	}

	@Override
	public void render() {
		boolean editing = HudLayoutHelper.shouldAllowMove();

		// Outside edit mode nothing is drawn while idle. In edit mode the preview is drawn even
		// when no title is active.
		if (!this.isEnabled() || (this.phase == Phase.IDLE && !editing)) {
			return;
		}

		if (!RenderUtils.isRenderable()) {
			return;
		}

		HudLayoutHelper.consumePendingDrag(this);

		// Edit mode skips computeAlpha, so the phase is frozen while editing but its start time
		// keeps counting. A phase in progress may therefore finish at once when editing ends.
		float alpha = editing ? 1.0f : computeAlpha();
		// computeAlpha sets IDLE once the fade-out finishes. The first millisecond of a fade-in
		// also gives 0, but that title is still showing.
		if (alpha <= 0f && this.phase == Phase.IDLE) {
			return;
		}

		float screenWidth = mc.method_22683().method_4480();
		float screenHeight = mc.method_22683().method_4507();

		ImDrawList drawList = ImGui.getBackgroundDrawList();
		ImFont font = resolveFont();
		float fontSize = font.getFontSize() * titleScale.getFValue();

		String shownText = editing ? Lang.t("hud.preview.biome_title") : displayBiome;

		ImVec2 textSize = new ImVec2();
		font.calcTextSizeA(textSize, fontSize, Float.MAX_VALUE, -1f, shownText);

		float textW = textSize.x;
		float textH = textSize.y;

		// On the first render the title is centred with no offset, sized to the text plus 8 px for
		// the underline below it.
		if (!anchorInitialized) {
			anchor = Anchor.CENTER;
			offsetX = 0f;
			offsetY = 0f;
			width = textW;
			height = textH + 8f;
			anchorInitialized = true;
			forcePositionUpdate = true;
		}

		if (forcePositionUpdate) {
			applyPctToPosition();
			forcePositionUpdate = false;
		}

		// Clamping, snapping, the edit bounds and the saved offset all use the same box (text
		// height plus 8), so they stay consistent.
		HudLayoutHelper.clampPositionToScreen(position, textW, textH + 8f);
		HudLayoutHelper.applySmartSnap(this, position, textW, textH + 8f);

		float cx = position.x;
		float cy = position.y;

		// The shadow is the same text shifted 2 px down and right at 70% of the current alpha. It
		// is drawn first so the white text covers it.
		float shadow = 2f;
		drawList.addText(font, (int) fontSize, cx + shadow, cy + shadow,
				toImColor(0f, 0f, 0f, alpha * 0.7f), shownText);
		drawList.addText(font, (int) fontSize, cx, cy,
				toImColor(1f, 1f, 1f, alpha), shownText);

		float lineY = cy + textH + 6f;
		// The underline grows from the text centre with alpha. At alpha 0.5 it spans the middle
		// half of the text width, and at 1 the full width.
		float lineHalfWidth = (textW * 0.5f) * alpha;
		drawList.addLine(cx + textW * 0.5f - lineHalfWidth, lineY, cx + textW * 0.5f + lineHalfWidth, lineY,
				toImColor(1f, 1f, 1f, alpha * 0.45f), 1.5f);

		if (editing) {
			HudLayoutHelper.drawEditModeBounds(cx, cy, textW, textH + 8f,
					HudLayoutHelper.getSelectedHudMod() == this);
			HudLayoutHelper.handleEditModeInteraction(this, cx, cy, textW, textH + 8f);
			HudLayoutHelper.renderHudContextMenu(this);
			HudLayoutHelper.drawAtlasHudResizeHandle(this, cx, cy, textW, textH + 8f);
		}

		this.saveDragPositionAsOffset(textW, textH + 8f, false);
	}

	/**
	 * Has side effects: once a phase's duration has elapsed, it switches the phase and resets
	 * phaseStartMs. With a 600 ms fade-in, 300 ms in gives t 0.5 and easeOut 0.875. With an 800 ms
	 * fade-out, 400 ms in gives easeIn(0.5) = 0.125. The settings' minimum of 100 keeps the
	 * divisors above zero.
	 */
	private float computeAlpha() {
		long now = System.currentTimeMillis();
		long elapsed = now - this.phaseStartMs;

		return switch (this.phase) {
		case FADE_IN -> {
			float t = (float) elapsed / (float) this.fadeInMs.getValue();
			if (t >= 1f) {
				this.phase = Phase.HOLD;
				this.phaseStartMs = now;
				yield 1f;
			}
			yield easeOut(t);
		}
		case HOLD -> {
			if (elapsed >= this.holdMs.getValue()) {
				this.phase = Phase.FADE_OUT;
				this.phaseStartMs = now;
			}
			yield 1f;
		}
		case FADE_OUT -> {
			float t = (float) elapsed / (float) this.fadeOutMs.getValue();
			if (t >= 1f) {
				this.phase = Phase.IDLE;
				yield 0f;
			}
			yield easeIn(1f - t);
		}
		// IDLE maps to 0.
		default -> 0f;
		};
	}

	private float easeOut(float t) {
		return 1f - (1f - t) * (1f - t) * (1f - t);
	}

	private float easeIn(float t) {
		return t * t * t;
	}

	private int toImColor(float r, float g, float b, float a) {
		return ImGui.colorConvertFloat4ToU32(r, g, b, class_3532.method_15363(a, 0f, 1f));
	}

	/**
	 * An unknown font falls back to the Minecraft font, and a size other than 32 or 48 falls back
	 * to 64. The mono font is the exception: it uses its 48 px font for both 48 and 64.
	 */
	private ImFont resolveFont() {
		String fontName = this.fontSetting.getMode();
		String sizeName = this.fontSizeSetting.getMode();
		return switch (fontName) {
		case "mode.font.exo2" -> switch (sizeName) {
		case "32" -> ImguiLoader.getExoFont32();
		case "48" -> ImguiLoader.getExoFont48();
		default -> ImguiLoader.getExoFont64();
		};
		case "mode.font.dosis" -> switch (sizeName) {
		case "32" -> ImguiLoader.getLegacyDosisFont32();
		case "48" -> ImguiLoader.getLegacyDosisFont48();
		default -> ImguiLoader.getLegacyDosisFont64();
		};
		case "mode.font.mono" -> switch (sizeName) {
		case "32" -> ImguiLoader.getMonoFont32();
		case "48" -> ImguiLoader.getMonoFont48();
		default -> ImguiLoader.getMonoFont48();
		};
		default -> switch (sizeName) {
		case "32" -> ImguiLoader.getMcFont32();
		case "48" -> ImguiLoader.getMcFont48();
		default -> ImguiLoader.getMcFont64();
		};
		};
	}

	/**
	 * Always tries the translation, since this mod has no localisation toggle. Every failure
	 * returns an empty string, which onTick ignores.
	 */
	private String readBiomeName() {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.field_1687 == null) {
			return "";
		}
		try {
			class_6880<class_1959> biome = client.field_1687.method_23753(client.field_1724.method_24515());
			class_2960 id = biome.method_40230().map(k -> k.method_29177()).orElse(null);
			if (id == null) {
				return "";
			}
			try {
				String key = "biome." + id.method_12836() + "." + id.method_12832();
				String tran = class_2561.method_43471(key).getString();
				if (tran != null && !tran.equals(key)) {
					return tran;
				}
			} catch (Exception e) {
			}
			return formatPath(id.method_12832());
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Title-cases the underscore-separated path, so "stony_shore" becomes "Stony Shore".
	 */
	private String formatPath(String path) {
		StringBuilder sb = new StringBuilder();
		for (String part : path.split("_")) {
			if (!sb.isEmpty()) {
				sb.append(' ');
			}
			if (!part.isEmpty()) {
				sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
			}
		}
		return sb.toString();
	}

	@Override
	public Theme getTheme() {
		return Theme.DEFAULT;
	}

}
