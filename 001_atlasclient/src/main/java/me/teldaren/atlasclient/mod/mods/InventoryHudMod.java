/*
 * Draws an ImGui window laid out as a 9-column grid of slot backgrounds, either one hotbar row or
 * four rows. Each slot's position, converted to Minecraft GUI coordinates, is published through
 * static accessors. render() runs per frame: it resolves the window position from the config
 * settings or a pending drag offset, then rebuilds the static slot list. In edit mode it hands the
 * window bounds to HudLayoutHelper for selection, dragging and resizing. Style-colour pushes are
 * counted so a pop never exceeds what was pushed.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImGui;
import imgui.flag.ImGuiCol;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.api.util.RenderUtils;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_310;

/**
 * Inventory HUD - Renders a visual inventory display
 */
public class InventoryHudMod extends Mod implements Renderable {
	/**
	 * True until the first frame reaching the position logic, and set again when the mod is
	 * disabled; while true, the configured position is applied unconditionally.
	 */
	private boolean firstFrame = true;
	/**
	 * -2 lies outside the 0..4000 range of the position settings, so the first comparison in
	 * render() sees a change and applies the configured position.
	 */
	private int lastKnownPosX = -2;
	private int lastKnownPosY = -2;
	/**
	 * Number of colours pushed through safePushStyleColor and not yet popped.
	 */
	private int pushedStyleColors = 0;
	
