/*
 * Keeps the shared state and behaviour of one on-screen HUD element: identity, size, colours,
 * opacity, border and a position saved as fractions of the screen. The values are loaded from a
 * HudConfig and written back to it by every setter. applyConfig reads all settings, then sizes the
 * element from its base size and scale, then turns the saved position into pixels, moving older
 * position formats over on the way. tick and onResolutionChanged recompute the pixel position from
 * the fractions. Dragging calls setPosition, and onDragEnd then saves the config and tells the Mod
 * that owns this element to reload its position. The drawing helpers, the rainbow colour and a
 * one-entry text-width cache are there for subclasses.
 */
package me.teldaren.atlasclient.hud;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.hud.config.HudConfig;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.ModManager;
import me.teldaren.atlasclient.mod.mods.ArmorMod;
import me.teldaren.atlasclient.mod.mods.BiomeMod;
import me.teldaren.atlasclient.mod.mods.CPSMod;
import me.teldaren.atlasclient.mod.mods.CoordsMod;
import me.teldaren.atlasclient.mod.mods.DimensionMod;
import me.teldaren.atlasclient.mod.mods.FPSMod;
import me.teldaren.atlasclient.mod.mods.ItemInfoMod;
import me.teldaren.atlasclient.mod.mods.PickupNotifierMod;
import me.teldaren.atlasclient.mod.mods.PingMod;
import me.teldaren.atlasclient.mod.mods.ServerIPMod;
import me.teldaren.atlasclient.mod.mods.SpeedMod;
import me.teldaren.atlasclient.mod.mods.TimeMod;
import me.teldaren.atlasclient.mod.mods.TimerMod;
import me.teldaren.atlasclient.mod.mods.TpsMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * Abstract base implementation for HUD elements.
 * Provides common functionality for all HUD elements.
 */
public abstract class AbstractHudElement implements HudElement {

    // Element identification
    protected final String id;
    protected final String name;
    protected final class_2960 icon;
    protected final int version;

    // Position and size (pixels, computed from percentage at runtime)
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    /**
     * setSize changes width/height without touching these, so the next applyScale replaces a size
     * set there whenever a base size is known.
     */
    protected int baseWidth;   // Size before scaling (for resolution/scale changes)
    protected int baseHeight;

    // Common properties
    protected boolean enabled = false;
    protected boolean visible = true;
    protected boolean rgbMode = false;
    protected boolean background = true;
    protected boolean textShadow = false;
    protected boolean border = false;

    // Colors and opacity
    protected int color = 0xFFFFFFFF;
    /**
     * The alpha byte here is replaced in drawBackground by one worked out from backgroundOpacity,
     * so only the RGB part of this value shows.
     */
    protected int backgroundColor = 0x80000000;
    protected float backgroundOpacity = 0.5f;
    protected float textOpacity = 1.0f;
    protected float scale = 1.0f;

    // Border settings
    protected int borderColor = 0xFFFFFFFF;
    protected int borderWidth = 1;

    // Minecraft client
    protected final class_310 mc = class_310.method_1551();

    // Configuration
    protected HudConfig config;

    // Cached colors for RGB mode (performance optimization)
    private int cachedRgbColor = 0xFFFF0000;
    /**
     * Time in milliseconds when cachedRgbColor was last recomputed; zero makes the first
     * getSmoothRgbColor call compute it.
     */
    private long lastRgbUpdate = 0;
    private static final long RGB_UPDATE_INTERVAL = 33; // ~30 updates per second for color cycling

    // Text rendering optimization
    private String cachedText = null;
    /**
     * Holds the width of cachedText only; -1 until the first getCachedTextWidth call.
     */
    private int cachedTextWidth = -1;

    // Normalized screen position (0.0-1.0), the source of truth
    // x,y are derived from this every tick
    protected float xPct = 0.0f;
    /**
     * These fractions are what is saved. Values below zero give a pixel position of 0 in
     * recalcPixelPosition, and nothing caps values above 1.
     */
    protected float yPct = 0.0f;

