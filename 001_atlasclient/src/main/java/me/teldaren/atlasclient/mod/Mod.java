/*
 * Base for every client module: it holds the module's settings and enabled state, and the window
 * placement of its HUD element. Enabling runs onEnable and then subscribes the module to the
 * client event bus; disabling runs onDisable and then unsubscribes it. Placement keeps a
 * screen-fraction position (pctX/pctY) until an anchor is chosen. After that it stores one of nine
 * anchors plus a pixel offset. prepareHudPositionForRender, applyPctToPosition and
 * syncPositionFromImGui keep the live position, the fractions and any pos_x/pos_y number settings
 * in step as the resolution changes or the user drags the window. renderSettings draws every
 * renderable setting in an ImGui panel, with buttons to reset the settings or the keybind.
 */
package me.teldaren.atlasclient.mod;

import imgui.ImGui;
import imgui.ImVec2;
import imgui.flag.ImGuiCol;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.Anchor;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

public abstract class Mod {
  /**
   * Taken once, when the module is constructed.
   */
  protected class_310 mc = class_310.method_1551();

  public String name;
  public String description;
  public String icon;

  public String nameKey;
  public String descKey;

  /**
   * Order is render order; the constructor puts the keybind first, and addSettings skips any
   * setting the list already contains.
   */
  public List<Setting> settings = new ArrayList<>();
  private boolean enabled;
  private boolean showOptions;

  public boolean isFocused = false;
  public ImVec2 updatedPos = new ImVec2(0,0);
  public KeybindSetting keybind;

  /**
   * Meaningful only once anchorInitialized is true; until then placement comes from pctX/pctY.
   */
  public Anchor anchor = Anchor.TOP_LEFT;
  public boolean anchorInitialized = false;

  /**
   * Pixel distance from the anchor point to the element's top-left corner, so position = anchor
   * point + offset.
   */
  public float offsetX = 0.05f;
  public float offsetY = 0.05f;

  /**
   * Element top-left as a fraction of screen size, e.g. 0.05 at 1920 wide gives x = 96.
   */
  public float pctX = 0.05f;
  public float pctY = 0.05f;

  public int anchorX = 0;
  public int anchorY = 0;

  public int offsetFromEdgeX = 96;
  public int offsetFromEdgeY = 54;

  /**
   * Zero means no screen size has been recorded yet; prepareHudPositionForRender treats that as
   * the first frame.
   */
  public int lastScreenW = 0;
  public int lastScreenH = 0;

  /**
   * Last known unscaled element size; the anchor point math needs it for right and bottom anchors.
   */
  public float width = 100.0f;
  public float height = 50.0f;

  public float scale = 1.0f;

  public static final float MIN_SCALE = 0.5f;
  public static final float MAX_SCALE = 3.0f;

  /**
   * While true, saveDragPositionAsOffset ignores drags and syncPositionFromImGui re-arms its skip
   * counters, so a position the code just computed is not overwritten by a stale ImGui window
   * position.
   */
  public boolean forcePositionUpdate = true;

  private boolean resolutionUpdatePending;

    /**
     * Prefers the ImGui display size; if that is still zero, falls back to the game window's
     * method_4480, then to 1920 when no client exists. getScreenHeight falls back the same way,
     * ending at 1080.
     */
    public int getScreenWidth() {
        float w = ImGui.getIO().getDisplaySizeX();
        return w > 0 ? (int) w : (Client.mc != null ? Client.mc.method_22683().method_4480() : 1920);
    }

    public int getScreenHeight() {
        float h = ImGui.getIO().getDisplaySizeY();
        return h > 0 ? (int) h : (Client.mc != null ? Client.mc.method_22683().method_4507() : 1080);
    }

    public ImVec2 position = new ImVec2(0.0f, 0.0f);

  /**
   * Only sets a flag; prepareHudPositionForRender acts on it, and only when no size has been
   * recorded yet. Later changes are caught by comparing against the recorded size.
   */
  public void onResolutionChanged() {
    this.resolutionUpdatePending = true;
  }

