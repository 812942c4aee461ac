/*
 * Counts the class_1747 items the player carries, per item, and shows them in a movable ImGui HUD
 * window. After each tick, countItems rebuilds cachedCounts, sorted by count from high to low.
 * Each frame, render reads that map and draws one centered "name: count" line per item, or "..."
 * when there are none. getInfoString sums the same map. render also keeps the window position in
 * step between the posX/posY settings, drag offsets in updatedPos and ImGui itself, and draws
 * edit-mode controls when HudLayoutHelper allows moving.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImFont;
import imgui.ImGui;
import imgui.flag.ImGuiCol;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.api.util.RenderUtils;
import me.teldaren.atlasclient.gui.HudLayoutHelper;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.Renderable;
import me.teldaren.atlasclient.gui.UI;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_310;

public class BlockCounterMod extends Mod implements Renderable {


     /**
      * The constructor registers the HUD with ImguiLoader at once. render checks isEnabled on its
      * own, so the window draws only while the mod is on.
      */
     public BlockCounterMod() {
          super("mod.blockcounter.name", "mod.blockcounter.desc","\uf1b2");
          nameKey = "mod.blockcounter.name";
          descKey = "mod.blockcounter.desc";
          toggleVisibility();
     }

     /**
      * Reset to true whenever render runs while disabled. The next enabled frame then takes the
      * else branch of the position logic and applies posX/posY as the starting position.
      */
     private boolean firstFrame = true;

     public void toggleVisibility() {
          // Always register with ImGui for HUD rendering
          ImguiLoader.addRenderable(this);
     }

     /**
      * Holds the posX/posY values seen on the previous frame, so a later frame moves the window
      * only when a setting has actually changed.
      */
     private int lastKnownPosX = -2;
     private int lastKnownPosY = -2;

     /**
      * Written only by countItems and read by render and getInfoString. It is insertion-ordered,
      * so iterating it yields items in the sorted order countItems inserted them.
      */
     private final Map<net.minecraft.class_1792, Integer> cachedCounts = new LinkedHashMap<>();

     public final ColorSetting background = new ColorSetting("setting.blockcounter.background", this, new JColor(0f, 0f, 0f, 0.75f), true);
     public final ColorSetting text = new ColorSetting("setting.blockcounter.text", this, new JColor(1f, 1f, 1f), false);
     public final ColorSetting countColor = new ColorSetting("setting.blockcounter.count_color", this, new JColor(255, 200, 60, 255), false);
     public final BooleanSetting textShadow = new BooleanSetting("setting.blockcounter.text_shadow", this, true);
     public final NumberSetting scale = new NumberSetting("setting.blockcounter.scale", this, 1, 0.5, 2, 0.1);
     public final NumberSetting width = new NumberSetting("setting.blockcounter.width", this, 160, 80, 1000, 1);
     public final NumberSetting height = new NumberSetting("setting.blockcounter.height", this, 80, 32, 1000, 1);
     public final NumberSetting posX = new NumberSetting("setting.blockcounter.pos_x", this, 384, 0, 4000, 1);
     public final NumberSetting posY = new NumberSetting("setting.blockcounter.pos_y", this, 339, 0, 4000, 1);
     public final BooleanSetting backgroundEnabled = new BooleanSetting("setting.blockcounter.background_enabled", this, true);
     public final BooleanSetting roundedCorners = new BooleanSetting("setting.blockcounter.rounded_corners", this, false);
     public final ModeSetting fontSetting = new ModeSetting("setting.blockcounter.font", this, "mode.font.minecraft", "mode.font.minecraft", "mode.font.exo2", "mode.font.dosis", "mode.font.mono");
     public final BooleanSetting includeHotbar = new BooleanSetting("setting.blockcounter.include_hotbar", this, true);
     public final BooleanSetting includeOffhand = new BooleanSetting("setting.blockcounter.include_offhand", this, true);
     public final BooleanSetting hideZero = new BooleanSetting("setting.blockcounter.hide_zero", this, false);

     @EventHandler
     private void onTick(TickEvent.Post event) {
          if (!isEnabled()) return;
          class_310 mc = class_310.method_1551();
          // Clearing here keeps the HUD from showing stale counts from an earlier session while
          // there is no client or field_1724.
          if (mc == null || mc.field_1724 == null) {
               cachedCounts.clear();
               return;
          }
          countItems(mc);
     }

     private void countItems(class_310 mc) {
          Map<net.minecraft.class_1792, Integer> counts = new LinkedHashMap<>();
          // Builds into a local map first and replaces cachedCounts only at the end. If inventory
          // is null, the cache is simply emptied.
          class_1661 inventory = mc.field_1724.method_31548();
          if (inventory == null) { cachedCounts.clear(); return; }
          // With includeHotbar off the scan starts at slot 9, so it covers slots 9 to 35 (27
          // slots). With it on, all 36 slots from 0 are scanned.
          int start = includeHotbar.isEnabled() ? 0 : 9;
          for (int i = start; i < 36; i++) {
               class_1799 stack = inventory.method_5438(i);
               if (stack.method_7960()) continue;
               // Only stacks whose item is a class_1747 are counted, and stacks for which
               // method_7960 is true are skipped first.
               if (!(stack.method_7909() instanceof class_1747)) continue;
               // merge sums stacks of the same item, so stacks of 64 and 20 of one item give a
               // single entry of 84.
               counts.merge(stack.method_7909(), stack.method_7947(), Integer::sum);
          }
          if (includeOffhand.isEnabled()) {
               // slot 40 is the offhand
               class_1799 off = inventory.method_5438(40);
               if (!off.method_7960() && off.method_7909() instanceof class_1747)
                    counts.merge(off.method_7909(), off.method_7947(), Integer::sum);
          }
          List<Map.Entry<net.minecraft.class_1792, Integer>> sorted = new ArrayList<>(counts.entrySet());
          // Sorts by count from high to low. List.sort is stable, so equal counts keep their
          // slot-scan order; for example {A:10, B:64, C:10} becomes B, A, C.
          sorted.sort((a, b) -> b.getValue() - a.getValue());
          // The cache is cleared and refilled from the sorted list so its insertion order matches
          // the sort.
          cachedCounts.clear();
          for (var e : sorted) cachedCounts.put(e.getKey(), e.getValue());
     }

     @Override
     public void render() {
          if (!isEnabled()) { firstFrame = true; return; }
          // While disabled it returns before pushing any style or font, so nothing needs popping
          // on that path.
          if (!RenderUtils.isRenderable()) return;

          ImFont font = HudLayoutHelper.resolveFontForScale(fontSetting.getMode(), scale.getFValue());
          // base HUD window flags
          int flags = 733195;
          // no background
          if (!backgroundEnabled.isEnabled()) flags |= 0x80;
          boolean allowMove = HudLayoutHelper.shouldAllowMove();
          // no move
          flags |= 4;
          // In move mode the background is drawn brighter, to set the editable window apart.
          float[] bg;
          if (!allowMove) {
               flags |= 4;
               ImGui.getStyle().setWindowBorderSize(0f);
               ImGui.pushStyleColor(ImGuiCol.Border, 0f, 0f, 0f, 0f);
               bg = background.getColor().getFloatColor();
          } else {
               ImGui.getStyle().setWindowBorderSize(0f);
               ImGui.pushStyleColor(ImGuiCol.Border, 1f, 1f, 1f, 0f);
               bg = background.getColor().jBrighter().getFloatColor();
          }
          ImGui.pushStyleColor(ImGuiCol.WindowBg, bg[0], bg[1], bg[2], bg[3]);
          float[] tc = text.getColor().getFloatColor();
          ImGui.pushStyleColor(ImGuiCol.Text, tc[0], tc[1], tc[2], tc[3]);
          float[] cc = countColor.getColor().getFloatColor();

          // A nonzero updatedPos means a drag offset is pending and takes priority. Otherwise, the
          // settings are applied on the first frame or on a forced update, or when posX/posY
          // changed since the last frame and cx is nonnegative.
          if (updatedPos.x == 0 && updatedPos.y == 0) {
               if (!firstFrame && !forcePositionUpdate) {
                    int cx = (int) posX.getValue(), cy = (int) posY.getValue();
                    if (cx >= 0 && (cx != lastKnownPosX || cy != lastKnownPosY)) {
                         position.x = cx; position.y = cy;
                         ImGui.setNextWindowPos(position.x, position.y);
                         // Tells the shared position sync to skip one frame, so ImGui's old window
                         // position does not overwrite the value just set.
                         skipImGuiSyncOneFrame = true;
                    }
                    lastKnownPosX = cx; lastKnownPosY = cy;
               } else {
                    int cx = (int) posX.getValue(), cy = (int) posY.getValue();
                    if (cx >= 0) position.x = cx;
                    if (cy >= 0) position.y = cy;
                    ImGui.setNextWindowPos(position.x, position.y);
                    forcePositionUpdate = false;
                    skipImGuiSyncOneFrame = true;
                    lastKnownPosX = cx; lastKnownPosY = cy;
               }
          } else {
               // Adds the pending offset to position, clears it so it applies once, and writes the
               // result back to the settings. For example, position 100,50 with offset 10,-5
               // becomes 110,45.
               position.x += updatedPos.x; position.y += updatedPos.y;
               updatedPos.set(0, 0);
               posX.value = (int) position.x; posY.value = (int) position.y;
               ImGui.setNextWindowPos(position.x, position.y);
          }

          // The size scales with the setting; width 160 at scale 1.5 gives a 240-pixel-wide
          // window.
          float winW = width.getFValue() * scale.getFValue();
          float winH = height.getFValue() * scale.getFValue();
          ImGui.setNextWindowSize(winW, winH);
          ImGui.pushFont(font);
          // Rounding is set just before begin, which reads it for this window. It is set back to 8
          // after the content so other windows keep the shared style.
          ImGui.getStyle().setWindowRounding(roundedCorners.isEnabled() ? 18f * scale.getFValue() : 0f);
          ImGui.begin(getName(), flags);
          HudLayoutHelper.drawCompactHudChrome(backgroundEnabled.isEnabled(), roundedCorners.isEnabled(), scale.getFValue());

          float lineH = ImGui.getTextLineHeight();
          float totalH = 0f;
          List<Map.Entry<net.minecraft.class_1792, Integer>> entries = new ArrayList<>();
          for (var e : cachedCounts.entrySet()) {
               // Each kept entry adds one line height plus 2 pixels of spacing to totalH, and the
               // draw loop advances by the same step.
               if (hideZero.isEnabled() && e.getValue() == 0) continue;
               entries.add(e);
               totalH += lineH + 2f;
          }

          if (entries.isEmpty()) {
               float tw = ImGui.calcTextSize("...").x;
               ImGui.setCursorPos((ImGui.getWindowWidth() - tw) * 0.5f, (ImGui.getWindowHeight() - lineH) * 0.5f);
               if (textShadow.isEnabled()) UI.shadowText("...", 32, tc[0], tc[1], tc[2], tc[3]);
               else ImGui.text("...");
          } else {
               // Centers the block vertically. With a window height of 80, lineH of 13 and three
               // entries, totalH is 45 and startY is 17.5. Blocks taller than the window start at
               // 2 instead.
               float startY = (ImGui.getWindowHeight() - totalH) * 0.5f;
               if (startY < 2f) startY = 2f;
               float curY = startY;
               for (var entry : entries) {
                    String itemName = entry.getKey().method_63680().getString();
                    String countStr = String.valueOf(entry.getValue());
                    String line = itemName + ": ";
                    // The two parts are measured separately because the count is drawn in its own
                    // color after sameLine. Their sum centers the whole line, and curX is clamped
                    // to 2 when the line is wider than the window.
                    float lineW = ImGui.calcTextSize(line).x + ImGui.calcTextSize(countStr).x;
                    float curX = (ImGui.getWindowWidth() - lineW) * 0.5f;
                    if (curX < 2f) curX = 2f;
                    ImGui.setCursorPos(curX, curY);
                    if (textShadow.isEnabled()) UI.shadowText(line, 32, tc[0], tc[1], tc[2], tc[3]);
                    else ImGui.text(line);
                    ImGui.sameLine(0, 0);
                    // The count color is pushed and popped per line, so the outer stack of three
                    // colors stays balanced.
                    ImGui.pushStyleColor(ImGuiCol.Text, cc[0], cc[1], cc[2], cc[3]);
                    if (textShadow.isEnabled()) UI.shadowText(countStr, 32, cc[0], cc[1], cc[2], cc[3]);
                    else ImGui.text(countStr);
                    ImGui.popStyleColor();
                    curY += lineH + 2f;
               }
          }

          ImGui.getStyle().setWindowRounding(8f);
          // Reads the position from ImGui first, then clamps it to the screen and applies
          // snapping, so the stored position is already adjusted when the drag offset is saved.
          syncPositionFromImGui();
          HudLayoutHelper.clampPositionToScreen(position, winW, winH);
          HudLayoutHelper.applySmartSnap(this, position, winW, winH);
          isFocused = ImGui.isWindowFocused();
          // The settings and close buttons appear only in move mode with embedded controls, and
          // only while the window is hovered or focused. The four colors pushed here are popped
          // together below.
          if (HudLayoutHelper.useEmbeddedHudControls() && allowMove && (ImGui.isWindowHovered() || ImGui.isWindowFocused())) {
               ImGui.pushFont(ImguiLoader.getFontAwesome18());
               ImGui.pushStyleColor(ImGuiCol.Button, 0.08f, 0.22f, 0.45f, 0.5f);
               ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.18f, 0.42f, 0.72f, 0.75f);
               ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.55f, 0.88f, 0.9f);
               ImGui.pushStyleColor(ImGuiCol.Text, 0.92f, 0.95f, 1f, 0.95f);
               ImGui.getStyle().setFrameRounding(6f);
               ImGui.setCursorPos(0, 0);
               if (ImguiLoader.iconButton("\uf013", 22, 22)) {
                    ModSettings.getInstance().mod = this;
                    ModSettings.getInstance().isVisible = true;
               }
               ImGui.setCursorPos(22, 0);
               if (UI.oceanCloseButton(22, 0.95f)) {
                    toggle();
               }
               ImGui.getStyle().setFrameRounding(8f);
               ImGui.popFont();
               ImGui.popStyleColor(4);
          }
          saveDragPositionAsOffset(winW, winH, firstFrame);
          // The window bounds are captured before end, because these ImGui queries refer to the
          // current window only between begin and end.
          float wx = ImGui.getWindowPos().x, wy = ImGui.getWindowPos().y, ww = ImGui.getWindowWidth(), wh = ImGui.getWindowHeight();
          ImGui.end();
          // Pops the Border, WindowBg and Text colors pushed before begin.
          ImGui.popStyleColor(3);
          ImGui.popFont();
          // Edit-mode outlines, interaction, context menu and resize handle are drawn after end,
          // using the captured bounds.
          if (allowMove) {
               HudLayoutHelper.drawEditModeBounds(wx, wy, ww, wh, HudLayoutHelper.getSelectedHudMod() == this);
               HudLayoutHelper.handleEditModeInteraction(this, wx, wy, ww, wh);
               HudLayoutHelper.renderHudContextMenu(this);
               HudLayoutHelper.drawAtlasHudResizeHandle(this, wx, wy, ww, wh);
          }
          if (firstFrame) firstFrame = false;
     }

     /**
      * Returns the total of all cached counts as text, or "0" when the cache is empty.
      */
     public String getInfoString() {
          int total = 0;
          for (int c : cachedCounts.values()) total += c;
          return String.valueOf(total);
     }
}