    /**
     * A default HudConfig is made here so the setters can write to config before applyConfig or
     * init brings in a saved one.
     */
    protected AbstractHudElement(String id, String name, class_2960 icon, int version) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.version = version;
        this.config = new HudConfig(id, version);
    }

    @Override
    public String getId() { return id; }

    /**
     * Maps known ids to translation keys and returns Lang.t of that key; any other id returns the
     * name given to the constructor.
     */
    @Override
    public String getName() {
        // Try to resolve the name from i18n using the correct key per HUD id
        String key = switch (id) {
            case "fps_hud" -> "hud.fps_indicator";
            case "coordinates_hud" -> "hud.coordinates";
            case "cps_hud" -> "hud.cps_indicator";
            case "ping_hud" -> "hud.ping_indicator";
            case "tps_hud" -> "hud.tps_indicator";
            case "biome_hud" -> "hud.biome_indicator";
            case "dimension_hud" -> "hud.dimension_indicator";
            case "timer_hud" -> "hud.timer";
            case "speed_hud" -> "hud.speed_indicator";
            case "serverip_hud" -> "hud.server_ip";
            case "time_hud" -> "hud.game_time";
            case "entity_inspect_hud" -> "hud.entity_inspect.title";
            case "block_indicator_hud" -> "mod.blockindicator.name";
            case "pickup_notifier_hud" -> "hud.pickup_notifier";
            case "item_info_hud" -> "hud.item_info";
            case "armor_hud" -> "hud.armor";
            default -> null;
        };
        if (key != null) {
            return Lang.t(key);
        }
        return this.name;
    }

    @Override
    public class_2960 getIcon() { return icon; }

    @Override
    public int getVersion() { return version; }

    @Override
    public HudConfig getConfig() { return config; }

    /**
     * The order matters: scale must be read before applyScale, and the size must be known before
     * an anchor position is moved over, because a right or bottom anchor subtracts the width or
     * height.
     */
    @Override
    public void applyConfig(HudConfig config) {
        this.config = config;

        // The defaults given here match the field starting values, so a config with no keys gives
        // the same state as a new element.
        this.enabled = config.getBoolean("enabled", false);
        this.visible = config.getBoolean("visible", true);

        // Load scale first (affects size)
        this.scale = config.getFloat("scale", 1.0f);

        // The colour is stored as ARGB, but the drawing helpers take only its RGB part and get
        // alpha from textOpacity.
        this.color = config.getInt("color", 0xFFFFFFFF);
        this.rgbMode = config.getBoolean("rgbMode", false);
        this.background = config.getBoolean("background", true);
        this.backgroundColor = config.getInt("backgroundColor", 0x80000000);
        this.backgroundOpacity = config.getFloat("backgroundOpacity", 0.5f);
        this.textShadow = config.getBoolean("textShadow", false);
        this.textOpacity = config.getFloat("textOpacity", 1.0f);
        this.border = config.getBoolean("border", false);
        this.borderColor = config.getInt("borderColor", 0xFFFFFFFF);
        this.borderWidth = config.getInt("borderWidth", 1);

        // Apply scale to get current size
        applyScale();

        // Migrate position: check for percentage first, then old formats
        if (config.hasKey("xPct") && config.hasKey("yPct")) {
            // Already in percentage format
            this.xPct = config.getFloat("xPct", 0f);
            // The fraction format wins whenever both keys exist, even if old anchor or pixel keys
            // are still in the config.
            this.yPct = config.getFloat("yPct", 0f);
            recalcPixelPosition();
        } else if (config.hasKey("anchorX") && config.hasKey("offsetX")) {
            // Migrate from old anchor-based format
            migrateFromAnchorFormat(config);
        } else {
            // Migrate from raw pixel format (x, y)
            int rawX = config.getInt("x", 0);
            // If the screen size is not yet positive, pixelToPercent leaves xPct/yPct as they
            // were, which for a new element is 0, 0.
            int rawY = config.getInt("y", 0);
            pixelToPercent(rawX, rawY);
            recalcPixelPosition();
        }

        // Runs after every field and position is set, so the owning Mod syncs from the final
        // values.
        onConfigLoaded();
    }

    /**
     * Migrate from the old anchor-based position format (anchorX, anchorY, offsetX, offsetY).
     */
    private void migrateFromAnchorFormat(HudConfig config) {
        // Rebuilds the top-left pixel from an anchor and offset. With screen width 400, anchorX 1,
        // offsetX 10 and width 60, px = 400 - 10 - 60 = 330, so xPct = 0.825. Any anchor value
        // other than 0 is treated as right or bottom.
        int sw = getScreenWidth();
        int sh = getScreenHeight();
        if (sw <= 0 || sh <= 0) {
            // Fallback: use the raw x/y pixel values
            int rawX = config.getInt("x", 0);
            int rawY = config.getInt("y", 0);
            pixelToPercent(rawX, rawY);
        } else {
            int anchorX = config.getInt("anchorX", 0);
            int anchorY = config.getInt("anchorY", 0);
            int offsetX = config.getInt("offsetX", 0);
            int offsetY = config.getInt("offsetY", 0);
            // A width of zero means no base size was set before loading, so a guess is used in its
            // place.
            int w = width > 0 ? width : 50;  // fallback for unknown width
            int h = height > 0 ? height : 10; // fallback for unknown height

            int px, py;
            if (anchorX == 0) { // left
                px = offsetX;
            } else { // right
                px = sw - offsetX - w;
            }
            if (anchorY == 0) { // top
                py = offsetY;
            } else { // bottom
                py = sh - offsetY - h;
            }
            pixelToPercent(px, py);
        }
        recalcPixelPosition();

        // Remove old keys and save percentage format
        config.remove("anchorX");
        // Once the anchor keys are gone, the next load takes the xPct/yPct branch, so the move
        // happens once per config.
        config.remove("anchorY");
        config.remove("offsetX");
        config.remove("offsetY");
        savePctToConfig();
    }

    @Override
    public void onConfigLoaded() {
        // Sync position to the controlling Mod
        syncControllingMod();
    }

    @Override
    public void onConfigSaved() {
        // Can be overridden by implementations
    }

    @Override
    public void resetToDefaults() {
        // applyConfig runs again so that the fields, size and position all pick up the reset
        // values.
        config.resetToDefaults();
        applyConfig(config);
    }

    @Override
    public void tick() {
        // Pixels are recomputed every tick, so a window resize takes effect within one tick even
        // without onResolutionChanged.
        recalcPixelPosition();
    }

    @Override
    public void render(class_332 context, float tickDelta, double mouseX, double mouseY) {
        // Hidden or disabled elements draw nothing; otherwise the call goes to the subclass render
        // overload with editor mode off.
        if (!isEnabled() || !isVisible()) return;
        render(context, false, mouseX, mouseY); // Default: not in editor mode
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Claims the click whenever it lands inside the bounds; the button is not checked.
        return isHovered(mouseX, mouseY);
    }

    @Override
    public boolean isHovered(double mouseX, double mouseY) {
        // Both edges are inclusive, so a 60-pixel-wide element answers across 61 columns, from x
        // to x + 60.
        return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
    }

    @Override
    public boolean isResizing(double mouseX, double mouseY) {
        // The resize handle is an 11-by-11-pixel square centred on the bottom-right corner,
        // reaching 5 pixels past each edge.
        int edge = 5;
        return mouseX >= x + width - edge && mouseX <= x + width + edge &&
               mouseY >= y + height - edge && mouseY <= y + height + edge;
    }

    @Override
    public void setPosition(int x, int y) {
        // Pixels are stored as given, without the clamp to zero; the next recalcPixelPosition
        // replaces them, so a drag to x = -3 saves a negative xPct that later shows at 0.
        this.x = x;
        this.y = y;
        pixelToPercent(x, y);
        savePctToConfig();
    }

    /**
     * Called when a drag operation ends. Saves configuration to persist position changes
     * and syncs position to the controlling Mod if one exists (e.g., ItemInfoMod owns item_info_hud).
     */
    @Override
    public void onDragEnd() {
        // Save the HUD config
        HudConfigManager.saveConfig(this);

        // Also save HUD positions
        try {
            // Any failure here is swallowed so that syncing the owning Mod below still runs.
            Client.configManager().saveHudPosition();
        } catch (Exception ignored) {}

        // Sync position to the controlling Mod (if any)
        syncControllingMod();
    }

    /**
     * Sync HUD position to the controlling Mod instance.
     * For HUDs that are owned by a Mod (e.g., item_info_hud → ItemInfoMod),
     * this ensures the Mod's internal position values see the update immediately.
     */
    public void syncControllingMod() {
        // Three ids reach their Mod through a static instance; the rest look up the Mod by class
        // through syncMod. Ids not listed do nothing, and any exception is dropped.
        try {
            switch (this.id) {
                case "item_info_hud" -> {
                    var m = ItemInfoMod.INSTANCE;
                    if (m != null) m.syncPositionFromHud();
                }
                case "armor_hud" -> {
                    var m = ArmorMod.INSTANCE;
                    if (m != null) m.syncPositionFromHud();
                }
                case "pickup_notifier_hud" -> {
                    var m = PickupNotifierMod.getInstance();
                    if (m != null) m.syncPositionFromHud();
                }
                case "fps_hud" -> syncMod(AtlasHudManager.FPS_HUD, FPSMod.class);
                case "coordinates_hud" -> syncMod(AtlasHudManager.COORDINATES_HUD, CoordsMod.class);
                case "biome_hud" -> syncMod(AtlasHudManager.BIOME_HUD, BiomeMod.class);
                case "cps_hud" -> syncMod(AtlasHudManager.CPS_HUD, CPSMod.class);
                case "ping_hud" -> syncMod(AtlasHudManager.PING_HUD, PingMod.class);
                case "tps_hud" -> syncMod(AtlasHudManager.TPS_HUD, TpsMod.class);
                case "dimension_hud" -> syncMod(AtlasHudManager.DIMENSION_HUD, DimensionMod.class);
                case "speed_hud" -> syncMod(AtlasHudManager.SPEED_HUD, SpeedMod.class);
                case "timer_hud" -> syncMod(AtlasHudManager.TIMER_HUD, TimerMod.class);
                case "time_hud" -> syncMod(AtlasHudManager.TIME_HUD, TimeMod.class);
                case "serverip_hud" -> syncMod(AtlasHudManager.SERVERIP_HUD, ServerIPMod.class);
            }
        } catch (Exception ignored) {}
    }

    private <T extends Mod> void syncMod(HudElement hudElement, Class<T> modClass) {
        try {
            ModManager mm = Client.modManager();
            if (mm == null) return;
            T mod = mm.getMod(modClass);
            if (mod == null) return;
            // The method is found by name through reflection, so a Mod without a public
            // syncPositionFromHud fails quietly here.
            mod.getClass().getMethod("syncPositionFromHud").invoke(mod);
        } catch (Exception ignored) {}
    }

    @Override
    public void onResolutionChanged() {
        // Size is worked out before position so both reflect the new screen in the same call.
        applyScale();
        recalcPixelPosition();
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setBaseSize(int baseWidth, int baseHeight) {
        // Setting the base size resizes the element straight away at the current scale.
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        applyScale();
    }

    @Override
    public int getX() { return x; }

    @Override
    public int getY() { return y; }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        config.set("enabled", enabled);
    }

    @Override
    public boolean isVisible() { return visible; }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        config.set("visible", visible);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        config.set("color", color);
    }

    @Override
    public int getColor() { return color; }

    @Override
    public void setRgbMode(boolean rgbMode) {
        this.rgbMode = rgbMode;
        config.set("rgbMode", rgbMode);
    }

    @Override
    public boolean isRgbMode() { return rgbMode; }

    @Override
    public void setBackground(boolean background) {
        this.background = background;
        config.set("background", background);
    }

    @Override
    public boolean hasBackground() { return background; }

    @Override
    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        config.set("backgroundColor", color);
    }

    @Override
    public int getBackgroundColor() { return backgroundColor; }

    @Override
    public void setBackgroundOpacity(float opacity) {
        // Opacities are clamped to 0..1 before being stored, so the saved value is always the
        // clamped one.
        this.backgroundOpacity = Math.max(0.0f, Math.min(1.0f, opacity));
        config.set("backgroundOpacity", this.backgroundOpacity);
    }

    @Override
    public float getBackgroundOpacity() { return backgroundOpacity; }

    @Override
    public void setTextShadow(boolean shadow) {
        this.textShadow = shadow;
        config.set("textShadow", shadow);
    }

    @Override
    public boolean hasTextShadow() { return textShadow; }

    @Override
    public void setTextOpacity(float opacity) {
        this.textOpacity = Math.max(0.0f, Math.min(1.0f, opacity));
        config.set("textOpacity", this.textOpacity);
    }

    @Override
    public float getTextOpacity() { return textOpacity; }

    @Override
    public void setScale(float scale) {
        // Scale is kept between 0.1 and 5.0; the position is recomputed after resizing so x/y
        // match the current screen.
        this.scale = Math.max(0.1f, Math.min(5.0f, scale));
        config.set("scale", this.scale);
        applyScale();
        recalcPixelPosition();
    }

    @Override
    public float getScale() { return scale; }

    @Override
    public void setBorder(boolean border) {
        this.border = border;
        config.set("border", border);
    }

    @Override
    public boolean hasBorder() { return border; }

    @Override
    public void setBorderColor(int color) {
        this.borderColor = color;
        config.set("borderColor", color);
    }

    @Override
    public int getBorderColor() { return borderColor; }

    @Override
    public void setBorderWidth(int width) {
        // Widths outside 0..10 are clamped; 0 turns border drawing off in drawBackground.
        this.borderWidth = Math.max(0, Math.min(10, width));
        config.set("borderWidth", this.borderWidth);
    }

    @Override
    public int getBorderWidth() { return borderWidth; }

    /**
     * Apply scale to actual size based on base size.
     */
    protected void applyScale() {
        // Without a base size the width and height stay as they were, for example as set by
        // setSize. With base 60x10 and scale 1.5 the result is 90x15; the minimum of 1 keeps a
        // tiny scale from giving zero size.
        if (baseWidth <= 0 || baseHeight <= 0) return;
        this.width = Math.max(1, Math.round(baseWidth * scale));
        this.height = Math.max(1, Math.round(baseHeight * scale));
    }

    // ===== Percentage position helpers =====

    /**
     * Convert pixel position to percentage (0.0-1.0).
     */
    private void pixelToPercent(int px, int py) {
        // When either dimension is not positive nothing changes, so a failed conversion keeps the
        // earlier fractions.
        int sw = getScreenWidth();
        int sh = getScreenHeight();
        if (sw > 0 && sh > 0) {
            this.xPct = (float) px / sw;
            this.yPct = (float) py / sh;
        }
    }

    /**
     * Recalculate pixel position from current percentage.
     */
    private void recalcPixelPosition() {
        int sw = getScreenWidth();
        int sh = getScreenHeight();
        if (sw > 0 && sh > 0) {
            // With xPct 0.825 on a 400-pixel screen, x = round(330.0) = 330; a negative product
            // becomes 0.
            this.x = Math.max(0, Math.round(xPct * sw));
            this.y = Math.max(0, Math.round(yPct * sh));
        }
    }

    /** Save current xPct/yPct to config */
    private void savePctToConfig() {
        // Only writes to the in-memory config; HudConfigManager.saveConfig makes it persist.
        config.set("xPct", xPct);
        config.set("yPct", yPct);
    }

    private int getScreenWidth() {
        return mc.method_22683().method_4486();
    }

    private int getScreenHeight() {
        return mc.method_22683().method_4502();
    }

    /**
     * Draw background for this element.
     */
    protected void drawBackground(class_332 context) {
        if (background) {
            // Opacity 0.5 gives alpha (int) 127.5 = 127, so the default background becomes
            // 0x7F000000 and the 0x80 alpha in backgroundColor is dropped.
            int alpha = (int) (255 * backgroundOpacity);
            int argb = (backgroundColor & 0x00FFFFFF) | (alpha << 24);

            context.method_25294(x, y, x + width, y + height, argb);

            // Draw border AFTER background so it's on top
            if (border && borderWidth > 0) {
                // Borders are drawn only when the background is on; with background off no border
                // shows, whatever the border setting.
                drawBorder(context);
            }
        }
    }

    /**
     * Draw border around element.
     */
    protected void drawBorder(class_332 context) {
        // The border takes its alpha from backgroundOpacity, so fading the background fades the
        // border as well.
        int alpha = (int) (255 * backgroundOpacity);
        int argb = (borderColor & 0x00FFFFFF) | (alpha << 24);

        // All four strips lie inside the element bounds, so a border never makes the element
        // bigger; the corners are drawn twice.
        context.method_25294(x, y, x + width, y + borderWidth, argb);  // Top
        context.method_25294(x, y + height - borderWidth, x + width, y + height, argb);  // Bottom
        context.method_25294(x, y, x + borderWidth, y + height, argb);  // Left
        context.method_25294(x + width - borderWidth, y, x + width, y + height, argb);  // Right
    }

    /**
     * Draw text with current settings.
     */
    protected void drawText(class_332 context, String text, int x, int y) {
        // Text alpha comes from textOpacity; 1.0 gives 255, fully opaque.
        int alpha = (int) (255 * textOpacity);
        int argb = (color & 0x00FFFFFF) | (alpha << 24);

        // Always uses the stored colour; a subclass that wants rainbow text passes
        // getSmoothRgbColor itself.
        context.method_51433(mc.field_1772, text, x, y, argb, textShadow);
    }

    /**
     * Get cached text width for performance optimization.
     */
    protected int getCachedTextWidth(String text) {
        // Only one string is cached, so switching between two strings measures on each switch.
        if (!text.equals(cachedText)) {
            cachedText = text;
            cachedTextWidth = mc.field_1772.method_1727(text);
        }
        return cachedTextWidth;
    }

    /**
     * Draw text centered at position.
     */
    protected void drawCenteredText(class_332 context, String text, int x, int y) {
        int alpha = (int) (255 * textOpacity);
        int argb = (color & 0x00FFFFFF) | (alpha << 24);

        // Measured fresh on every call; getCachedTextWidth is not used here.
        int w = mc.field_1772.method_1727(text);

        // Integer halving shifts odd widths left: width 31 starts 15 pixels left of x.
        context.method_51433(mc.field_1772, text, x - (w / 2), y, argb, textShadow);
    }

    /**
     * RGB color cycle: red -> yellow -> green -> cyan -> blue -> magenta -> red
     */
    private static final int[] RGB_COLORS = {
        0xFFFF0000, // Red
        0xFFFFFF00, // Yellow
        0xFF00FF00, // Green
        0xFF00FFFF, // Cyan
        0xFF0000FF, // Blue
        0xFFFF00FF, // Magenta
        0xFFFF0000  // Red (loop back)
    };

    /**
     * Get smoothly cycling rainbow color.
     */
    protected int getSmoothRgbColor() {
        // Example: when now % 4000 = 1000, progress 0.25 gives segment 1.5, which blends yellow
        // and green at t 0.5 into 0xFF7FFF00. Between recomputes, which happen at most every 33
        // ms, the last colour is returned.
        long now = System.currentTimeMillis();

        // Only update color cache at reduced rate for performance
        if (now - lastRgbUpdate >= RGB_UPDATE_INTERVAL) {
            float progress = (now % 4000) / 4000.0f; // 4 second cycle
            float segment = progress * (RGB_COLORS.length - 1);

            int startIndex = (int) segment;
            // progress stays below 1, so segment stays below 6 and startIndex at most 5; the min
            // only keeps endIndex within the array.
            int endIndex = Math.min(startIndex + 1, RGB_COLORS.length - 1);
            float t = segment - startIndex;

            cachedRgbColor = interpolateColor(RGB_COLORS[startIndex], RGB_COLORS[endIndex], t);

            lastRgbUpdate = now;
        }

        return cachedRgbColor;
    }

    /**
     * Interpolate between two ARGB colors.
     */
    protected int interpolateColor(int color1, int color2, float t) {
        // Only RGB is blended and the result is always opaque; the casts truncate, so red 255 to 0
        // at t 0.5 gives 127.
        t = Math.max(0, Math.min(1, t));

        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;

        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;

        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int b = (int) (b1 + (b2 - b1) * t);

        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Draw editing overlay when in edit mode.
     */
    protected void drawEditingOverlay(class_332 context) {
        // Semi-transparent background
        context.method_25294(x, y, x + width, y + height, 0x30FFFFFF);

        // Border
        context.method_25294(x, y, x + width, y + 1, 0xFFFFFFFF);  // Top
        // A one-pixel white outline inside the bounds, drawn over the translucent white fill.
        context.method_25294(x, y + height - 1, x + width, y + height, 0xFFFFFFFF);  // Bottom
        context.method_25294(x, y, x + 1, y + height, 0xFFFFFFFF);  // Left
        context.method_25294(x + width - 1, y, x + width, y + height, 0xFFFFFFFF);  // Right
    }

    @Override
    public boolean isValid() {
        // An empty or null id or name makes the element invalid.
        return id != null && !id.isEmpty() && name != null && !name.isEmpty();
    }

    /**
     * Loading goes through HudConfigManager, which decides where the saved config comes from.
     */
    @Override
    public void init() {
        // Load configuration
        HudConfigManager.loadConfig(this);
    }

    @Override
    public class_437 getConfigScreen(class_437 parent) {
        // Each call builds a new config screen for this element, returning to the given parent
        // screen.
        return new BaseHudConfigScreen(parent, this);
    }
}
