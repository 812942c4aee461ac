/*
 * Embeds a Dear ImGui context in the game window and builds one ImGui frame each time
 * onFrameRender runs. Setup creates the context, builds a font atlas from bundled font files, and
 * hooks either GLFW or the Pojav input backend; the OpenGL3 renderer backend is created lazily on
 * the first frame that has a usable GL context. Each frame syncs the display size, starts the
 * platform and renderer frames, and draws the registered Renderable set in fixed layers: HUD
 * elements, the HUD editor overlay, Atlas menus, then the pause menu. It then renders the draw
 * data into the framebuffer tied to method_1522 and runs queued post-frame actions. All state is
 * static and shared: the render stack with its deferred removals, font handles, texture ids,
 * input-capture flags, draw counters and a one-shot framebuffer capture request, all reset by
 * dispose.
 */
package me.teldaren.atlasclient.gui;

import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import imgui.ImFont;
import imgui.ImFontAtlas;
import imgui.ImFontConfig;
import imgui.ImFontGlyphRangesBuilder;
import imgui.ImGui;
import imgui.ImGuiIO;
import imgui.ImGuiStyle;
import imgui.ImVec4;
import imgui.flag.ImGuiCol;
import imgui.flag.ImGuiConfigFlags;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.gui.platform.PojavGlProfile;
import me.teldaren.atlasclient.gui.platform.PojavImGuiInputBackend;
import me.teldaren.atlasclient.gui.platform.PojavImGuiNativeLoader;
import me.teldaren.atlasclient.hud.gui.HudElementsEditorScreen;
import me.teldaren.atlasclient.menu.AtlasPauseMenu;
import me.teldaren.atlasclient.menu.AtlasPauseScreen;
import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.CosmeticsPanel;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SupportMenu;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.utils.Lang;
import me.teldaren.atlasclient.utils.PojavUtils;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10865;
import net.minecraft.class_10868;
import net.minecraft.class_276;
import net.minecraft.client.main.Main;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * Every member is static and the constructor is private, so all callers share one ImGui context,
 * one render stack and one set of fonts for the whole process.
 */
@SuppressWarnings("ALL")
public class ImguiLoader {

    /**
     * Insertion order is draw order within each layer of onFrameRender; bringToFront moves an
     * entry to the end so it is drawn last and appears on top.
     */
    private static final Set<Renderable> renderstack = new LinkedHashSet<>();
    /**
     * Removals are deferred here and applied only at the end of endFrame, so a renderable can
     * queue its own removal while it is being drawn; addRenderable and bringToFront take an entry
     * back out of this set.
     */
    private static final Set<Renderable> toRemove = new HashSet<>();
    /**
     * Updated by captureDrawTelemetry after every ImGui.render; volatile so that another thread
     * can read the counters without locking.
     */
    private static volatile long renderedFrameCount = 0L;
    private static volatile int lastDrawListCount = 0;
    private static volatile int lastDrawCommandCount = 0;
    private static volatile int lastDrawVertexCount = 0;
    private static volatile int lastDrawIndexCount = 0;
    /**
     * A capture is requested by setting pendingFramebufferCapture;
     * capturePresentedFramebufferIfRequested clears it, writes the PNG and then sets
     * completedFramebufferCapture to the same absolute path.
     */
    private static volatile Path pendingFramebufferCapture;
    private static volatile Path completedFramebufferCapture;
    /**
     * imguiInitialized means a context and input backend exist; imguiContextDestroyed is set by
     * dispose and stops onFrameRender from creating a context again on its own.
     */
    private static volatile boolean imguiInitialized = false;
    private static volatile boolean imguiContextDestroyed = false;
    /**
     * Dirty flag for the colour theme: cleared by reapplyTheme, dispose and rainbow colours, and
     * onFrameRender reapplies the theme when it is false.
     */
    private static boolean oceanThemeApplied = false;

    @SuppressWarnings("FieldCanBeLocal")
    private static final boolean DEBUG_UI_RENDER = false;

    /**
     * Set only after the GL3 backend has been initialised and a current ImGui context confirmed
     * inside onFrameRender; until then invokeBackendNewFrame does nothing.
     */
    private static boolean backendInitialized = false;
    /**
     * Makes UILayoutManager.loadCurrentLayout run once, on the first frame that reaches it;
     * dispose does not reset this flag.
     */
    private static boolean layoutReloadedAfterInit = false;

    private static boolean gl3BackendReady = false;

    /**
     * Platform backend for desktop GLFW input; on Pojav PojavImGuiInputBackend is used in its
     * place and this instance is only shut down.
     */
    private static final ImGuiImplGlfw imGuiGlfw = new ImGuiImplGlfw();
    /**
     * Renderer backend; public so other code can reach the same GL3 instance that endFrame draws
     * with.
     */
    public static final ImGuiImplGl3 imGuiGl3   = new ImGuiImplGl3();

    /**
     * Raw GL texture names, where 0 means no texture; getAtlasLogo loads atlasLogo on demand.
     */
    private static int atlasLogo;
    private static int atlasText;

    private static int atlasTextWidth;
    private static int atlasTextHeight;

    /**
     * Texture objects are kept so dispose can close them; when only a raw id is set, dispose
     * deletes it through GL11 instead.
     */
    private static class_1043 atlasLogoTexture;
    private static class_1043 atlasTextTexture;
    private static boolean atlasLogoLoadAttempted;

    private static class_1043 fontTexture;

    @SuppressWarnings("unused")
    private static class_1011 atlasTextImageDeferred;
    @SuppressWarnings("unused")
    private static class_1011 atlasLogoImageDeferred;

    /**
     * Each handle stays null until initializeImGui loads that family's font file; the mono family
     * has no 64-pixel size.
     */
    private static ImFont monoFont18, monoFont20, monoFont24, monoFont32, monoFont48;
    private static ImFont dosisFont18, dosisFont20, dosisFont24, dosisFont32, dosisFont48, dosisFont64;
    private static ImFont boldDosisFont18, boldDosisFont20, boldDosisFont24, boldDosisFont32, boldDosisFont48, boldDosisFont64;
    private static ImFont legacyDosisFont18, legacyDosisFont20, legacyDosisFont24, legacyDosisFont32, legacyDosisFont48, legacyDosisFont64;
    private static ImFont exoFont18, exoFont20, exoFont24, exoFont32, exoFont48, exoFont64;
    private static ImFont mcFont18, mcFont20, mcFont24, mcFont32, mcFont48, mcFont64;
    private static ImFont fontAwesome18, fontAwesome20, fontAwesome24, fontAwesome32, fontAwesome48, fontAwesome64;

    /**
     * Triggers a one-time logo load before returning, so the result stays 0 until ImGui is
     * initialised and, on desktop, a GL context is current.
     */
    public static int getAtlasLogo() {
        ensureAtlasLogoLoaded();
        return atlasLogo;
    }
    public static int getAtlasText() { return atlasText; }

    public static int getAtlasTextWidth()  { return atlasTextWidth; }
    public static int getAtlasTextHeight() { return atlasTextHeight; }
    /**
     * A missing font falls back to ImGui.getFont(), the font currently active in the ImGui
     * context, so callers can push the result without a null check.
     */
    public static ImFont getMonoFont18()  { return monoFont18  != null ? monoFont18  : ImGui.getFont(); }
    public static ImFont getMonoFont20()  { return monoFont20  != null ? monoFont20  : ImGui.getFont(); }
    public static ImFont getMonoFont24()  { return monoFont24  != null ? monoFont24  : ImGui.getFont(); }
    public static ImFont getMonoFont32()  { return monoFont32  != null ? monoFont32  : ImGui.getFont(); }
    public static ImFont getMonoFont48()  { return monoFont48  != null ? monoFont48  : ImGui.getFont(); }
    public static ImFont getDosisFont18() { return dosisFont18 != null ? dosisFont18 : ImGui.getFont(); }
    public static ImFont getDosisFont20() { return dosisFont20 != null ? dosisFont20 : ImGui.getFont(); }
    public static ImFont getDosisFont24() { return dosisFont24 != null ? dosisFont24 : ImGui.getFont(); }
    public static ImFont getDosisFont32() { return dosisFont32 != null ? dosisFont32 : ImGui.getFont(); }
    public static ImFont getDosisFont48() { return dosisFont48 != null ? dosisFont48 : ImGui.getFont(); }
    public static ImFont getDosisFont64() { return dosisFont64 != null ? dosisFont64 : ImGui.getFont(); }
    public static ImFont getBoldDosisFont18() { return boldDosisFont18 != null ? boldDosisFont18 : ImGui.getFont(); }
    public static ImFont getBoldDosisFont20() { return boldDosisFont20 != null ? boldDosisFont20 : ImGui.getFont(); }
    public static ImFont getBoldDosisFont24() { return boldDosisFont24 != null ? boldDosisFont24 : ImGui.getFont(); }
    public static ImFont getBoldDosisFont32() { return boldDosisFont32 != null ? boldDosisFont32 : ImGui.getFont(); }
    public static ImFont getBoldDosisFont48() { return boldDosisFont48 != null ? boldDosisFont48 : ImGui.getFont(); }
    public static ImFont getBoldDosisFont64() { return boldDosisFont64 != null ? boldDosisFont64 : ImGui.getFont(); }
    /**
     * Legacy sizes fall back to the NotoSans-based dosis font of the same size and only then to
     * the current font; for example, with dosis-medium.ttf absent, getLegacyDosisFont24 returns
     * dosisFont24.
     */
    public static ImFont getLegacyDosisFont18() { return legacyDosisFont18 != null ? legacyDosisFont18 : getDosisFont18(); }
    public static ImFont getLegacyDosisFont20() { return legacyDosisFont20 != null ? legacyDosisFont20 : getDosisFont20(); }
    public static ImFont getLegacyDosisFont24() { return legacyDosisFont24 != null ? legacyDosisFont24 : getDosisFont24(); }
    public static ImFont getLegacyDosisFont32() { return legacyDosisFont32 != null ? legacyDosisFont32 : getDosisFont32(); }
    public static ImFont getLegacyDosisFont48() { return legacyDosisFont48 != null ? legacyDosisFont48 : getDosisFont48(); }
    public static ImFont getLegacyDosisFont64() { return legacyDosisFont64 != null ? legacyDosisFont64 : getDosisFont64(); }
    /**
     * Exo sizes use the same chain as the legacy family: the Exo font, then dosis at the same
     * size, then the current ImGui font.
     */
    public static ImFont getExoFont18() { return exoFont18 != null ? exoFont18 : getDosisFont18(); }
    public static ImFont getExoFont20() { return exoFont20 != null ? exoFont20 : getDosisFont20(); }
    public static ImFont getExoFont24() { return exoFont24 != null ? exoFont24 : getDosisFont24(); }
    public static ImFont getExoFont32() { return exoFont32 != null ? exoFont32 : getDosisFont32(); }
    public static ImFont getExoFont48() { return exoFont48 != null ? exoFont48 : getDosisFont48(); }
    public static ImFont getExoFont64() { return exoFont64 != null ? exoFont64 : getDosisFont64(); }
    public static ImFont getMcFont18() { return mcFont18 != null ? mcFont18 : ImGui.getFont(); }
    public static ImFont getMcFont20() { return mcFont20 != null ? mcFont20 : ImGui.getFont(); }
    public static ImFont getMcFont24() { return mcFont24 != null ? mcFont24 : ImGui.getFont(); }
    public static ImFont getMcFont32() { return mcFont32 != null ? mcFont32 : ImGui.getFont(); }
    public static ImFont getMcFont48() { return mcFont48 != null ? mcFont48 : ImGui.getFont(); }
    public static ImFont getMcFont64() { return mcFont64 != null ? mcFont64 : ImGui.getFont(); }
    /**
     * When the FontAwesome file was missing, initializeImGui stores the dosis fonts in these
     * fields, so the getters return text fonts rather than icon fonts.
     */
    public static ImFont getFontAwesome18() { return fontAwesome18 != null ? fontAwesome18 : ImGui.getFont(); }
    public static ImFont getFontAwesome20() { return fontAwesome20 != null ? fontAwesome20 : ImGui.getFont(); }
    public static ImFont getFontAwesome24() { return fontAwesome24 != null ? fontAwesome24 : ImGui.getFont(); }
    public static ImFont getFontAwesome32() { return fontAwesome32 != null ? fontAwesome32 : ImGui.getFont(); }
    public static ImFont getFontAwesome48() { return fontAwesome48 != null ? fontAwesome48 : ImGui.getFont(); }
    public static ImFont getFontAwesome64() { return fontAwesome64 != null ? fontAwesome64 : ImGui.getFont(); }