  /**
   * Call once per frame before drawing. The first call only records the size, and recomputes the
   * position only if a resolution change was flagged. Later calls recompute only when the size
   * differs, e.g. 1920x1080 to 1280x720 re-derives the position from anchor and offset, writes the
   * rounded pixels into the position settings and sets forcePositionUpdate.
   */
  public final void prepareHudPositionForRender() {
    int screenW = this.getScreenWidth();
    int screenH = this.getScreenHeight();

    if (screenW <= 0 || screenH <= 0) {
      return;
    }

    if (this.lastScreenW == 0 || this.lastScreenH == 0) {
      this.lastScreenW = screenW;
      this.lastScreenH = screenH;
      if (this.resolutionUpdatePending) {
        this.applyPctToPosition();
        this.updatePosSettings((int) Math.round(this.position.x), (int) Math.round(this.position.y));
        this.resolutionUpdatePending = false;
        this.forcePositionUpdate = true;
      }
      return;
    }

    boolean dimensionsChanged = screenW != this.lastScreenW || screenH != this.lastScreenH;
    if (!dimensionsChanged) {
      return;
    }

    this.applyPctToPosition();
    this.updatePosSettings((int) Math.round(this.position.x), (int) Math.round(this.position.y));
    this.lastScreenW = screenW;
    this.lastScreenH = screenH;
    this.resolutionUpdatePending = false;
    this.forcePositionUpdate = true;
  }

  /**
   * Before an anchor exists, the position comes from the fractions and an anchor is then derived
   * from it. After that, the position comes from the anchor point plus the stored offset.
   */
  public void applyPctToPosition() {
    int screenW = this.getScreenWidth();
    int screenH = this.getScreenHeight();

    if (screenW <= 0 || screenH <= 0) {
      return;
    }

    if (!this.anchorInitialized) {
      this.position.x = this.pctX * screenW;
      this.position.y = this.pctY * screenH;
      this.updateAnchorFromPosition(this.width, this.height);

    } else {
      this.position.x = Anchor.getAnchorX(this.anchor, screenW, screenH, this.width, this.height) + this.offsetX;
      this.position.y = Anchor.getAnchorY(this.anchor, screenW, screenH, this.width, this.height) + this.offsetY;
    }
  }

  public void updatePosition() {
    this.applyPctToPosition();
  }

  /**
   * Ignored on the first frame and while a forced update is pending. Each drag refreshes the
   * fractions. Once anchored, only the size is stored, because the offset is not recomputed here.
   */
  public void saveDragPositionAsOffset(float windowWidth, float windowHeight, boolean firstFrame) {
    if (firstFrame || this.forcePositionUpdate) {
      return;
    }

    int screenW = this.getScreenWidth();
    int screenH = this.getScreenHeight();
    if (screenW <= 0 || screenH <= 0) {
      return;
    }

    this.pctX = this.position.x / screenW;
    this.pctY = this.position.y / screenH;

    if (!this.anchorInitialized) {
      this.updateAnchorFromPosition(windowWidth, windowHeight);
    } else {
      this.width = windowWidth;
      this.height = windowHeight;
    }
  }

  /**
   * Picks an anchor from the element's center. Example, 1920x1080 screen with the element at
   * (96,54) and size 100x50: the center (146,79) lies left of 640 and above 360, giving column 0,
   * row 0, index 0. The indexing requires Anchor's first nine constants to be the grid in
   * row-major order. The offset is the position minus the chosen anchor point, so
   * applyPctToPosition reproduces the same position at the same resolution.
   */
  public void updateAnchorFromPosition(float elementWidth, float elementHeight) {
    int screenW = this.getScreenWidth();
    int screenH = this.getScreenHeight();

    if (screenW <= 0 || screenH <= 0) {
      return;
    }

    float centerX = this.position.x + elementWidth * 0.5f;
    float centerY = this.position.y + elementHeight * 0.5f;

    // Pick the cell of a 3x3 screen grid that contains the element's center
    int column = centerX < (float) screenW / 3.0f ? 0 : (centerX > (float) screenW * 2.0f / 3.0f ? 2 : 1);
    int row = centerY < (float) screenH / 3.0f ? 0 : (centerY > (float) screenH * 2.0f / 3.0f ? 2 : 1);

    this.anchor = Anchor.values()[row * 3 + column];

    float anchorPosX = Anchor.getAnchorX(this.anchor, screenW, screenH, elementWidth, elementHeight);
    float anchorPosY = Anchor.getAnchorY(this.anchor, screenW, screenH, elementWidth, elementHeight);

    this.offsetX = this.position.x - anchorPosX;
    this.offsetY = this.position.y - anchorPosY;

    this.width = elementWidth;
    this.height = elementHeight;

    this.anchorInitialized = true;
  }

