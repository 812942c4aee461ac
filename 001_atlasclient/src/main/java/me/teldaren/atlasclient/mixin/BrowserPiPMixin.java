/*
 * Draws a movable, resizable picture-in-picture view of the current browser tab after a screen
 * renders. It does this only when a browser library class can be loaded and AtlasBrowserScreen has
 * PiP active. Position and size live in static fields of AtlasBrowserScreen. This mixin reads
 * them, edits them while the left mouse button drags the window body or its right or bottom
 * border, and writes them to a JSON file when the drag ends. Drag and resize state is static, so
 * all screens share it.
 */
package me.teldaren.atlasclient.mixin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;

import me.teldaren.atlasclient.browser.AtlasBrowserScreen;
import me.teldaren.atlasclient.browser.TabManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * ══════════════════════════════════════════════════════════════
 *  Atlas — Browser PiP Renderer Mixin
 * ══════════════════════════════════════════════════════════════
 */
@Mixin(class_437.class)
public abstract class BrowserPiPMixin {

    /**
     * Null means the class has not been probed yet. The lookup runs once, and its result is
     * cached, treating any Throwable as unavailable.
     */
    @Unique
    private static Boolean atlas$mcefAvailable = null;

    @Unique
    private static boolean atlas$isMcefAvailable() {
        if (atlas$mcefAvailable == null) {
            try {
                Class.forName("de.keksuccino.rinku.Rinku");
                atlas$mcefAvailable = true;
            } catch (Throwable t) {
                atlas$mcefAvailable = false;
            }
        }
        return atlas$mcefAvailable;
    }

    /**
     * These fields are static, so a drag begun on one screen continues if another screen renders
     * next.
     */
    @Unique private static boolean atlas$pipDragging = false;
    @Unique private static boolean atlas$pipResizing = false;
    @Unique private static double atlas$pipDragOffsetX = 0, atlas$pipDragOffsetY = 0;

    /**
     * Width of the right and bottom band that starts a resize instead of a drag.
     */
    @Unique
    private static final int atlas$BORDER_THICKNESS = 10;

    /**
     * Resolved at class load, under the directory given by field_1697 of the client instance.
     */
    @Unique
    private static final File atlas$PIP_CONFIG = new File(class_310.method_1551().field_1697, "config/mcef/atlas/pip_config.json");
    @Unique
    private static final Gson atlas$GSON = new Gson();
    @Unique
    private static boolean atlas$pipConfigLoaded = false;

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void atlas$renderPiPOnScreen(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (!atlas$isMcefAvailable()) return;

        class_310 mc = class_310.method_1551();

        // Config yükle (ilk seferinde)
        if (!atlas$pipConfigLoaded) {
            // Loading happens before the active check, so saved bounds are already in place when
            // PiP is turned on.
            atlas$loadPipConfig();
            atlas$pipConfigLoaded = true;
        }

        if (!AtlasBrowserScreen.pipActive || AtlasBrowserScreen.currentInstance == null) {
            return;
        }

        // Browser ekranındayken PiP ile etkileşim yoksa burada çizme
        if ((((Object)this) instanceof AtlasBrowserScreen) && !AtlasBrowserScreen.pipInteracting) {
            return;
        }

        // Sol mouse tuşu basılı mı? (GLFW ile kontrol)
        boolean leftMouseDown = GLFW.glfwGetMouseButton(
            GLFW.glfwGetCurrentContext(), 
            GLFW.GLFW_MOUSE_BUTTON_LEFT
        ) == GLFW.GLFW_PRESS;

        // The bounds are inclusive, so the right and bottom edge pixels count as inside.
        boolean isMouseOver = mouseX >= AtlasBrowserScreen.pipX && mouseX <= AtlasBrowserScreen.pipX + AtlasBrowserScreen.pipW &&
                              mouseY >= AtlasBrowserScreen.pipY && mouseY <= AtlasBrowserScreen.pipY + AtlasBrowserScreen.pipH;

        // Bilgilendirme mesajı
        class_2561 pipKey = atlas$getKeyName("key.atlas.browser.pip");
        class_2561 browserKey = atlas$getKeyName("key.atlas.browser.toggle");
        String pipKeyStr = pipKey.getString();
        String browserKeyStr = browserKey.getString();
        class_2561 infoText = Lang.tText("ui.hint.pip_controls", "Press " + pipKeyStr + " to show/hide PiP, " + browserKeyStr + " to open full browser");
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();
        int textWidth = mc.field_1772.method_27525(infoText);
        // The hint is drawn on every frame while PiP is active, centred horizontally 60 pixels
        // above the bottom and before any interaction handling.
        context.method_27535(mc.field_1772, infoText, screenWidth / 2 - textWidth / 2, screenHeight - 60, 0xFFFFFF);

        // Etkileşim Kontrolleri (Resize / Drag)
        if (leftMouseDown) {
            // A new interaction starts only on a press over the window while nothing else is in
            // progress. Points left of and above the border band start a drag, and anything in the
            // right or bottom band starts a resize. For example, with pipX 100 and pipW 200,
            // mouseX 291 is past 290 and resizes.
            if (!atlas$pipDragging && !atlas$pipResizing && isMouseOver) {
                 if (mouseX <= AtlasBrowserScreen.pipX + AtlasBrowserScreen.pipW - atlas$BORDER_THICKNESS &&
                     mouseY <= AtlasBrowserScreen.pipY + AtlasBrowserScreen.pipH - atlas$BORDER_THICKNESS) {
                     atlas$pipDragging = true;
                     // Storing the grab offset keeps the same point of the window under the cursor
                     // while dragging.
                     atlas$pipDragOffsetX = mouseX - AtlasBrowserScreen.pipX;
                     atlas$pipDragOffsetY = mouseY - AtlasBrowserScreen.pipY;
                 } else {
                     atlas$pipResizing = true;
                 }
                 AtlasBrowserScreen.pipInteracting = true;
            }

            if (atlas$pipResizing) {
                // Resizing keeps the top-left corner fixed and never shrinks the window below 80
                // by 45.
                AtlasBrowserScreen.pipW = Math.max(80, mouseX - AtlasBrowserScreen.pipX);
                AtlasBrowserScreen.pipH = Math.max(45, mouseY - AtlasBrowserScreen.pipY);
            } else if (atlas$pipDragging) {
                AtlasBrowserScreen.pipX = (int) (mouseX - atlas$pipDragOffsetX);
                AtlasBrowserScreen.pipY = (int) (mouseY - atlas$pipDragOffsetY);
            }

        } else {
            // Sürükleme/boyutlandırma bittiyse konumu kaydet
            if ((atlas$pipDragging || atlas$pipResizing)) {
                 atlas$savePipConfig();
            }
            atlas$pipDragging = false;
            atlas$pipResizing = false;

            // Hovering keeps the interacting flag set, which keeps the green border and lets the
            // window draw over the browser screen.
            if (!isMouseOver) {
                 AtlasBrowserScreen.pipInteracting = false;
            }
        }

        // PiP İçeriğini çiz
        TabManager tm = AtlasBrowserScreen.getTabManager();
        if (tm != null && tm.getCurrent() != null) {
            Object browserObj = atlas$getBrowserObject(tm.getCurrent());
            // Without the reflected browser object nothing more is drawn, though the hint is
            // already on screen.
            if (browserObj == null) return;

            int px = AtlasBrowserScreen.pipX;
            int py = AtlasBrowserScreen.pipY;
            int pw = AtlasBrowserScreen.pipW;
            int ph = AtlasBrowserScreen.pipH;

            // Border
            int color = AtlasBrowserScreen.pipInteracting ? 0xFF00FF00 : 0xFFFFFFFF;
            // The border rectangle sits one pixel outside the window on every side, and the
            // content covers its inner part.
            context.method_25294(px - 1, py - 1, px + pw + 1, py + ph + 1, color);

            // Texture render
            class_2960 tex = AtlasBrowserScreen.getBrowserTextureIdentifierFromObject(browserObj);
            boolean ready = AtlasBrowserScreen.isBrowserTextureReadyFromObject(browserObj);
            // Until the texture is ready, a dark placeholder labelled PiP is drawn instead.
            if (ready && tex != null) {
                context.method_25291(class_10799.field_56883, tex, px, py, 0, 0, pw, ph, pw, ph, -1);
            } else {
                context.method_25294(px, py, px + pw, py + ph, 0xFF1A1A2E);
                context.method_25300(mc.field_1772, "PiP", px + pw / 2, py + ph / 2 - 4, 0xA0A0A0);
            }
        }
    }