	public final ColorSetting background = new ColorSetting("setting.background_color", this, new JColor(0.0f, 0.0f, 0.0f, 0.75f), true);
	public final ColorSetting text = new ColorSetting("setting.text_color", this, new JColor(1.0f, 1.0f, 1.0f), false);
	public final BooleanSetting textShadow = new BooleanSetting("setting.text_shadow", this, true);
	public final ModeSetting fontSetting = new ModeSetting("setting.font", this, "mode.font.minecraft", "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
	public final BooleanSetting rgbMode = new BooleanSetting("setting.rgb_mode", this, false);
	
	public final BooleanSetting showHotbarOnly = new BooleanSetting("setting.hotbar_only", this, false);
	public final BooleanSetting showItemCount = new BooleanSetting("setting.inventoryhud.show_count", this, true);
	public final BooleanSetting showDurabilityBar = new BooleanSetting("setting.inventoryhud.dur_bar", this, true);
	
	// Scale settings
	public final NumberSetting scale = new NumberSetting("setting.scale", this, 2.0, 0.5, 2.0, 0.1);
	public final NumberSetting width = new NumberSetting("setting.width", this, 200, 100, 1000, 1);
	public final NumberSetting height = new NumberSetting("setting.height", this, 200, 100, 1000, 1);
	
	/**
	 * Defaults 1243, 813 in ImGui pixels; render() writes drag results back here as truncated
	 * ints.
	 */
	public final NumberSetting posX = new NumberSetting("setting.pos_x", this, 1243, 0, 4000, 1);
	public final NumberSetting posY = new NumberSetting("setting.pos_y", this, 813, 0, 4000, 1);
	
	/**
	 * Slot edge in unscaled pixels; render() multiplies it by a fixed factor of 2, giving 36.
	 */
	private static final int SLOT_SIZE = 18;
	private static final int HOTBAR_SLOTS = 9;
	private static final int INVENTORY_SLOTS = 27;
	private static final int GRID_COLS = 9;

	public static class SlotPosition {
		public int slotIndex, x, y;
		public SlotPosition(int slotIndex, int x, int y) {
			this.slotIndex = slotIndex; this.x = x; this.y = y;
		}
	}

	// Slot layout of the last rendered frame, in Minecraft GUI coordinates
	private static final List<SlotPosition> slotPositions = new ArrayList<>();
	/**
	 * True only after a frame that built the grid; reset when disabled, when RenderUtils reports
	 * nothing renderable, or when there is no player. In the not-renderable case the list keeps
	 * the previous frame's entries.
	 */
	private static boolean renderEnabled = false;

	/**
	 * Returns the live static list, which render() clears and refills each frame, not a snapshot.
	 */
	public static List<SlotPosition> getSlotPositions() {
		return slotPositions;
	}

	public static boolean isRenderEnabled() {
		return renderEnabled;
	}
	
	public InventoryHudMod() {
		super("mod.inventoryhud.name", "mod.inventoryhud.desc", "\uf290");
		this.nameKey = "mod.inventoryhud.name";
		this.descKey = "mod.inventoryhud.desc";
		// Registration happens at construction, so render() itself must handle the disabled state.
		toggleVisibility();
	}
	
	public void toggleVisibility() {
		ImguiLoader.addRenderable(this);
	}
	
	private void safePushStyleColor(int imGuiCol, float r, float g, float b, float a) {
		ImGui.pushStyleColor(imGuiCol, r, g, b, a);
		pushedStyleColors++;
	}
	
	private void safePopStyleColor(int count) {
		// Refuses a non-positive count or more pops than recorded pushes, so a skipped push cannot
		// underflow the ImGui style stack.
		if (pushedStyleColors >= count && count > 0) {
			ImGui.popStyleColor(count);
			pushedStyleColors -= count;
		}
	}
	
	@Override
	public void render() {
		if (!this.isEnabled()) {
			firstFrame = true;
			renderEnabled = false;
			// Clearing on disable keeps readers of getSlotPositions from seeing a stale grid.
			slotPositions.clear();
			return;
		}
		if (!RenderUtils.isRenderable()) {
			renderEnabled = false;
			return;
		}
		
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 == null) {
			// Clears firstFrame without applying the config position; the -2 sentinel still makes
			// the next frame with a player apply it.
			if (firstFrame) {
				firstFrame = false;
			}
			renderEnabled = false;
			slotPositions.clear();
			return;
		}
		
		// Raw ImGui window flag bits
		int imGuiWindowFlags = 0;
		imGuiWindowFlags |= 1;
		imGuiWindowFlags |= 0x80000;
		imGuiWindowFlags |= 0x20000;
		imGuiWindowFlags |= 0x10000;
		imGuiWindowFlags |= 0x1000;
		imGuiWindowFlags |= 0x2000;
		imGuiWindowFlags |= 2;
		imGuiWindowFlags |= 8;
		
		boolean allowMove = HudLayoutHelper.shouldAllowMove();
		// The value 4 is set in both modes; the bits below are added only when HudLayoutHelper
		// does not allow moving.
		imGuiWindowFlags |= 4;
		if (!allowMove) {
			imGuiWindowFlags |= 4;
			imGuiWindowFlags |= 0x80;
			imGuiWindowFlags |= 0x30200;
		}
		
		ImGui.getStyle().setWindowBorderSize(0.0f);
		ImGui.getStyle().setWindowRounding(8.0f);
		
		// Fixed factor: with slotSize 36, spacing 4 and padding 20, winW = 40 + 9*36 + 8*4 = 396,
		// and winH is 196 for four rows or 76 for the hotbar alone.
		float scaleFactor = 2.0f;
		float slotSize = SLOT_SIZE * scaleFactor;
		float spacing = 2.0f * scaleFactor;
		float padding = 10.0f * scaleFactor;
		
		int rows = showHotbarOnly.isEnabled() ? 1 : 4;
		float winW = padding * 2 + GRID_COLS * slotSize + (GRID_COLS - 1) * spacing;
		float winH = padding * 2 + rows * slotSize + (rows - 1) * spacing;
		
		// A zero updatedPos means no drag offset is pending, so the position comes from the config
		// settings; a nonzero offset is applied in the else branch instead.
		if (updatedPos.x == 0.0f && updatedPos.y == 0.0f) {
			if (firstFrame || forcePositionUpdate) {
				int cfgX = (int) this.posX.getValue();
				int cfgY = (int) this.posY.getValue();
				// Negative components are ignored and leave the current position unchanged.
				if (cfgX >= 0) position.x = cfgX;
				if (cfgY >= 0) position.y = cfgY;
				ImGui.setNextWindowPos(position.x, position.y);
				forcePositionUpdate = false;
				skipImGuiSyncOneFrame = true;
				lastKnownPosX = cfgX;
				lastKnownPosY = cfgY;
			} else {
				int curX = (int) this.posX.getValue();
				int curY = (int) this.posY.getValue();
				// Reapplies the config only when it differs from last frame's values, such as
				// after the setting is edited directly; otherwise ImGui keeps its own position.
				if (curX >= 0 && (curX != lastKnownPosX || curY != lastKnownPosY)) {
					position.x = curX;
					position.y = curY;
					ImGui.setNextWindowPos(position.x, position.y);
					skipImGuiSyncOneFrame = true;
				}
				lastKnownPosX = curX;
				lastKnownPosY = curY;
			}
		} else {
			// Adds the pending offset once, zeroes it so it is not reapplied next frame, and
			// writes the truncated result back so the settings follow the drag.
			position.x += updatedPos.x;
			position.y += updatedPos.y;
			updatedPos.x = 0.0f;
			updatedPos.y = 0.0f;
			this.posX.value = (int) position.x;
			this.posY.value = (int) position.y;
			ImGui.setNextWindowPos(position.x, position.y);
		}
		
		ImGui.setNextWindowSize(winW, winH);
		
		// In edit mode the background is a brighter copy of the configured colour, pushed before
		// begin() so it applies to this window.
		float[] bgColor = allowMove ? this.background.getColor().jBrighter().getFloatColor() : this.background.getColor().getFloatColor();
		if (allowMove) {
			safePushStyleColor(ImGuiCol.WindowBg, bgColor[0], bgColor[1], bgColor[2], bgColor[3]);
		}
		
		ImGui.begin(this.getName(), imGuiWindowFlags);
		
		// Rebuild the slot list every frame
		slotPositions.clear();
		mc.field_1724.method_31548();
		
		float baseX = padding;
		float baseY = padding;
		
		// Calculate GUI scale
		double guiScale = mc.method_22683().method_4495();
		
		// Render hotbar (slots 0-8)
		for (int col = 0; col < GRID_COLS; col++) {
			float x = baseX + col * (slotSize + spacing);
			float y = baseY;
			int slotIndex = col;
			
			// Calculate screen coordinates (convert from imgui space to minecraft space)
			int screenX = (int) ((ImGui.getWindowPosX() + x) / guiScale);
			// Converts ImGui pixels to GUI units by dividing by the GUI scale and truncating:
			// window x 1243 plus padding 20 at scale 2 gives slot x 631.
			int screenY = (int) ((ImGui.getWindowPosY() + y) / guiScale);
			
			slotPositions.add(new SlotPosition(slotIndex, screenX, screenY));
			
			// Draw background for each slot cell
			ImGui.getWindowDrawList().addRectFilled(
					(int) (ImGui.getWindowPosX() + x),
					(int) (ImGui.getWindowPosY() + y),
					(int) (ImGui.getWindowPosX() + x + slotSize),
					(int) (ImGui.getWindowPosY() + y + slotSize),
					0x40000000
			);
		}
		
		// Render main inventory (slots 9-35)
		if (!showHotbarOnly.isEnabled()) {
			for (int row = 0; row < 3; row++) {
				for (int col = 0; col < GRID_COLS; col++) {
					// Indices 9..35 follow the hotbar row by row; for example, row 2, col 4 gives
					// 9 + 18 + 4 = 31, drawn at y = 20 + 40 + 80 = 140.
					int slotIndex = 9 + row * GRID_COLS + col;
					float x = baseX + col * (slotSize + spacing);
					float y = baseY + (slotSize + spacing) + row * (slotSize + spacing);
					
					// Calculate screen coordinates (convert from imgui space to minecraft space)
					int screenX = (int) ((ImGui.getWindowPosX() + x) / guiScale);
					int screenY = (int) ((ImGui.getWindowPosY() + y) / guiScale);
					
					slotPositions.add(new SlotPosition(slotIndex, screenX, screenY));

					// Draw background for each slot cell
					ImGui.getWindowDrawList().addRectFilled(
							(int) (ImGui.getWindowPosX() + x),
							(int) (ImGui.getWindowPosY() + y),
							(int) (ImGui.getWindowPosX() + x + slotSize),
							(int) (ImGui.getWindowPosY() + y + slotSize),
							0x40000000
					);
				}
			}
		}

		// Set only after the list is complete, so readers see a whole grid.
		renderEnabled = true;
		
		this.isFocused = ImGui.isWindowFocused();
		// The position first follows any move ImGui made this frame, then HudLayoutHelper keeps it
		// on screen and snaps it.
		this.syncPositionFromImGui();
		HudLayoutHelper.clampPositionToScreen(position, winW, winH);
		HudLayoutHelper.applySmartSnap(this, position, winW, winH);
		
		// Overlay close button
		boolean showOverlayButtons = HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused());
		if (showOverlayButtons) {
			ImGui.pushFont(ImguiLoader.getFontAwesome18());
			safePushStyleColor(ImGuiCol.Button, 0.08f, 0.22f, 0.45f, 0.5f);
			safePushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
			safePushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.9f);
			safePushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1.0f, 0.95f);
			ImGui.getStyle().setFrameRounding(6.0f);
			ImGui.setCursorPos(0, 0);

			// The close button disables the mod, and the next frame's disabled branch then clears
			// the slot list.
			if (UI.oceanCloseButton(22f, 0.95f)) this.toggle();


			// Frame rounding is global style, so it is put back to 8 after the button.
			ImGui.getStyle().setFrameRounding(8.0f);
			ImGui.popFont();
			safePopStyleColor(4);
		}
		
		// Window ends after buttons are rendered
		float editX = ImGui.getWindowPosX();
		float editY = ImGui.getWindowPosY();
		float editW = ImGui.getWindowSizeX();
		float editH = ImGui.getWindowSizeY();
		ImGui.end();

		if (allowMove) {
			// allowMove is read once per frame, so this pop matches the push made before begin().
			safePopStyleColor(1);
		}
		
		// Edit mode bounds and interaction
		if (allowMove) {
			HudLayoutHelper.drawEditModeBounds(editX, editY, editW, editH, HudLayoutHelper.getSelectedHudMod() == this);
			HudLayoutHelper.handleEditModeInteraction(this, editX, editY, editW, editH);
			HudLayoutHelper.renderHudContextMenu(this);
			HudLayoutHelper.drawAtlasHudResizeHandle(this, editX, editY, editW, editH);
			// Receives firstFrame before it is cleared below.
			saveDragPositionAsOffset(editW, editH, firstFrame);
		}
		
		if (firstFrame) {
			firstFrame = false;
		}
	}
}