  /**
   * Clamps to 0.5..3.0 on read too, since scale is public and can be set directly to any value.
   */
  public float getScale() {
    return Math.max(MIN_SCALE, Math.min(MAX_SCALE, this.scale));
  }

  public void setScale(float newScale) {
    this.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
  }

  public float getScaledWidth() {
    return this.width * this.getScale();
  }

  public float getScaledHeight() {
    return this.height * this.getScale();
  }

  /**
   * Returns the position field itself, not a copy, so changes made by the caller alter the
   * module's position.
   */
  public ImVec2 getCalculatedPosition() {
    this.updatePosition();
    return this.position;
  }

  protected boolean skipImGuiSyncOneFrame = false;
  private int skipImGuiSyncFrames = 0;

  /**
   * Must run inside the module's ImGui window, since it reads ImGui.getWindowPos. After a forced
   * update clears, it skips nine more calls: one for the one-frame flag, then eight for the
   * counter.
   */
  public void syncPositionFromImGui() {
    if (this.forcePositionUpdate) {
      this.skipImGuiSyncOneFrame = true;
      this.skipImGuiSyncFrames = 8;
      return;
    }

    if (this.skipImGuiSyncOneFrame) {
      this.skipImGuiSyncOneFrame = false;
      return;
    }

    if (this.skipImGuiSyncFrames > 0) {
      this.skipImGuiSyncFrames--;
      return;
    }

    ImVec2 newPos = ImGui.getWindowPos();
    int sw = this.getScreenWidth();
    int sh = this.getScreenHeight();

    // A window at (0,0), when the fractions place the element elsewhere, is taken as not yet
    // placed, and the read is retried after four more calls.
    boolean posIsZero = newPos.x == 0.0f && newPos.y == 0.0f;
    boolean expectedNonZero = (this.pctX > 0.01f || this.pctY > 0.01f) && sw > 0 && sh > 0;

    if (posIsZero && expectedNonZero) {
      this.skipImGuiSyncFrames = 4;
      return;
    }

    if (newPos.x != this.position.x || newPos.y != this.position.y) {
      // Stores ImGui's vector itself. The settings get truncated pixels here, whereas the resize
      // path rounds them.
      this.position = newPos;

      this.updatePosSettings((int) this.position.x, (int) this.position.y);

      if (sw > 0 && sh > 0) {
        this.pctX = this.position.x / sw;
        this.pctY = this.position.y / sh;
      }
    }
  }

  /**
   * Matches a number setting by its configKey, or its name when the key is null, compared in lower
   * case. Keys ending in .pos_x, _pos_x, .position_x or _position_x take x. The y forms take y.
   * The x test runs first, so a key matching both patterns gets only x.
   */
  public void updatePosSettings(int x, int y) {
    for (Setting s : this.settings) {
      if (s instanceof NumberSetting ns) {
        String raw = ns.configKey != null ? ns.configKey : ns.name;
        // A setting with no key and no name becomes "", which matches neither pattern.
        String key = (raw == null ? "" : raw).toLowerCase(Locale.ROOT);

        if (key.equals("setting.pos_x")
          || key.endsWith(".pos_x")
          || key.endsWith("_pos_x")
          || key.equals("setting.position_x")
          || key.endsWith(".position_x")
          || key.endsWith("_position_x")) {
          ns.value = x;
          continue;
        }

        if (key.equals("setting.pos_y")
          || key.endsWith(".pos_y")
          || key.endsWith("_pos_y")
          || key.equals("setting.position_y")
          || key.endsWith(".position_y")
          || key.endsWith("_position_y")) {
          ns.value = y;
        }
      }
    }
  }