    @Unique
    private static Object atlas$getBrowserObject(TabManager.BrowserTab tab) {
        try {
            // The tab's browser field is read by reflection, and any failure, including a missing
            // field, yields null.
            Field f = TabManager.BrowserTab.class.getDeclaredField("browser");
            f.setAccessible(true);
            return f.get(tab);
        } catch (Exception e) {
            return null;
        }
    }

    /** KeyMapping ID'sinden locale-aware key adı alır. */
    @Unique
    private static class_2561 atlas$getKeyName(String keyName) {
        class_304[] keys = class_310.method_1551().field_1690.field_1839;
        if (keys == null) return class_2561.method_43470("?");
        // Key mappings are matched through a reflected id field. A missing array, no match or a
        // reflection error gives a ? placeholder.
        return Arrays.stream(keys)
                .filter(m -> {
                    try {
                        Field f = m.getClass().getDeclaredField("id");
                        f.setAccessible(true);
                        return keyName.equals(f.get(m));
                    } catch (Exception e) { return false; }
                })
                .findFirst()
                .map(class_304::method_16007)
                .orElse(class_2561.method_43470("?"));
    }

    @Unique
    private static void atlas$savePipConfig() {
        try {
            JsonObject json = new JsonObject();
            json.addProperty("x", AtlasBrowserScreen.pipX);
            json.addProperty("y", AtlasBrowserScreen.pipY);
            json.addProperty("w", AtlasBrowserScreen.pipW);
            json.addProperty("h", AtlasBrowserScreen.pipH);

            // Parent directories are created on the first save. All write errors are ignored, so a
            // failed save only loses the position.
            if (!atlas$PIP_CONFIG.getParentFile().exists()) atlas$PIP_CONFIG.getParentFile().mkdirs();
            try (FileWriter w = new FileWriter(atlas$PIP_CONFIG)) {
                atlas$GSON.toJson(json, w);
            }
        } catch (Exception ignored) {}
    }

    @Unique
    private static void atlas$loadPipConfig() {
        // A missing file or missing key keeps the current values, and parse errors are ignored the
        // same way.
        if (!atlas$PIP_CONFIG.exists()) return;
        try (FileReader r = new FileReader(atlas$PIP_CONFIG)) {
            JsonObject json = atlas$GSON.fromJson(r, JsonObject.class);
            if (json != null) {
                if (json.has("x")) AtlasBrowserScreen.pipX = json.get("x").getAsInt();
                if (json.has("y")) AtlasBrowserScreen.pipY = json.get("y").getAsInt();
                if (json.has("w")) AtlasBrowserScreen.pipW = json.get("w").getAsInt();
                if (json.has("h")) AtlasBrowserScreen.pipH = json.get("h").getAsInt();
            }
        } catch (Exception ignored) {}
    }
}