    public static final float FA_OFFSET_Y = -1.0f;

    /**
     * Pushes the 18-pixel icon font only for this button; popFont sits in finally so the font
     * stack stays balanced even if button throws.
     */
    public static boolean iconButton(String icon, float width, float height) {
        ImGui.pushFont(getFontAwesome18());
        try {
            return ImGui.button(icon, width, height);
        } finally {
            ImGui.popFont();
        }
    }

    /**
     * Same push and pop pairing as iconButton, for a plain text icon.
     */
    public static void iconText(String icon) {
        ImGui.pushFont(getFontAwesome18());
        try {
            ImGui.text(icon);
        } finally {
            ImGui.popFont();
        }
    }

    /**
     * Compares by identity against all six icon handles; when the icon file was missing those
     * handles are the dosis fonts, so dosis fonts then also count as icon fonts here.
     */
    public static boolean isFontAwesome(ImFont f) {
        return f != null && (f == fontAwesome18 || f == fontAwesome20 || f == fontAwesome24
                || f == fontAwesome32 || f == fontAwesome48 || f == fontAwesome64);
    }

    public static String sanitizeForFont(ImFont font, String text) {
        if (text == null || text.isEmpty() || isFontAwesome(font)) return text;

        StringBuilder clean = null;
        // Walks by code point rather than char so surrogate pairs in the supplementary private-use
        // planes are treated as one character.
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            int count = Character.charCount(cp);
            // These are the Unicode Private Use Area blocks: the one in the Basic Multilingual
            // Plane and the supplementary areas A and B, where icon fonts place their glyphs.
            boolean fa = (cp >= 0xE000 && cp <= 0xF8FF)
                    || (cp >= 0xF0000 && cp <= 0xFFFFD)
                    || (cp >= 0x100000 && cp <= 0x10FFFD);
            // U+FFFD, the replacement character, is dropped too, so undecodable input does not
            // render as a box.
            if (fa || cp == 0xFFFD) {
                // The builder is created only at the first removed code point, copying the prefix
                // before it; strings with nothing to strip are returned as the same object with no
                // allocation.
                if (clean == null) clean = new StringBuilder(text.length()).append(text, 0, i);
            } else if (clean != null) {
                clean.appendCodePoint(cp);
            }
            i += count;
        }
        return clean == null ? text : clean.toString().stripLeading();
    }

    /**
     * One-shot lazy load of logo.png into a texture whose GL id is stored in atlasLogo; it returns
     * at once if a logo exists, an attempt was already made, or ImGui is not initialised.
     */
    private static void ensureAtlasLogoLoaded() {
        if (atlasLogo != 0 || atlasLogoLoadAttempted || !imguiInitialized) return;
        // On desktop a current GL context is required to create a texture; Pojav skips this check.
        if (!PojavUtils.isPojav() && GLFW.glfwGetCurrentContext() == 0L) {
            return;
        }
        // The flag is set before loading so a failed attempt is not repeated on every getAtlasLogo
        // call; dispose clears it so a new context gets a new attempt.
        atlasLogoLoadAttempted = true;
        // try-with-resources accepts a null resource, so a missing asset reaches the stream ==
        // null check and returns without an exception.
        try (InputStream stream = openAssetStream("assets/atlas-client/textures/logo.png")) {
            if (stream == null) return;
            class_1011 image = class_1011.method_4309(stream);
            if (image == null) return;
            class_1043 texture = new class_1043(() -> "atlas_logo", image);
            texture.method_4524();
            int glId = getGlIdFromTexture(texture);
            // A texture without a resolvable GL id is closed at once and atlasLogo stays 0.
            if (glId == 0) {
                texture.close();
                return;
            }
            atlasLogoTexture = texture;
            atlasLogo = glId;
        } catch (Throwable t) {
            Client.LOGGER.warn("[Atlas] logo.png could not be loaded: {}", t.toString());
        }
    }

    /**
     * Entry point from window creation; it does nothing after a successful init, and it still runs
     * when dispose has set imguiContextDestroyed.
     */
    public static void onGlfwInit(long window) {

        if (imguiInitialized) return;
        initFromMinecraftClient(window);
    }

    /**
     * Set only after System.load succeeds, so a failed extraction or load is tried again on the
     * next call.
     */
    private static boolean nativeLoaded = false;

    @SuppressWarnings("unused")
    private static void loadImGuiNativeForPojav() {
        if (nativeLoaded) return;
        try {
            // Checked in order and the first resource found wins, so the ARM64 build is preferred
            // over the x86-64 builds.
            String[] candidatePaths = {
                    "/native/linux-arm64/libimgui-java.so",
                    "/native/linux64/libimgui-java64.so",
                    "/io/imgui/java/native-bin/libimgui-java64.so",
            };
            InputStream is = null;
            String foundPath = null;
            for (String cp : candidatePaths) {
                is = ImguiLoader.class.getResourceAsStream(cp);
                if (is != null) { foundPath = cp; break; }
            }
            if (is == null) {
                Client.LOGGER.error("[Atlas] ImGui native .so bulunamadi!");
                return;
            }

            // The copy is written as libimgui-java.so in a fixed subdirectory of java.io.tmpdir,
            // overwriting any earlier copy.
            File nativeDir = new File(System.getProperty("java.io.tmpdir"), "atlas-natives");
            nativeDir.mkdirs();
            File nativeFile = new File(nativeDir, "libimgui-java.so");
            try (FileOutputStream fos = new FileOutputStream(nativeFile)) {
                byte[] buf = new byte[65536]; int n;
                while ((n = is.read(buf)) != -1) fos.write(buf, 0, n);
            } finally { is.close(); }
            nativeFile.deleteOnExit();

            // A second copy with the 64-bit file name lets either library name resolve from the
            // same directory; if that copy fails, loading still goes ahead with the first file.
            File nativeFile64 = new File(nativeDir, "libimgui-java64.so");
            try {
                Files.copy(nativeFile.toPath(), nativeFile64.toPath(),
                        java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                nativeFile64.deleteOnExit();
            } catch (Exception ignored) {}

            // The directory is added to the search path before the absolute-path System.load, so a
            // later lookup by library name can also find the copied file.
            addToLibraryPath(nativeDir.getAbsolutePath());

            System.load(nativeFile.getAbsolutePath());
            nativeLoaded = true;
            Client.LOGGER.info("[Atlas] ImGui native yuklendi: {} -> {}", foundPath, nativeFile);
        } catch (Throwable e) {
            Client.LOGGER.error("[Atlas] ImGui native yuklenemedi: {}", e.getMessage());
        }
    }

    /**
     * Prepends dirPath to the JDK's user library path array; a directory already listed leaves the
     * array unchanged. For example, existing ["a", "b"] becomes [dirPath, "a", "b"].
     */
    private static void addToLibraryPath(String dirPath) {
        try {
            // usr_paths and sys_paths are private fields of java.lang.ClassLoader; if the JDK
            // refuses this reflective access, the catch block below takes over.
            java.lang.reflect.Field field = ClassLoader.class.getDeclaredField("usr_paths");
            field.setAccessible(true);

            String[] existing = (String[]) field.get(null);
            if (existing != null) {
                for (String p : existing) {
                    if (p.equals(dirPath)) return;
                }
            }

            String[] newPaths = new String[(existing == null ? 0 : existing.length) + 1];
            newPaths[0] = dirPath;
            if (existing != null) {
                System.arraycopy(existing, 0, newPaths, 1, existing.length);
            }
            field.set(null, newPaths);
            Client.LOGGER.info("[Atlas] java.library.path guncellendi: {}", dirPath);
        } catch (Throwable e) {

            // Fallback route: sys_paths is set to null and dirPath is prepended to the
            // java.library.path property with the platform path separator; any failure here is
            // logged and ignored.
            try {
                java.lang.reflect.Field sysField = ClassLoader.class.getDeclaredField("sys_paths");
                sysField.setAccessible(true);

                sysField.set(null, null);

                String cur = System.getProperty("java.library.path", "");
                System.setProperty("java.library.path", dirPath + java.io.File.pathSeparator + cur);
                Client.LOGGER.info("[Atlas] java.library.path sys_paths yontemi: {}", dirPath);
            } catch (Throwable e2) {
                Client.LOGGER.error("[Atlas] java.library.path guncellenemedi: {}", e2.getMessage());
            }
        }
    }

    /**
     * Creates the ImGui context and input backend for a GLFW window handle; a second call is
     * ignored once initialisation has succeeded.
     */
    public static void initFromMinecraftClient(long window) {
        if (imguiInitialized) return;
        if (PojavUtils.isPojav()) {
            // If Pojav native preparation fails, imguiInitialized stays false, and onFrameRender
            // tries again on later frames unless dispose has run.
            if (!PojavImGuiNativeLoader.prepare()) return;
        }
        // The context and fonts must exist before either input backend is initialised, since both
        // work on the current ImGui context.
        initializeImGui();
        if (PojavUtils.isPojav()) {

            PojavImGuiInputBackend.init(window);
        } else {

            // Passing true makes ImGuiImplGlfw install its own GLFW callbacks, recording whichever
            // callbacks were set before.
            imGuiGlfw.init(window, true);

            org.lwjgl.glfw.GLFWKeyCallbackI mcKeyCallback;
            try {
                // Reflection reads the key callback that ImGuiImplGlfw recorded before replacing
                // it; if the private field layout differs, the result is null and Ctrl+Tab is then
                // simply dropped.
                java.lang.reflect.Field dataField = imGuiGlfw.getClass().getDeclaredField("data");
                dataField.setAccessible(true);
                Object dataObj = dataField.get(imGuiGlfw);
                java.lang.reflect.Field prevKeyField = dataObj.getClass().getDeclaredField("prevUserCallbackKey");
                prevKeyField.setAccessible(true);
                mcKeyCallback = (org.lwjgl.glfw.GLFWKeyCallbackI) prevKeyField.get(dataObj);
            } catch (Throwable t) {
                mcKeyCallback = null;
            }
            final org.lwjgl.glfw.GLFWKeyCallbackI mcKeyCb = mcKeyCallback;
            // This lambda replaces the key callback that ImGuiImplGlfw just installed; every key
            // other than Ctrl+Tab goes on to imGuiGlfw.keyCallback as before.
            GLFW.glfwSetKeyCallback(window, (long win, int key, int scancode, int action, int mods) -> {

                // Ctrl+Tab goes straight to Minecraft's own key callback instead of ImGui
                boolean ctrlHeld = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_CONTROL) == org.lwjgl.glfw.GLFW.GLFW_PRESS
                        || GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_CONTROL) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
                if (key == GLFW.GLFW_KEY_TAB && ctrlHeld) {
                    if (mcKeyCb != null) mcKeyCb.invoke(win, key, scancode, action, mods);
                    return;
                }

                imGuiGlfw.keyCallback(win, key, scancode, action, mods);
            });
        }
        // Clearing the destroyed flag here is what allows onFrameRender's lazy initialisation to
        // work again after dispose.
        imguiContextDestroyed = false;
        imguiInitialized = true;
    }

    /**
     * Starts the GL3 backend frame once the backend exists; a failure is logged only once per
     * context, because dispose resets the log flag.
     */
    private static void invokeBackendNewFrame() {
        if (!backendInitialized) return;
        try {
            imGuiGl3.newFrame();
            gl3BackendReady = true;
        } catch (Throwable t) {

            if (!loggedBackendNewFrameFail) {
                loggedBackendNewFrameFail = true;
                Client.LOGGER.error("[Atlas] imGuiGl3.newFrame() basarisiz: {}", t.toString());
            }
        }
    }

    private static Method cachedBackendNewFrame = null;
    /**
     * Holds the Method object for invokeBackendNewFrame, looked up once in the static block below,
     * or null if the lookup fails.
     */
    private static final Method NO_METHOD_SENTINEL;
    static {
        Method m;
        try { m = ImguiLoader.class.getDeclaredMethod("invokeBackendNewFrame"); } catch (NoSuchMethodException e) { m = null; }
        NO_METHOD_SENTINEL = m;
    }
    private static boolean loggedBackendNewFrameFail = false;

    /**
     * Copied from ImGuiIO at the end of each frame so other code can ask whether ImGui wanted the
     * mouse or keyboard during the last frame.
     */
    private static boolean lastFrameWantCaptureMouse = false;
    private static boolean lastFrameWantCaptureKeyboard = false;

    /**
     * Frees textures, resets per-context flags, shuts down the GLFW backend and destroys the ImGui
     * context; it does nothing when ImGui is not initialised.
     */
    public static void dispose() {
        if (!imguiInitialized) return;
        // Set first so isImguiInitialized reports false throughout teardown and onFrameRender will
        // not bring up a new context by itself afterwards.
        imguiContextDestroyed = true;
        try {
            if (fontTexture != null) {
                try { fontTexture.close(); } catch (Exception ignored) {}
                fontTexture = null;
            }
            // A logo owned by a texture object is closed through it; a bare GL id is deleted
            // directly; either way atlasLogo returns to 0.
            if (atlasLogoTexture != null) {
                try { atlasLogoTexture.close(); } catch (Exception ignored) {}
                atlasLogoTexture = null;
                atlasLogo = 0;
            } else if (atlasLogo != 0) {
                GL11.glDeleteTextures(atlasLogo);
                atlasLogo = 0;
            }
            atlasLogoLoadAttempted = false;
            if (atlasTextTexture != null) {
                try { atlasTextTexture.close(); } catch (Exception ignored) {}
                atlasTextTexture = null;
                atlasText = 0;
            } else if (atlasText != 0) {
                GL11.glDeleteTextures(atlasText);
                atlasText = 0;
            }
            // Resetting these flags makes the next initialised frame rebuild the GL3 backend,
            // reapply the theme and log its one-time messages again.
            backendInitialized = false;
            gl3BackendReady = false;
            oceanThemeApplied = false;
            loggedSkipDrawData = false;
            loggedFboPath1Fail = false;
            loggedFboPath2Fail = false;
            loggedFboFallback = false;
            loggedFirstRender = false;
            loggedBackendNewFrameFail = false;
            imGuiGlfw.shutdown();
            ImGui.destroyContext();
        } finally {
            // Cleared in finally so a throwing shutdown still leaves the loader in the
            // uninitialised state.
            imguiInitialized = false;
        }
    }

    /**
     * Gives ImGui the window size in logical units and the framebuffer-to-window ratio; for
     * example, a 1280x720 window with a 2560x1440 framebuffer gives a display of 1280x720 and a
     * scale of 2.0 on both axes.
     */
    private static void syncDisplaySizeToFramebuffer() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.method_22683() == null) return;
        int fbW = mc.method_22683().method_4489();
        int fbH = mc.method_22683().method_4506();
        int winW = mc.method_22683().method_4480();
        int winH = mc.method_22683().method_4507();
        // A zero framebuffer size makes the method return before touching ImGuiIO, so the previous
        // display size remains.
        if (fbW <= 0 || fbH <= 0) return;
        ImGuiIO io = ImGui.getIO();

        if (winW > 0 && winH > 0) {
            io.setDisplaySize(winW, winH);
            io.setDisplayFramebufferScale((float) fbW / winW, (float) fbH / winH);
        } else {
            io.setDisplaySize(fbW, fbH);
            io.setDisplayFramebufferScale(1f, 1f);
        }
    }

    /**
     * Builds and renders one ImGui frame; the call order is platform new frame, GL3 new frame,
     * ImGui.newFrame, renderable passes, ImGui.render, endFrame, then post-frame actions.
     */
    public static void onFrameRender() {

        // Lazy initialisation runs only while nothing has been disposed and the window handle from
        // method_4490 is non-zero.
        if (!imguiInitialized && !imguiContextDestroyed) {
            net.minecraft.class_310 mc2 = net.minecraft.class_310.method_1551();
            if (mc2 != null && mc2.method_22683() != null
                    && mc2.method_22683().method_4490() != 0L) {
                try {
                    initFromMinecraftClient(mc2.method_22683().method_4490());
                } catch (Throwable ignored) {

                }
            }
        }
        if (!imguiInitialized) return;
        if (imguiContextDestroyed) return;
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc == null || mc.method_22683() == null) return;

        // A zero-sized framebuffer skips the whole frame before ImGui.newFrame, so no unfinished
        // frame is left open.
        if (mc.method_22683().method_4489() <= 0 || mc.method_22683().method_4506() <= 0) {
            return;
        }

        if (!PojavUtils.isPojav() && GLFW.glfwGetCurrentContext() == 0) {
            return;
        }

        // The GL3 backend is created here rather than in initFromMinecraftClient because a current
        // GL context is needed, and that is only checked per frame.
        if (!backendInitialized) {
            try {
                Client.LOGGER.info("[Atlas] ImGui backend initialization started");

                if (PojavUtils.isPojav()) {
                    // On Pojav the shader version string comes from PojavGlProfile.detect();
                    // desktop uses the backend's default.
                    imGuiGl3.init(PojavGlProfile.detect().shaderVersion());
                } else {
                    imGuiGl3.init();
                }
                Client.LOGGER.info("[Atlas] ImGui backend initialization completed");
                try {
                    Object ctx = ImGui.getCurrentContext();
                    // Returning here leaves backendInitialized false, so the next frame repeats
                    // the backend init.
                    if (ctx == null) {
                        Client.LOGGER.error("log.atlas.no_imgui_ctx");
                        return;
                    }
                    gl3BackendReady = true;
                } catch (Exception e) {
                    Client.LOGGER.error(Lang.t("log.atlas.backend_failed", e.getMessage()));
                    gl3BackendReady = false;
                    backendInitialized = false;
                    return;
                }
                backendInitialized = true;
            } catch (Exception e) {
                Client.LOGGER.error("log.atlas.backend_init_failed", e);
                return;
            }
        }

        // Display size must be set before ImGui.newFrame, which reads it for this frame's layout.
        syncDisplaySizeToFramebuffer();
        if (!PojavUtils.isPojav()) {

            imGuiGlfw.newFrame();

            // While the Ctrl modifier is down, release Tab (512) so Ctrl+Tab never reaches ImGui
            try {
                // This runs after the platform new frame and before ImGui.newFrame, so the
                // injected key release is applied within the same frame.
                if (imgui.ImGui.isKeyDown(imgui.flag.ImGuiKey.ModCtrl)) {
                    imgui.ImGui.getIO().addKeyEvent(512, false);
                }
            } catch (Throwable ignored) {}
        } else {

            // Pojav input is fed from the object returned by method_1569 in place of the GLFW
            // backend.
            PojavImGuiInputBackend.newFrame(mc.method_1569());
        }

        invokeBackendNewFrame();

        // Runs after the first backend frame starts and before the first ImGui.newFrame, so the
        // loaded layout is in place for the first windows drawn.
        if (!layoutReloadedAfterInit) {
            layoutReloadedAfterInit = true;
            UILayoutManager.loadCurrentLayout();
        }

        // Every path after this point reaches ImGui.render in the finally block, keeping newFrame
        // and render paired even when a renderable throws.
        imgui.ImGui.newFrame();

        try {
            // Rainbow colours change every frame, so the theme has to be reapplied
            if (me.teldaren.atlasclient.Client.modManager() != null) {
                GeneralSettings gs = me.teldaren.atlasclient.Client.modManager().getMod(GeneralSettings.class);
                if (gs != null && (gs.accentColor.isRainbow() || gs.bgColor.isRainbow() || 
                                   gs.panelColor.isRainbow() || gs.textPrimaryColor.isRainbow() || 
                                   gs.textSecondaryColor.isRainbow())) {
                    oceanThemeApplied = false;
                }
            }
            // The theme is rebuilt only when flagged; with any rainbow colour active that happens
            // on every frame.
            if (!oceanThemeApplied) { applyOceanTheme(); oceanThemeApplied = true; }
            // Font scale is reset before and after the renderable passes so a scale left by one
            // renderable does not carry into the next frame.
            if (ImGui.getIO() != null && ImGui.getFont() != null) ImGui.getFont().setScale(1.0f);

            boolean hudEditorOpen = mc.field_1755 instanceof HudElementsEditorScreen;
            boolean pauseScreenOpen = mc.field_1755 instanceof AtlasPauseScreen;

            // With the pause screen open, all Atlas menus are closed through FirstMenu before
            // anything is drawn.
            if (pauseScreenOpen) {
                FirstMenu.closeAllMenus();
            }

            // Rendering walks a copy, so renderables may call addRenderable or bringToFront during
            // render without disturbing this loop.
            Renderable[] renderSnapshot = renderstack.toArray(new Renderable[0]);

            // HUD edit mode is switched off whenever a blocking Atlas menu is visible, so the two
            // are not active at once.
            if (HudLayoutHelper.isHudEditMode() && HudLayoutHelper.isBlockingAtlasMenuVisible()) {
                HudLayoutHelper.setHudEditMode(false);
            }

            // The pause menu is held back in this pass and drawn last, so it appears above HUD
            // elements and menus.
            Renderable pauseMenuRenderable = null;
            for (Renderable renderable : renderSnapshot) {

                // While the HUD editor screen is open this pass draws nothing, and the two passes
                // below are skipped as well.
                if (hudEditorOpen) continue;

                if (renderable instanceof AtlasPauseMenu) {
                    pauseMenuRenderable = renderable;
                    continue;
                }

                // Menus are left for the second pass so they are drawn after, and therefore over,
                // HUD elements.
                if (isMenuRenderable(renderable)) {
                    continue;
                }

                if (pauseScreenOpen && isMenuRenderable(renderable)) {
                    continue;
                }

                // method_15396 and method_15407 bracket each renderable under a named section, and
                // the finally keeps them paired even if render throws.
                net.minecraft.class_10209.method_64146().method_15396("ImGui Render " + renderable.getName());
                try {
                    // HUD mods position themselves before rendering, so their windows use the
                    // current layout for this frame.
                    if (renderable instanceof Mod hudMod) {
                        hudMod.prepareHudPositionForRender();
                    }
                    renderable.getTheme().preRender();
                    renderable.render();
                    renderable.getTheme().postRender();
                } finally {
                    net.minecraft.class_10209.method_64146().method_15407();
                }
            }

            // Vanilla overlay editing and the HUD editor UI run only when no screen is open, that
            // is when field_1755 is null.
            if (!hudEditorOpen && !pauseScreenOpen && net.minecraft.class_310.method_1551().field_1755 == null) {
                HudLayoutHelper.drawAndHandleVanillaOverlayEdit();
                if (HudLayoutHelper.isHudEditMode() && !FirstMenu.getInstance().isVisible) {
                    HudLayoutHelper.renderEditorUi();
                }
            }

            // Second layer: Atlas menus in stack order, skipped when the HUD editor or the pause
            // screen is open.
            if (!hudEditorOpen && !pauseScreenOpen) {
                for (Renderable renderable : renderSnapshot) {
                    if (isMenuRenderable(renderable) && !(renderable instanceof AtlasPauseMenu)) {
                        net.minecraft.class_10209.method_64146().method_15396("ImGui Menu Render " + renderable.getName());
                        try {
                            // A menu that has just become visible gets focus for its next window,
                            // so it comes up in front of other ImGui windows.
                            if (shouldFocusAtlasMenuOnOpen(renderable)) {
                                imgui.ImGui.setNextWindowFocus();
                            }
                            renderable.getTheme().preRender();
                            renderable.render();
                            renderable.getTheme().postRender();
                        } finally {
                            net.minecraft.class_10209.method_64146().method_15407();
                        }
                    }
                }
            }

            // The pause menu is drawn last and still drawn while the pause screen is open; only
            // the HUD editor suppresses it.
            if (!hudEditorOpen && pauseMenuRenderable != null) {
                net.minecraft.class_10209.method_64146().method_15396("ImGui Render " + pauseMenuRenderable.getName());
                try {
                    pauseMenuRenderable.getTheme().preRender();
                    pauseMenuRenderable.render();
                    pauseMenuRenderable.getTheme().postRender();
                } finally {
                    net.minecraft.class_10209.method_64146().method_15407();
                }
            }

            if (ImGui.getIO() != null && ImGui.getFont() != null) ImGui.getFont().setScale(1.0f);

        } catch (Throwable t) {
            Client.LOGGER.error("log.atlas.render_error", t);
            return;
        } finally {
            // Capture flags are read after all windows were built, so they describe this frame's
            // final hover and focus state.
            if (imguiInitialized && imgui.ImGui.getIO() != null) {
                lastFrameWantCaptureMouse    = imgui.ImGui.getIO().getWantCaptureMouse();
                lastFrameWantCaptureKeyboard = imgui.ImGui.getIO().getWantCaptureKeyboard();
            }

            // render closes the frame, telemetry reads the resulting draw data, and endFrame
            // submits it to GL; this order is needed because draw data only exists after render.
            imgui.ImGui.render();
            captureDrawTelemetry();
            endFrame();

            Runnable pfa;
            // Queued actions run after the frame is submitted, outside any ImGui window; an
            // exception in one is ignored and the rest still run.
            while ((pfa = postFrameQueue.poll()) != null) {
                try { pfa.run(); } catch (Throwable ignored) {}
            }
        }
    }

    /**
     * A concurrent queue lets any thread schedule work, while only onFrameRender drains it on the
     * rendering thread.
     */
    private static final ConcurrentLinkedQueue<Runnable> postFrameQueue = new ConcurrentLinkedQueue<>();

    public static void schedulePostFrame(Runnable action) { postFrameQueue.add(action); }

    private static volatile Runnable postFrameAction;

    public static boolean getLastFrameWantCaptureMouse() {
        return lastFrameWantCaptureMouse;
    }

    public static boolean getLastFrameWantCaptureKeyboard() {
        return lastFrameWantCaptureKeyboard;
    }

    /**
     * Counts lists, commands, vertices and indices of the last draw data; invalid or missing data
     * counts as 0. For example, two lists with 5 and 3 commands give a command count of 8.
     */
    private static void captureDrawTelemetry() {
        try {
            imgui.ImDrawData data = imgui.ImGui.getDrawData();
            int lists = data != null && data.getValid() ? data.getCmdListsCount() : 0;
            int commands = 0;
            for (int i = 0; i < lists; ++i) commands += data.getCmdListCmdBufferSize(i);
            lastDrawListCount = lists;
            lastDrawCommandCount = commands;
            lastDrawVertexCount = data != null && data.getValid() ? data.getTotalVtxCount() : 0;
            lastDrawIndexCount = data != null && data.getValid() ? data.getTotalIdxCount() : 0;
            // The frame counter advances only when telemetry was read without error; a failure
            // zeroes the counts and leaves the counter unchanged.
            renderedFrameCount += 1L;
        } catch (Throwable failure) {
            lastDrawListCount = 0;
            lastDrawCommandCount = 0;
            lastDrawVertexCount = 0;
            lastDrawIndexCount = 0;
        }
    }

    public static long getRenderedFrameCount() { return renderedFrameCount; }

    public static int getLastDrawListCount() { return lastDrawListCount; }

    public static int getLastDrawCommandCount() { return lastDrawCommandCount; }

    public static int getLastDrawVertexCount() { return lastDrawVertexCount; }

    public static int getLastDrawIndexCount() { return lastDrawIndexCount; }

    /**
     * Both flags are checked so the result is false while dispose is running and after it has
     * finished.
     */
    public static boolean isImguiInitialized() {
        return imguiInitialized && !imguiContextDestroyed;
    }

    /**
     * Checks only the 18-pixel entries of six families; fontAwesome18 is also non-null when the
     * dosis font stood in for the icons.
     */
    public static boolean areRequiredFontsLoaded() {
        return dosisFont18 != null
                && boldDosisFont18 != null
                && exoFont18 != null
                && mcFont18 != null
                && monoFont18 != null
                && fontAwesome18 != null;
    }

    /**
     * Clearing the completed path first means isFramebufferCaptureComplete reports false until the
     * new capture has been written.
     */
    public static void requestPresentedFramebufferCapture(Path output) {
        completedFramebufferCapture = null;
        pendingFramebufferCapture = output.toAbsolutePath();
    }

    /**
     * Compares absolute paths and also checks that the file exists, so a relative path given to
     * both calls still matches.
     */
    public static boolean isFramebufferCaptureComplete(Path output) {
        Path done = completedFramebufferCapture;
        return done != null && done.equals(output.toAbsolutePath()) && Files.isRegularFile(done);
    }

    /**
     * Reads the default framebuffer's back buffer into a PNG at the requested path; it does
     * nothing if no capture is pending or the size reads as zero.
     */
    public static void capturePresentedFramebufferIfRequested() {
        Path output = pendingFramebufferCapture;
        if (output == null) return;
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        if (client == null || client.method_22683() == null) return;
        int width = client.method_22683().method_4489();
        int height = client.method_22683().method_4506();
        if (width <= 0 || height <= 0) return;
        // The request is cleared before reading, so each request gets exactly one attempt; a zero
        // size returns earlier and leaves it pending.
        pendingFramebufferCapture = null;
        // Four bytes per RGBA pixel; for example, 1920x1080 needs 8,294,400 bytes of native
        // memory, freed in the finally block.
        java.nio.ByteBuffer pixels = org.lwjgl.system.MemoryUtil.memAlloc(width * height * 4);
        try {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
            // A pack alignment of 1 keeps rows tightly packed, which the offset formula below
            // relies on.
            GL11.glPixelStorei(GL11.GL_PACK_ALIGNMENT, 1);
            GL11.glReadBuffer(GL11.GL_BACK);
            GL11.glReadPixels(0, 0, width, height, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
            java.awt.image.BufferedImage image =
                    new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int y = 0; y < height; ++y) {
                // GL rows start at the bottom of the image, so image row y reads source row height
                // - 1 - y; with a height of 1080, row 0 reads row 1079.
                int sourceY = (height - 1 - y);
                for (int x = 0; x < width; ++x) {
                    int offset = (sourceY * width + x) * 4;
                    int r = pixels.get(offset) & 0xFF;
                    int g = pixels.get(offset + 1) & 0xFF;
                    int b = pixels.get(offset + 2) & 0xFF;
                    int a = pixels.get(offset + 3) & 0xFF;
                    // The RGBA bytes are repacked into the ARGB int layout that TYPE_INT_ARGB
                    // expects.
                    image.setRGB(x, y, (a << 24) | (r << 16) | (g << 8) | b);
                }
            }
            // Parent directories are created first so a capture into a new folder can be written.
            Files.createDirectories(output.getParent());
            javax.imageio.ImageIO.write(image, "png", output.toFile());
            completedFramebufferCapture = output;
        } catch (Throwable failure) {
            Client.LOGGER.error("[Atlas] Presented framebuffer capture failed: {}", output, failure);
        } finally {
            org.lwjgl.system.MemoryUtil.memFree(pixels);
        }
    }

    /**
     * Lets callers clear the captured flag straight away instead of waiting for the next frame to
     * update it.
     */
    public static void resetMouseCapture()    { lastFrameWantCaptureMouse    = false; }

    public static void resetKeyboardCapture() { lastFrameWantCaptureKeyboard = false; }

    /**
     * Reads the private pointer field of a class_1011 by reflection; any failure gives 0.
     */
    private static long getImagePointer(class_1011 image) {
        try {

            java.lang.reflect.Field pointerField = class_1011.class.getDeclaredField("pointer");
            pointerField.setAccessible(true);
            return pointerField.getLong(image);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Resolves the GL texture name behind a class_1043 in three steps: a class_10868 GPU texture,
     * a public getGlId method, then the superclass field glTexture; 0 means every step failed.
     */
    private static int getGlIdFromTexture(class_1043 texture) {
        try {
            com.mojang.blaze3d.textures.GpuTexture g = texture.method_68004();
            if (g instanceof class_10868 glTex) {
                return glTex.method_68427();
            }

            java.lang.reflect.Method m = g.getClass().getMethod("getGlId");
            return (Integer) m.invoke(g);
        } catch (Exception e) {
            // fall through to the reflective field lookup below
        }

        try {
            // This second route only succeeds when the glTexture field holds a class_10868; any
            // other value yields 0.
            java.lang.reflect.Field f = texture.getClass().getSuperclass()
                    .getDeclaredField("glTexture");
            f.setAccessible(true);
            Object gpuTex = f.get(texture);
            if (!(gpuTex instanceof class_10868 gt)) return 0;
            return gt.method_68427();
        } catch (Exception e2) {
            Client.LOGGER.error("[Atlas] Failed to get glId via reflection: {}", e2.getMessage());
            return 0;
        }
    }

    /**
     * Opens an asset stream, trying the game's resource manager first for atlas-client paths and
     * then the loader's and the thread context class loaders; returns null if none has it, and the
     * caller must close the stream.
     */
    private static InputStream openAssetStream(String path) {

        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc != null && mc.method_1478() != null && path.contains("atlas-client")) {
            try {

                // The path is mapped to a namespaced id; for example,
                // "assets/atlas-client/textures/logo.png" becomes namespace "atlas-client" with
                // path "textures/logo.png".
                String rel = path.replace("assets/atlas-client/", "");
                java.util.Optional<net.minecraft.class_3298> opt =
                        mc.method_1478().method_14486(net.minecraft.class_2960.method_60655("atlas-client", rel));
                if (opt.isPresent()) return opt.get().method_14482();
            } catch (Exception ignored) {}
        }

        java.lang.ClassLoader cl = ImguiLoader.class.getClassLoader();
        // Each class loader is tried with the path as given and with a leading slash added.
        for (String p : new String[]{ path, path.startsWith("/") ? path : "/" + path }) {
            java.io.InputStream is = cl.getResourceAsStream(p);
            if (is != null) return is;
        }

        java.lang.ClassLoader ctx = Thread.currentThread().getContextClassLoader();
        // The context loader is tried only when it differs from the loader already checked.
        if (ctx != null && ctx != cl) {
            for (String p : new String[]{ path, path.startsWith("/") ? path : "/" + path }) {
                java.io.InputStream is = ctx.getResourceAsStream(p);
                if (is != null) return is;
            }
        }
        return null;
    }

    /**
     * Returns the whole file as bytes, or null when the asset is missing or reading fails; callers
     * skip a font family on null.
     */
    private static byte[] loadFontResource(String path) {
        try (InputStream is = openAssetStream(path)) {
            return is == null ? null : is.readAllBytes();
        } catch (IOException ignored) {
            return null;
        }
    }

    /**
     * Creates the ImGui context and builds the font atlas; each font family is added only when its
     * file loads, and the atlas is built once at the end.
     */
    private static void initializeImGui() {
        ImGui.createContext();
        ImGuiIO io = ImGui.getIO();

        // A null ini file name stops ImGui from reading or writing window settings on disk.
        io.setIniFilename(null);
        ImGui.loadIniSettingsFromMemory("");
        io.addConfigFlags(128);

        // The (short) cast keeps the low 16 bits of each bound, which is how ImGui glyph range
        // arrays hold code points; the trailing 0 ends the list.
        int iconRangeMin = 0xE005;
        int iconRangeMax = 0xF8FF;
        short[] iconRange = new short[] { (short) iconRangeMin, (short) iconRangeMax, 0 };

        ImFontAtlas fontAtlas = io.getFonts();

        // The builder gathers Latin, IPA, phonetic, Cyrillic, punctuation, currency, letterlike
        // and symbol blocks; buildRanges turns them into one zero-terminated range list.
        ImFontGlyphRangesBuilder turkishRangesBuilder = new ImFontGlyphRangesBuilder();
        turkishRangesBuilder.addRanges(new short[] { 0x0020, 0x00FF, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x0100, 0x017F, 0 });
        turkishRangesBuilder.addRanges(new short[] { 0x0180, 0x024F, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x0250, 0x02AF, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x1D00, 0x1D7F, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x0400, 0x04FF, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x0500, 0x052F, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x2000, 0x206F, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x20A0, 0x20CF, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x2100, 0x214F, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x2600, 0x26FF, 0 });

        turkishRangesBuilder.addRanges(new short[] { 0x2700, 0x27BF, 0 });

        short[] turkishGlyphRanges = turkishRangesBuilder.buildRanges();

        // Cyrillic-only range used when NotoSans is merged into fonts that lack those glyphs.
        short[] cyrillicGlyphRanges = new short[] { 0x0400, 0x052F, 0 };

        ImFontConfig iconsConfig = new ImFontConfig();
        iconsConfig.setMergeMode(true);

        iconsConfig.setPixelSnapH(true);
        iconsConfig.setOversampleH(1);
        iconsConfig.setOversampleV(1);

        // Each missing file gives null here, and its family block below is skipped, leaving those
        // handles null for the getters to fall back.
        byte[] dosisFontData  = loadFontResource("assets/NotoSans-SemiCondensed-Regular.ttf");
        byte[] boldDosisFontData = loadFontResource("assets/NotoSans-SemiCondensed-SemiBold.ttf");
        // NotoSans regular doubles as the fallback source of Cyrillic glyphs for the legacy,
        // Minecraftia and mono families.
        byte[] fallbackFontData = dosisFontData;
        byte[] exoFontData    = loadFontResource("assets/Exo2-Medium.ttf");
        byte[] legacyDosisFontData = loadFontResource("assets/dosis-medium.ttf");
        byte[] mcFontData     = loadFontResource("assets/Minecraftia.ttf");
        byte[] monoFontData   = loadFontResource("assets/JetBrainsMono-Regular.ttf");
        byte[] fontAwesomeData = loadFontResource("assets/FontAwesome6-Solid.otf");

        // The built-in default font is added first so it becomes the font that the merge below
        // extends.
        fontAtlas.addFontDefault();

        if (dosisFontData != null) {

            ImFontConfig mergeDefaultConfig = new ImFontConfig();
            mergeDefaultConfig.setMergeMode(true);
            mergeDefaultConfig.setGlyphRanges(turkishGlyphRanges);
            // Merge mode adds NotoSans glyphs at 14.5 pixels to the font added just before, so the
            // built-in font gains the extended ranges.
            fontAtlas.addFontFromMemoryTTF(dosisFontData, 14.5f, mergeDefaultConfig);
            // The config is released right after the add call, since only the call itself uses it.
            mergeDefaultConfig.destroy();
        }

        if (dosisFontData != null) {
            // Six sizes are added and then assigned to the six fields in order, index 0 to size 18
            // through index 5 to size 64.
            int[] dSizes  = { 18, 20, 24, 32, 48, 64 };
            ImFont[] dTargets = new ImFont[dSizes.length];
            for (int i = 0; i < dSizes.length; i++) {
                ImFontConfig cfg = new ImFontConfig();

                cfg.setGlyphRanges(turkishGlyphRanges);
                dTargets[i] = fontAtlas.addFontFromMemoryTTF(dosisFontData, dSizes[i], cfg);
                cfg.destroy();
            }
            dosisFont18 = dTargets[0]; dosisFont20 = dTargets[1]; dosisFont24 = dTargets[2];
            dosisFont32 = dTargets[3]; dosisFont48 = dTargets[4]; dosisFont64 = dTargets[5];
        }

        if (boldDosisFontData != null) {
            int[] bSizes  = { 18, 20, 24, 32, 48, 64 };
            ImFont[] bTargets = new ImFont[bSizes.length];
            for (int i = 0; i < bSizes.length; i++) {
                ImFontConfig cfg = new ImFontConfig();
                cfg.setGlyphRanges(turkishGlyphRanges);
                bTargets[i] = fontAtlas.addFontFromMemoryTTF(boldDosisFontData, bSizes[i], cfg);
                cfg.destroy();
            }
            boldDosisFont18 = bTargets[0]; boldDosisFont20 = bTargets[1]; boldDosisFont24 = bTargets[2];
            boldDosisFont32 = bTargets[3]; boldDosisFont48 = bTargets[4]; boldDosisFont64 = bTargets[5];
        }

        if (legacyDosisFontData != null) {
            int[] legacySizes = { 18, 20, 24, 32, 48, 64 };
            ImFont[] legacyTargets = new ImFont[legacySizes.length];
            for (int i = 0; i < legacySizes.length; i++) {
                ImFontConfig cfg = new ImFontConfig();
                cfg.setGlyphRanges(turkishGlyphRanges);
                legacyTargets[i] = fontAtlas.addFontFromMemoryTTF(legacyDosisFontData, legacySizes[i], cfg);
                cfg.destroy();

                // The Cyrillic merge must follow each base font immediately, because merge mode
                // always targets the most recently added font.
                if (fallbackFontData != null) {
                    ImFontConfig fallback = new ImFontConfig();
                    fallback.setMergeMode(true);
                    fallback.setGlyphRanges(cyrillicGlyphRanges);
                    fontAtlas.addFontFromMemoryTTF(fallbackFontData, legacySizes[i], fallback);
                    fallback.destroy();
                }
            }
            legacyDosisFont18 = legacyTargets[0]; legacyDosisFont20 = legacyTargets[1];
            legacyDosisFont24 = legacyTargets[2]; legacyDosisFont32 = legacyTargets[3];
            legacyDosisFont48 = legacyTargets[4]; legacyDosisFont64 = legacyTargets[5];
        }

        if (exoFontData != null) {
            int[] exoSizes = { 18, 20, 24, 32, 48, 64 };
            ImFont[] exoTargets = new ImFont[exoSizes.length];
            for (int i = 0; i < exoSizes.length; i++) {
                ImFontConfig cfg = new ImFontConfig();
                cfg.setGlyphRanges(turkishGlyphRanges);
                exoTargets[i] = fontAtlas.addFontFromMemoryTTF(exoFontData, exoSizes[i], cfg);
                cfg.destroy();
            }
            exoFont18 = exoTargets[0]; exoFont20 = exoTargets[1]; exoFont24 = exoTargets[2];
            exoFont32 = exoTargets[3]; exoFont48 = exoTargets[4]; exoFont64 = exoTargets[5];
        }

        if (mcFontData != null) {
            int[] mSizes  = { 18, 20, 24, 32, 48, 64 };
            ImFont[] mTargets = new ImFont[mSizes.length];
            for (int i = 0; i < mSizes.length; i++) {
                ImFontConfig cfg = new ImFontConfig();
                cfg.setGlyphRanges(turkishGlyphRanges);
                mTargets[i] = fontAtlas.addFontFromMemoryTTF(mcFontData, mSizes[i], cfg);
                cfg.destroy();

                if (fallbackFontData != null) {
                    ImFontConfig fallback = new ImFontConfig();
                    fallback.setMergeMode(true);
                    fallback.setGlyphRanges(cyrillicGlyphRanges);
                    fontAtlas.addFontFromMemoryTTF(fallbackFontData, mSizes[i], fallback);
                    fallback.destroy();
                }
            }
            mcFont18 = mTargets[0]; mcFont20 = mTargets[1]; mcFont24 = mTargets[2];
            mcFont32 = mTargets[3]; mcFont48 = mTargets[4]; mcFont64 = mTargets[5];
        }

        if (monoFontData != null) {
            // Five sizes only, so monoFont48 is the largest monospace handle.
            int[] monoSizes = { 18, 20, 24, 32, 48 };
            ImFont[] monoTargets = new ImFont[monoSizes.length];
            for (int i = 0; i < monoSizes.length; i++) {
                ImFontConfig cfg = new ImFontConfig();
                cfg.setGlyphRanges(turkishGlyphRanges);
                monoTargets[i] = fontAtlas.addFontFromMemoryTTF(monoFontData, monoSizes[i], cfg);
                cfg.destroy();

                if (fallbackFontData != null) {
                    ImFontConfig fallback = new ImFontConfig();
                    fallback.setMergeMode(true);
                    fallback.setGlyphRanges(cyrillicGlyphRanges);
                    fontAtlas.addFontFromMemoryTTF(fallbackFontData, monoSizes[i], fallback);
                    fallback.destroy();
                }
            }
            monoFont18 = monoTargets[0]; monoFont20 = monoTargets[1];
            monoFont24 = monoTargets[2]; monoFont32 = monoTargets[3]; monoFont48 = monoTargets[4];
        }

        if (fontAwesomeData != null) {
            int[] faSizes = { 18, 20, 24, 32, 48, 64 };
            ImFont[] faTargets = new ImFont[faSizes.length];
            for (int i = 0; i < faSizes.length; i++) {
                ImFontConfig faCfg = new ImFontConfig();
                faCfg.setPixelSnapH(true);
                faCfg.setOversampleH(1);
                faCfg.setOversampleV(1);
                faCfg.setGlyphOffset(0.0f, 0.0f);

                // Icon sizes are capped at 40 pixels, so the 48 and 64 slots both hold a 40-pixel
                // icon font while sizes 18 to 32 stay as listed.
                int sz = Math.min(faSizes[i], 40);
                // iconRange restricts rasterisation to the icon block, keeping the six icon fonts
                // from filling the atlas with unused glyphs.
                faTargets[i] = fontAtlas.addFontFromMemoryTTF(fontAwesomeData, sz, faCfg, iconRange);
                faCfg.destroy();
            }
            fontAwesome18 = faTargets[0]; fontAwesome20 = faTargets[1]; fontAwesome24 = faTargets[2];
            fontAwesome32 = faTargets[3]; fontAwesome48 = faTargets[4]; fontAwesome64 = faTargets[5];
        } else {

            fontAwesome18 = dosisFont18; fontAwesome20 = dosisFont20; fontAwesome24 = dosisFont24;
            fontAwesome32 = dosisFont32; fontAwesome48 = dosisFont48; fontAwesome64 = dosisFont64;
        }

        // Wider atlas textures are allowed on desktop; Pojav is limited to 4096 pixels.
        fontAtlas.setTexDesiredWidth(PojavUtils.isPojav() ? 4096 : 8192);
        fontAtlas.setTexGlyphPadding(1);
        iconsConfig.destroy();
        // Build rasterises every font added above; it runs here, before the GL3 backend is created
        // in onFrameRender.
        fontAtlas.build();

        // The 24-pixel text font becomes the default, then 18, and if neither loaded ImGui keeps
        // its built-in font.
        if (dosisFont24 != null) io.setFontDefault(dosisFont24);
        else if (dosisFont18 != null) io.setFontDefault(dosisFont18);

        // With multi-viewport enabled, square corners and an opaque window background are set for
        // windows that may leave the main window.
        if (io.hasConfigFlags(ImGuiConfigFlags.ViewportsEnable)) {
            ImGuiStyle style = ImGui.getStyle();
            style.setWindowRounding(0.0f);
            style.setColor(ImGuiCol.WindowBg, ImGui.getColorU32(ImGuiCol.WindowBg, 1.0f));
        }
    }

    /**
     * When true, endFrame leaves the framebuffer it drew into bound, letting a caller draw more
     * into it before restoring.
     */
    private static volatile boolean deferDefaultFramebufferRestore = false;

    public static void setDeferDefaultFramebufferRestore(boolean defer) {
        deferDefaultFramebufferRestore = defer;
    }

    /**
     * Chooses the framebuffer ImGui draws into, submits the draw data, restores the default
     * framebuffer, handles viewports and finally applies deferred removals.
     */
    private static void endFrame() {
        net.minecraft.class_310 _mc;
        class_276 fb;
        int fbWidth = 0, fbHeight = 0;
        boolean fboBound = false;
        try {
            _mc = net.minecraft.class_310.method_1551();
            // Without a render target from method_1522 the frame is not drawn and the queued
            // removals wait for a later frame.
            if (_mc == null || _mc.method_1522() == null) return;
            fb = _mc.method_1522();
            final class_276 cur = fb;
            // The target's field_1482 and field_1481 are used as width and height for the
            // viewport.
            fbWidth = cur.field_1482;
            fbHeight = cur.field_1481;

            // On Pojav ImGui always draws into the default framebuffer 0, and fboBound is set so
            // the fallback warning below is not logged.
            if (PojavUtils.isPojav()) {
                GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
                GL11.glViewport(0, 0, fbWidth, fbHeight);
                fboBound = true;
                if (!loggedPojavPresentTarget) {
                    loggedPojavPresentTarget = true;
                    Client.LOGGER.info("[Atlas/Pojav] Rendering ImGui once at flipFrame to default framebuffer 0 ({}x{})",
                            fbWidth, fbHeight);
                }
            }

            var colorTex = cur.method_30277();
            var depthTex = cur.method_30278();
            // On desktop the GL framebuffer for the target's colour and depth textures is looked
            // up through the GL device backend and bound when its id is positive.
            if (!PojavUtils.isPojav() && colorTex instanceof class_10868 glColorTex) {
                try {
                    com.mojang.blaze3d.systems.GpuDevice device = RenderSystem.getDevice();
                    class_10865 glBackend = null;
                    if (device instanceof class_10865 b) {
                        glBackend = b;
                    } else {
                        // When the device wraps the class_10865 backend, findWrappedField searches
                        // its fields for it.
                        Object wrapped = findWrappedField(device, class_10865.class);
                        if (wrapped instanceof class_10865 b1) glBackend = b1;
                    }
                    if (glBackend != null) {
                        int fboId = glColorTex.method_68426(glBackend.method_68401(), depthTex);
                        if (fboId > 0) {
                            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, fboId);
                            GL11.glViewport(0, 0, fbWidth, fbHeight);
                            fboBound = true;
                        }
                    }
                } catch (Throwable t1) {
                    if (!loggedFboPath1Fail) {
                        loggedFboPath1Fail = true;
                        Client.LOGGER.warn("[Atlas] FBO bind basarisiz: {}", t1.toString());
                    }
                }
            }

            // If no framebuffer was bound, drawing goes to the default framebuffer with the same
            // viewport, and a warning is logged once.
            if (!fboBound) {
                GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
                GL11.glViewport(0, 0, fbWidth, fbHeight);
                if (!loggedFboFallback) {
                    loggedFboFallback = true;
                    Client.LOGGER.warn("[Atlas] FBO bind basarisiz, default framebuffer'a fallback.");
                }
            }
        } catch (Throwable t) {
            // Any failure in choosing a target skips drawing this frame; toRemove is then not
            // drained either.
            Client.LOGGER.error("[Atlas] endFrame FBO bind basarisiz", t);
            return;
        }

        imGuiGl3.renderDrawData(ImGui.getDrawData());

        if (!loggedFirstRender) {
            loggedFirstRender = true;
            try {
                Client.LOGGER.info("[Atlas] First ImGui render completed. displaySize={}x{}, fbSize={}x{}, fboBound={}",
                        imgui.ImGui.getIO().getDisplaySizeX(), imgui.ImGui.getIO().getDisplaySizeY(),
                        fbWidth, fbHeight, fboBound);
            } catch (Throwable ignored) {}
        }

        // Restoring framebuffer 0 leaves the default framebuffer bound for later drawing, unless a
        // caller asked to defer it.
        if (!deferDefaultFramebufferRestore) {
            GlStateManager._glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        }

        // Rendering extra platform windows can change the current GL context, so it is saved
        // beforehand and made current again afterwards.
        if (ImGui.getIO().hasConfigFlags(ImGuiConfigFlags.ViewportsEnable)) {
            long backupWindowPtr = GLFW.glfwGetCurrentContext();
            ImGui.updatePlatformWindows();
            ImGui.renderPlatformWindowsDefault();
            GLFW.glfwMakeContextCurrent(backupWindowPtr);
        }

        // Deferred removals are applied only after the frame is drawn, so a renderable removed
        // mid-frame still rendered this frame.
        if (!toRemove.isEmpty()) {
            toRemove.forEach(renderstack::remove);
            toRemove.clear();
        }
    }

    /**
     * One-time log flags keep repeated per-frame failures from flooding the log; dispose resets
     * most of them.
     */
    private static boolean loggedSkipDrawData = false;
    private static boolean loggedFboPath1Fail = false;
    private static boolean loggedFboPath2Fail = false;
    private static boolean loggedFboFallback = false;
    private static boolean loggedFirstRender = false;
    private static boolean loggedPojavPresentTarget = false;

    /**
     * Returns holder itself if it already matches, otherwise the first non-static field along its
     * class chain whose value has the target type; it looks one level deep only and returns null
     * on any failure.
     */
    private static Object findWrappedField(Object holder, Class<?> targetType) {
        if (holder == null) return null;
        if (targetType.isInstance(holder)) return holder;
        try {
            for (Class<?> cls = holder.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
                for (java.lang.reflect.Field f : cls.getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) continue;
                    if (targetType.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        Object val = f.get(holder);
                        if (targetType.isInstance(val)) return val;
                    }
                }
            }
        } catch (Throwable ignored) {}
        return null;
    }

    /**
     * Adding an entry that is already present keeps its position, and a removal queued for it is
     * cancelled.
     */
    public static void addRenderable(Renderable renderable) {
        toRemove.remove(renderable);
        renderstack.add(renderable);
    }

    /**
     * Removing and re-adding moves the entry to the end of the insertion order, so it is drawn
     * last within its layer.
     */
    public static void bringToFront(Renderable renderable) {
        toRemove.remove(renderable);
        renderstack.remove(renderable);
        renderstack.add(renderable);
    }

    /**
     * Instances of these types are drawn in the menu pass after HUD elements rather than in the
     * first pass.
     */
    private static boolean isMenuRenderable(Renderable r) {
        return r instanceof me.teldaren.atlasclient.menu.FirstMenu
                || r instanceof me.teldaren.atlasclient.menu.SideMenu
                || r instanceof me.teldaren.atlasclient.menu.ModMenu
                || r instanceof me.teldaren.atlasclient.menu.ModSettings
                || r instanceof me.teldaren.atlasclient.menu.ProfilesMenu
                || r instanceof me.teldaren.atlasclient.menu.SupportMenu
                || r instanceof me.teldaren.atlasclient.menu.ChatMenu
                || r instanceof me.teldaren.atlasclient.menu.RTCPanel
                || r instanceof me.teldaren.atlasclient.menu.CosmeticsPanel
                || r instanceof me.teldaren.atlasclient.menu.MultiplayerOverlay
                || r instanceof me.teldaren.atlasclient.menu.SocialMenu
                || r instanceof me.teldaren.atlasclient.menu.StoreScreen;
    }

    /**
     * Identity-based, so menus are tracked by instance even if equals is overridden.
     */
    private static final java.util.Set<Renderable> visibleAtlasMenus =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private static boolean isVisibleAtlasMenu(Renderable r) {
        return (r instanceof me.teldaren.atlasclient.menu.FirstMenu && ((me.teldaren.atlasclient.menu.FirstMenu) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.SideMenu && ((me.teldaren.atlasclient.menu.SideMenu) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.ModMenu && ((me.teldaren.atlasclient.menu.ModMenu) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.ModSettings && ((me.teldaren.atlasclient.menu.ModSettings) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.ProfilesMenu && ((me.teldaren.atlasclient.menu.ProfilesMenu) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.SupportMenu && ((me.teldaren.atlasclient.menu.SupportMenu) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.ChatMenu && ((me.teldaren.atlasclient.menu.ChatMenu) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.RTCPanel && ((me.teldaren.atlasclient.menu.RTCPanel) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.CosmeticsPanel && ((me.teldaren.atlasclient.menu.CosmeticsPanel) r).isVisible)
                || (r instanceof me.teldaren.atlasclient.menu.SocialMenu && ((me.teldaren.atlasclient.menu.SocialMenu) r).isVisible);
    }

    /**
     * Returns true only on the frame a menu turns visible; for example, hidden, visible, visible
     * gives false, true, false, and hiding it again resets the state.
     */
    private static boolean shouldFocusAtlasMenuOnOpen(Renderable r) {
        boolean visible = isVisibleAtlasMenu(r);
        boolean wasVisible = visibleAtlasMenus.contains(r);
        if (visible) {
            visibleAtlasMenus.add(r);
        } else {
            visibleAtlasMenus.remove(r);
        }
        return visible && !wasVisible;
    }

    /**
     * The removal takes effect at the end of the next completed endFrame.
     */
    public static void queueRemove(Renderable renderable) {
        toRemove.add(renderable);
    }

    /**
     * A queued entry still counts as rendered until endFrame removes it.
     */
    public static boolean isRendered(Renderable renderable) {
        return renderstack.contains(renderable);
    }

    /**
     * Checks the singleton instances of eight menu types, which is a narrower set than
     * isMenuRenderable covers.
     */
    public static boolean isAnyAtlasMenuVisible() {
        return FirstMenu.getInstance().isVisible
                || SideMenu.getInstance().isVisible
                || ModMenu.getInstance().isVisible
                || ModSettings.getInstance().isVisible
                || ProfilesMenu.getInstance().isVisible
                || ChatMenu.getInstance().isVisible
                || SupportMenu.getInstance().isVisible
                || CosmeticsPanel.getInstance().isVisible;
    }


    /**
     * Pulls fresh values into ModernTheme and UI and marks the ImGui colours dirty, so they are
     * rebuilt at the next ImGui.newFrame.
     */
    public static void reapplyTheme() {
        if (!imguiInitialized || imguiContextDestroyed) return;
        ModernTheme.syncFromConfig();
        UI.syncFromConfig();
        oceanThemeApplied = false;
    }

    /**
     * Fills the ImGui style colour table from AtlasThemeConfig, deriving most entries as scaled or
     * offset copies of a few base colours, then sets rounding and sizes.
     */
    private static void applyOceanTheme() {
        final float aR = AtlasThemeConfig.accentR();
        final float aG = AtlasThemeConfig.accentG();
        final float aB = AtlasThemeConfig.accentB();

        final float bgR = AtlasThemeConfig.oceanBgR();
        final float bgG = AtlasThemeConfig.oceanBgG();
        final float bgB = AtlasThemeConfig.oceanBgB();

        final float pR = AtlasThemeConfig.panelR();
        final float pG = AtlasThemeConfig.panelG();
        final float pB = AtlasThemeConfig.panelB();

        final float brR = AtlasThemeConfig.borderR();
        final float brG = AtlasThemeConfig.borderG();
        final float brB = AtlasThemeConfig.borderB();

        final float btR = AtlasThemeConfig.buttonR();
        final float btG = AtlasThemeConfig.buttonG();
        final float btB = AtlasThemeConfig.buttonB();

        final float bhR = AtlasThemeConfig.buttonHoverR();
        final float bhG = AtlasThemeConfig.buttonHoverG();
        final float bhB = AtlasThemeConfig.buttonHoverB();

        final float glR = AtlasThemeConfig.oceanGlowR();
        final float glG = AtlasThemeConfig.oceanGlowG();
        final float glB = AtlasThemeConfig.oceanGlowB();

        final float tR = AtlasThemeConfig.textPriR();
        final float tG = AtlasThemeConfig.textPriG();
        final float tB = AtlasThemeConfig.textPriB();

        // Menu opacity only affects the alpha of entry 2; for example, a menuAlpha of 0.8 gives an
        // alpha of 0.72.
        float mA = AtlasThemeConfig.menuAlpha();

        ImVec4[] colors = ImGui.getStyle().getColors();

        colors[0].set(tR, tG, tB, 1.00f);
        // The secondary text colour scales each channel differently; a white primary text colour
        // gives (0.52, 0.60, 0.68).
        colors[1].set(tR * 0.52f, tG * 0.60f, tB * 0.68f, 1.00f);
        colors[2].set(bgR, bgG, bgB, mA * 0.90f);
        colors[3].set(pR, pG, pB, 0.96f);
        colors[4].set(pR, pG, pB, 0.98f);
        colors[5].set(brR, brG, brB, 0.50f);
        colors[6].set(bgR * 0.5f, bgG * 0.5f, bgB * 0.5f, 0.20f);
        colors[7].set(pR + 0.04f, pG + 0.06f, pB + 0.08f, 0.52f);
        colors[8].set(pR + 0.08f, pG + 0.18f, pB + 0.22f, 0.65f);
        colors[9].set(pR + 0.14f, pG + 0.28f, pB + 0.40f, 0.78f);
        colors[10].set(bgR + 0.04f, bgG + 0.12f, bgB + 0.28f, 1.00f);
        colors[11].set(bgR + 0.08f, bgG + 0.24f, bgB + 0.44f, 1.00f);
        colors[12].set(bgR + 0.08f, bgG + 0.20f, bgB + 0.38f, 0.82f);
        colors[13].set(bgR + 0.06f, bgG + 0.14f, bgB + 0.28f, 1.00f);
        colors[14].set(bgR, bgG, bgB, 0.00f);
        colors[15].set(glR, glG, glB, 0.80f);
        // The glow colour is brightened and clamped to 1; for example, a glow red of 0.95 gives
        // min(1, 1.05) = 1.0.
        colors[16].set(
                Math.min(1f, glR + 0.10f),
                Math.min(1f, glG + 0.13f),
                Math.min(1f, glB + 0.13f),
                0.90f);

        colors[17].set(aR, aG, aB, 1.00f);
        colors[18].set(aR, aG, aB, 1.00f);
        colors[19].set(aR * 0.85f, aG * 0.85f, aB * 0.85f, 0.88f);
        colors[20].set(aR, aG, aB, 1.00f);
        colors[21].set(btR, btG, btB, 0.70f);
        colors[22].set(bhR, bhG, bhB, 0.82f);
        colors[23].set(aR, aG, aB, 1.00f);

        colors[24].set(aR * 0.52f, aG * 0.49f, aB * 0.8f, 0.78f);
        colors[25].set(aR * 0.80f, aG * 0.64f, aB * 0.97f, 0.88f);
        colors[26].set(aR * 1.09f, aG * 0.76f, aB, 1.00f);
        colors[27].set(brR * 1.56f, brG * 1.11f, brB * 1.14f, 0.48f);
        colors[28].set(aR, aG, aB, 0.68f);
        // The accent colour is boosted mainly in red and clamped; an accent red of 0.8 gives
        // min(1, 1.04) = 1.0.
        colors[29].set(
                Math.min(1f, aR * 1.30f),
                Math.min(1f, aG * 1.04f),
                Math.min(1f, aB),
                0.88f);
        colors[30].set(brR, brG, brB, 0.58f);
        colors[31].set(aR, aG, aB, 0.88f);
        colors[32].set(aR, aG, aB, 1.00f);
        colors[34].set(btR, btG, btB, 0.80f);
        colors[33].set(bhR, bhG, bhB, 0.85f);
        colors[35].set(aR * 0.91f, aG * 0.67f, aB, 1.00f);
        colors[37].set(btR * 0.70f, btG * 0.70f, btB * 0.70f, 0.90f);
        colors[38].set(btR * 1.10f, btG * 1.10f, btB * 1.10f, 0.95f);
        colors[40].set(aR, aG, aB, 0.68f);
        colors[41].set(bgR + 0.04f, bgG + 0.04f, bgB + 0.06f, 1.00f);

        colors[42].set(aR * 0.68f, aG * 0.83f, aB, 1.00f);
        colors[43].set(aR, aG, aB, 1.00f);
        colors[44].set(aR, aG * 0.67f, aB, 1.00f);
        colors[45].set(Math.min(1f, aR * 1.20f), aG * 0.79f, aB, 1.00f);
        colors[46].set(btR, btG, btB, 1.00f);
        colors[47].set(aR * 0.63f, aG * 0.55f, aB * 0.87f, 1.00f);
        colors[48].set(brR, brG, brB, 1.00f);
        colors[49].set(0.00f, 0.00f, 0.00f, 0.00f);
        colors[50].set(1.00f, 1.00f, 1.00f, 0.03f);
        colors[51].set(aR * 0.8f, aG * 0.64f, aB, 0.38f);
        colors[52].set(aR, aG, aB, 0.88f);
        colors[53].set(aR, aG, aB, 1.00f);
        colors[54].set(tR, tG, tB, 0.70f);
        // The window-dimming entries exist only in a colour table longer than the built ImGui's.
        if (colors.length > 56) {
            colors[55].set(bgR + 0.06f, bgG + 0.14f, bgB + 0.28f, 0.22f);
            colors[56].set(bgR + 0.02f, bgG + 0.10f, bgB + 0.24f, 0.42f);
        }

        // The changed array is written back so the style uses the new colours from this frame on.
        ImGui.getStyle().setColors(colors);

        // Window rounding comes from the theme config, while frames, grabs, popups, tabs and
        // scrollbars use fixed values.
        ImGui.getStyle().setWindowRounding(AtlasThemeConfig.menuRounding());
        ImGui.getStyle().setFrameRounding(6.0f);
        ImGui.getStyle().setGrabRounding(6.0f);
        ImGui.getStyle().setPopupRounding(6.0f);
        ImGui.getStyle().setScrollbarSize(6.0f);
        ImGui.getStyle().setScrollbarRounding(4.0f);
        ImGui.getStyle().setTabRounding(6.0f);
        ImGui.getStyle().setWindowBorderSize(1.0f);
    }

    /**
     * True when a screen is open and it is either a class_442 or any of seven Atlas menus is
     * visible; false whenever field_1755 is null.
     */
    private static boolean isMenuBackgroundVisible() {
        if (net.minecraft.class_310.method_1551().field_1755 == null) return false;
        if (net.minecraft.class_310.method_1551().field_1755 instanceof net.minecraft.class_442) return true;
        return me.teldaren.atlasclient.menu.FirstMenu.getInstance().isVisible
                || me.teldaren.atlasclient.menu.ModMenu.getInstance().isVisible
                || me.teldaren.atlasclient.menu.ModSettings.getInstance().isVisible
                || me.teldaren.atlasclient.menu.ProfilesMenu.getInstance().isVisible
                || me.teldaren.atlasclient.menu.ChatMenu.getInstance().isVisible
                || me.teldaren.atlasclient.menu.SupportMenu.getInstance().isVisible
                || me.teldaren.atlasclient.menu.CosmeticsPanel.getInstance().isVisible;
    }

    private ImguiLoader() {

    }

    /**
     * Reads a resource found relative to the Main class by converting its URL to a file system
     * path; IO or URI errors are rethrown as RuntimeException.
     */
    private static byte[] loadFromResources(String name) {
        try {
            return Files.readAllBytes(Paths.get(Main.class.getResource(name).toURI()));
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