  /**
   * Only the first icon argument is kept; null or no icon leaves icon null. The keybind starts at
   * key 0 and is always the first setting.
   */
  public Mod(String name, String description, @Nullable String... icon) {
    if (icon != null && icon.length > 0)
      this.icon = icon[0];

    this.name = name;
    this.description = description;

    this.enabled = false;
    this.showOptions = false;

    keybind = new KeybindSetting("setting.Keybind", 0, this);

    addSettings(keybind);
  }

  public void addSettings(Setting... settings) {
    for (Setting s : settings)
      if (!this.settings.contains(s))
        this.settings.add(s);
  }

  public String getName() {
    // With a non-empty nameKey, the translation is used, falling back to the plain name.
    return (nameKey != null && !nameKey.isEmpty()) ? Lang.tOrFallback(nameKey, name) : name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return (descKey != null && !descKey.isEmpty()) ? Lang.tOrFallback(descKey, description) : description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getIcon() {
    return icon;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void toggle() {
    if (isEnabled())
      this.disable();
    else this.enable();
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    if (enabled)
      Client.EVENTBUS.subscribe(this);
    else Client.EVENTBUS.unsubscribe(this);
  }

  public boolean showOptions() {
    return showOptions;
  }

  public void toggleShowOptions() {
    this.showOptions = !showOptions;
  }

  /**
   * onEnable runs before subscribing, so setup finishes before the first event arrives. disable
   * likewise runs onDisable before unsubscribing.
   */
  public void enable() {
    this.onEnable();
    this.setEnabled(true);
  }

  public void disable() {
    this.onDisable();
    this.setEnabled(false);
  }

  public void onEnable() {}

  public void onDisable() {}
  
  /**
   * True only when both field_1724 and field_1687 of the client are present.
   */
  public boolean nullCheck() {
    return this.mc.field_1724 != null && this.mc.field_1687 != null;
  }
    
  /**
   * Clears the plain names, including those of the settings; getName still returns translations
   * while nameKey is set.
   */
  public void cleanStrings() {
    this.setName(null);
    this.setDescription(null);
    for (Setting setting : this.settings) {
      setting.name = null;
    }
  }

  /**
   * The optional first argument scales the background alphas, e.g. 0.5 gives a window alpha of 0.3
   * and a child alpha of 0.35. The two pushed colors and the font are popped at the end. The style
   * values are then set to fixed 4.0 values rather than restored to what they were before.
   */
  public void renderSettings(double @Nullable ... p) {
    double percent = (p == null || p.length == 0) ? 1.0 : p[0];
    
    ModSettings.text(Lang.t("ui.settings"), 1.0);

    ImGui.getStyle().setChildRounding(14.0f);
    ImGui.getStyle().setWindowPadding(15.0f, 15.0f);
    ImGui.pushFont(ImguiLoader.getDosisFont32());
    ImGui.pushStyleColor(ImGuiCol.WindowBg, 0.06f, 0.06f, 0.10f, (float) (0.6f * percent));
    ImGui.pushStyleColor(ImGuiCol.ChildBg, 0.07f, 0.07f, 0.11f, (float) (0.7f * percent));
    ImGui.getCursorPos();

    ImGui.indent(30.0f);
    for (Setting setting : this.settings) {
      if (setting instanceof RenderableSetting renderableSetting)
        renderableSetting.render();
    }
    
    ImGui.spacing();
    ImGui.separator();
    ImGui.spacing();

    if (ImGui.button(Lang.t("ui.reset_settings"))) {
      this.resetSettings();
    }
    ImGui.sameLine();
    if (ImGui.button(Lang.t("ui.reset_key"))) {
      this.resetKeybind();
    }

    ImGui.unindent();

    ImGui.popStyleColor(2);
    ImGui.popFont();
    ImGui.getStyle().setChildRounding(4.0f);
    ImGui.getStyle().setFramePadding(4.0f, 4.0f);
    ImGui.getStyle().setItemSpacing(4.0f, 4.0f);
    ImGui.getStyle().setWindowPadding(4.0f, 4.0f);
  }

  /**
   * Skips the keybind so resetting settings keeps the key; resetKeybind resets it on its own.
   */
  public void resetSettings() {
    for (Setting setting : settings) {
      if (setting instanceof KeybindSetting)
        continue;
      setting.reset();
    }
  }

  public void resetKeybind() {
    if (keybind != null)
      keybind.reset();
  }
}
