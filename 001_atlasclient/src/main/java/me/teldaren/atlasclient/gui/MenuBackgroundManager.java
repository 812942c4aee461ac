/*
 * Shows a user-chosen image or GIF from the game directory's atlas-client/backgrounds folder
 * behind ImGui menus. tick() watches the backgroundFile setting, frees the old texture and starts
 * an async decode, whose result is uploaded to OpenGL later. drawBackground() then draws whichever
 * texture is live, cropped to fill the rectangle, with a tint on top. Still-image state and
 * animation state sit side by side, and loadGen, bumped on each change or unload, makes late
 * results from earlier loads discard themselves. For GIFs, tick() also advances the frame clock,
 * so it must be called regularly for the animation to play.
 */
package me.teldaren.atlasclient.gui;

import com.mojang.blaze3d.textures.GpuTexture;

import imgui.ImDrawList;
import imgui.ImGui;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.GeneralSettings;
import me.teldaren.atlasclient.mod.ModManager;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10868;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;

public final class MenuBackgroundManager {

  private MenuBackgroundManager() {}

  /**
   * OpenGL name of the still background; 0 means nothing to draw, which drawBackground checks
   * before anything else.
   */
  private static int texId = 0;
  /**
   * Starts at 1x1, and unloadTexture resets it to 1x1, so the aspect division in drawBackground
   * never divides by zero.
   */
  private static int texW = 1, texH = 1;
  /**
   * Trimmed setting value last acted on. It is set before loading starts, so a missing or
   * unreadable file is not retried until the setting changes or unload() clears this.
   */
  private static String loadedFile = "";
  /**
   * When set, this object owns texId and closing it frees the GL texture; when null, a nonzero
   * texId came from uploadRaw and is deleted directly.
   */
  private static class_1043 texObject = null;

  /**
   * Each load captures this value when it starts; its callbacks compare it again and drop their
   * result if it has moved. Volatile because those callbacks may read it from other threads.
   */
  private static volatile long loadGen = 0;

  private static List<AnimatedBackgroundLoader.Frame> animFrames = null;
  private static int animIndex = 0;
  private static long animFrameEnds = 0; // System.currentTimeMillis() of the next swap
  /**
   * One GL texture per entry of animFrames at the same index; a 0 entry is a frame that failed to
   * upload.
   */
  private static int[] animTexIds = null;

  public static void tick() {
    GeneralSettings s = settings();
    if (s == null) return;
    // Compared after trimming, so surrounding spaces in the setting do not trigger reloads.
    String wanted = s.backgroundFile.getValue().trim();
    if (!wanted.equals(loadedFile)) {
      loadedFile = wanted;
      // Bumped before unloading so any decode still in flight for the old file discards itself.
      loadGen++;
      unloadTexture();
      unloadAnim();
      // Empty and "none" both mean no background; the "none" entry from listBackgrounds lands
      // here.
      if (!wanted.isEmpty() && !wanted.equals("none")) {
        String low = wanted.toLowerCase();
        if (AnimatedBackgroundLoader.isGif(low)) {
          loadAnimAsync(wanted, loadGen);
        } else {
          loadAsync(wanted, loadGen);
        }
      }
    }

    if (animFrames != null && !animFrames.isEmpty()) {
      long now = System.currentTimeMillis();
      int guard = 0;
      int size = animFrames.size();
      // Catches up after a stall, one frame per elapsed delay, but at most one full loop of the
      // GIF. Example: with 100 ms frames and now 250 ms past animFrameEnds, three frames advance
      // and the deadline ends 50 ms ahead.
      while (now >= animFrameEnds && guard < size) {
        animIndex = (animIndex + 1) % size;
        // Delays below 16 ms are raised to 16, so a 0 ms frame cannot make the loop spin.
        int delay = Math.max(16, animFrames.get(animIndex).delayMs);
        animFrameEnds += delay;
        guard++;
      }
      // If a full loop was not enough, the clock restarts from now instead of replaying the
      // backlog.
      if (now >= animFrameEnds) {
        animFrameEnds = now + Math.max(16, animFrames.get(animIndex).delayMs);
      }
      // guard counts frames advanced in this call; more than one means tick() ran late.
      if (guard > 1) {

        Client.LOGGER.warn(
            "[Atlas BG] Detected a {} -frame gap between tick() calls (engine hitch, unrelated to the background texture)",
            guard);
      }
    }
  }

  /**
   * Draws into dl over x, y, w, h; gA scales both the image and tint alpha, and radius rounds the
   * corners of both.
   */
  public static void drawBackground(
      ImDrawList dl, float x, float y, float w, float h, float gA, float radius) {
    int activeTex = texId;
    int activeW = texW, activeH = texH;
    // The animation wins over the still texture only when every frame has a texture slot; the
    // length check keeps frames and ids from different loads from being mixed.
    if (animFrames != null && !animFrames.isEmpty()
        && animTexIds != null
        && animTexIds.length == animFrames.size()) {
      // Clamps the index in case animIndex runs past the id array.
      int idx = Math.min(animIndex, animTexIds.length - 1);
      AnimatedBackgroundLoader.Frame f = animFrames.get(idx);
      activeTex = animTexIds[idx];
      activeW = f.width;
      activeH = f.height;
    }
    // Covers both no background and an animation frame whose upload failed (slot 0).
    if (activeTex == 0) return;

    GeneralSettings s = settings();
    // Fallback values used when the settings mod is unavailable.
    float opacity = s != null ? (float) s.backgroundOpacity.getValue() : 0.35f;
    float tint = s != null ? (float) s.backgroundTint.getValue() : 0.55f;

    float finalAlpha = opacity * gA;
    // Below this the image would be invisible, so the tint is skipped as well.
    if (finalAlpha < 0.01f) return;

    float imgAspect = (float) activeW / (float) activeH;
    float rectAspect = w / h;

    float u0, v0, u1, v1;
    // Crops rather than stretches, trimming the wider dimension equally on both sides. Example: a
    // 1920x1080 image (aspect 1.778) in a 900x900 rect keeps 1/1.778 = 0.5625 of the width, giving
    // u from 0.21875 to 0.78125 with full v.
    if (imgAspect > rectAspect) {

      float visibleFrac = rectAspect / imgAspect;
      float off = (1f - visibleFrac) * 0.5f;
      u0 = off;
      v0 = 0f;
      u1 = 1f - off;
      v1 = 1f;
    } else {

      // The image is taller than the rect, so top and bottom are trimmed the same way.
      float visibleFrac = imgAspect / rectAspect;
      float off = (1f - visibleFrac) * 0.5f;
      u0 = 0f;
      v0 = off;
      u1 = 1f;
      v1 = 1f - off;
    }

    // The white vertex color keeps the image colors and carries only the alpha.
    dl.addImageRounded(
        activeTex,
        x,
        y,
        x + w,
        y + h,
        u0,
        v0,
        u1,
        v1,
        ImGui.colorConvertFloat4ToU32(1f, 1f, 1f, finalAlpha),
        radius);

    float[] ac = accent();
    float[] bg = bgColor();
    // The tint is 70% background and 30% accent; with the fallback colors, red is 0.047*0.70 +
    // 0.27*0.30 ≈ 0.114. Its alpha is the tint setting times gA, independent of opacity.
    float tr = bg[0] * 0.70f + ac[0] * 0.30f;
    float tg = bg[1] * 0.70f + ac[1] * 0.30f;
    float tb = bg[2] * 0.70f + ac[2] * 0.30f;
    dl.addRectFilled(x, y, x + w, y + h, ImGui.colorConvertFloat4ToU32(tr, tg, tb, tint * gA), radius);
  }

  public static List<String> listBackgrounds() {
    List<String> result = new ArrayList<>();
    // "none" always comes first so the user can turn the background off.
    result.add("none");

    File dir = getBackgroundsDir();
    if (dir.isDirectory()) {
      // Extensions match case-insensitively; anything else, including subfolders, is left out.
      File[] files =
          dir.listFiles(
              (d, name) -> {
                String low = name.toLowerCase();
                return low.endsWith(".png")
                    || low.endsWith(".jpg")
                    || low.endsWith(".jpeg")
                    || low.endsWith(".gif");
              });
      // listFiles returns null on an I/O error, which leaves only "none".
      if (files != null) {
        // Sorted by File's natural path ordering, so the list order is stable.
        Arrays.sort((Object[]) files);
        for (File f : files) result.add(f.getName());
      }
    }
    return result;
  }

  public static File getBackgroundsDir() {
    Path gameDir = FabricLoader.getInstance().getGameDir();
    File dir = gameDir.resolve("atlas-client").resolve("backgrounds").toFile();
    // Created on first access, so callers get an existing folder unless mkdirs fails.
    if (!dir.exists()) dir.mkdirs();
    return dir;
  }

  /**
   * Bumping loadGen drops pending loads; clearing loadedFile makes the next tick() load the
   * current setting again.
   */
  public static void unload() {
    loadGen++;
    unloadTexture();
    unloadAnim();
    loadedFile = "";
  }

  /**
   * Drops the frame data and deletes every nonzero per-frame texture; zero slots were never
   * allocated or were already deleted during upload.
   */
  private static void unloadAnim() {
    animFrames = null;
    animIndex = 0;
    animFrameEnds = 0;
    if (animTexIds != null) {
      for (int id : animTexIds) {
        if (id != 0) GL11.glDeleteTextures(id);
      }
      animTexIds = null;
    }
  }

  private static void loadAnimAsync(String fileName, long myGen) {
    File file = new File(getBackgroundsDir(), fileName);
    // A missing file is ignored silently.
    if (!file.isFile()) return;
    // Decoding runs on the common fork-join pool; the frames callback then checks that no newer
    // load has started before touching GL or shared fields.
    CompletableFuture.runAsync(
        () ->
            AnimatedBackgroundLoader.decode(
                file,
                frames -> {
                  if (myGen != loadGen) return;
                  if (frames == null || frames.isEmpty()) return;
                  int[] ids = uploadFramesSafely(frames);
                  if (ids == null) return;
                  animFrames = frames;
                  animTexIds = ids;
                  animIndex = 0;
                  // The first deadline uses the frame's raw delay; later ones go through tick()'s
                  // 16 ms floor.
                  animFrameEnds = System.currentTimeMillis() + frames.get(0).delayMs;
                }));
  }

  /**
   * Uploads each frame as its own linear-filtered, edge-clamped RGBA texture and returns the ids
   * in frame order, or null if none succeeded. The GL state touched here is saved first and
   * restored in finally, so surrounding rendering sees its own settings again.
   */
  private static int[] uploadFramesSafely(List<AnimatedBackgroundLoader.Frame> frames) {
    int prevTex = 0, prevUnpackAlign = 4, prevUnpackRowLen = 0,
        prevUnpackSkipRows = 0, prevUnpackSkipPix = 0, prevActiveTexture = GL13.GL_TEXTURE0;
    boolean scissorWas = false;
    int[] ids = new int[frames.size()];
    int uploaded = 0;
    try {
      prevActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
      GL13.glActiveTexture(GL13.GL_TEXTURE0);
      prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
      prevUnpackAlign = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
      prevUnpackRowLen = GL11.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
      prevUnpackSkipRows = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
      prevUnpackSkipPix = GL11.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
      scissorWas = GL11.glIsEnabled(GL11.GL_SCISSOR_TEST);

      // Alignment 1 and zero row length and skips make GL read the buffer as tightly packed rows,
      // which matters when a row's byte count is not a multiple of 4.
      GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);
      GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, 0);
      GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, 0);
      GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, 0);
      if (scissorWas) GL11.glDisable(GL11.GL_SCISSOR_TEST);

      for (int i = 0; i < frames.size(); i++) {
        AnimatedBackgroundLoader.Frame f = frames.get(i);
        int id = GL11.glGenTextures();
        // A failed glGenTextures leaves this slot at 0.
        if (id == 0) continue;
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        // Resets the buffer position so the upload starts at the first pixel even if the buffer
        // was read before.
        f.rgba.rewind();
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, f.width, f.height, 0,
            GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, f.rgba);

        // A frame that fails is deleted and left as 0; drawBackground then draws nothing while
        // that frame is current.
        int err = GL11.glGetError();
        if (err != GL11.GL_NO_ERROR) {
          GL11.glDeleteTextures(id);
          continue;
        }
        ids[i] = id;
        uploaded++;
      }
      if (uploaded == 0) return null;
      return ids;
    } catch (Exception e) {

      // Any exception frees every texture made so far and reports failure as null.
      for (int id : ids) if (id != 0) { try { GL11.glDeleteTextures(id); } catch (Exception ignored) {} }
      return null;
    } finally {
      try {

        // The binding is restored while unit 0 is still active, because it was read after
        // switching to unit 0; the saved unit is switched back last.
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, prevUnpackAlign);
        GL11.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, prevUnpackRowLen);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, prevUnpackSkipRows);
        GL11.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, prevUnpackSkipPix);
        if (scissorWas) GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL13.glActiveTexture(prevActiveTexture);
      } catch (Exception ignored) {}
    }
  }

  /**
   * Frees the still background and resets to the empty 1x1 state; close errors are ignored so the
   * reset always happens.
   */
  private static void unloadTexture() {
    if (texObject != null) {
      try {
        texObject.close();
      } catch (Exception ignored) {
      }
      texObject = null;
    } else if (texId != 0) {
      GL11.glDeleteTextures(texId);
    }
    texId = 0;
    texW = 1;
    texH = 1;
  }

  /**
   * File reading and JPEG conversion run on the common pool; decoding into class_1011 and the GL
   * upload are handed to the executor from class_310.method_1551().
   */
  private static void loadAsync(String fileName, long myGen) {
    File file = new File(getBackgroundsDir(), fileName);
    if (!file.isFile()) return;
    String low = fileName.toLowerCase();
    // Non-JPEG files are read as raw bytes; from listBackgrounds that means PNG, since GIFs take
    // the animated path.
    boolean isJpeg = low.endsWith(".jpg") || low.endsWith(".jpeg");

    CompletableFuture.runAsync(
        () -> {
          try {
            byte[] pngBytes;
            if (isJpeg) {
              // Re-encode JPEG files as PNG bytes.
              BufferedImage bi = ImageIO.read(file);
              // ImageIO.read returns null when no reader fits the file.
              if (bi == null) {
                Client.LOGGER.error("[Atlas BG] ImageIO could not read: {}", fileName);
                return;
              }
              // Convert to ARGB (TYPE_INT_ARGB) so NativeImage gets RGBA.
              BufferedImage argb = new BufferedImage(bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
              Graphics2D g2 = argb.createGraphics();
              // Drawing onto a TYPE_INT_ARGB canvas converts whatever color model the JPEG decoded
              // to.
              g2.drawImage(bi, 0, 0, null);
              g2.dispose();
              // Write to PNG bytes in memory.
              ByteArrayOutputStream baos = new ByteArrayOutputStream();
              ImageIO.write(argb, "png", baos);
              pngBytes = baos.toByteArray();
            } else {
              try (InputStream stream = new FileInputStream(file)) {
                pngBytes = stream.readAllBytes();
              }
            }

            class_310.method_1551()
                .execute(
                    () -> {
                      // Checked again on the executor, since a newer load may have begun while the
                      // file was being read.
                      if (myGen != loadGen) return;
                      try {
                        class_1011 img = class_1011.method_4309(new ByteArrayInputStream(pngBytes));
                        // An image whose method_4307 or method_4323 value is not positive is
                        // closed and dropped without touching the current texture.
                        if (img.method_4307() <= 0 || img.method_4323() <= 0) {
                          img.close();
                          return;
                        }

                        // Frees any texture installed since the setting changed, so this one
                        // replaces it instead of leaving the old one allocated.
                        unloadTexture();

                        class_1043 tex =
                            new class_1043(() -> "atlas-client:bg_" + fileName, img);
                        tex.method_4524();

                        // A positive id means the object's texture can be drawn directly, and
                        // texObject keeps ownership; otherwise the object is closed and the pixels
                        // are uploaded by hand.
                        int glId = extractGlId(tex);
                        if (glId > 0) {
                          texId = glId;
                          texW = img.method_4307();
                          texH = img.method_4323();
                          texObject = tex;
                        } else {

                          tex.close();
                          texId = uploadRaw(img);
                          texW = img.method_4307();
                          texH = img.method_4323();
                        }

                        Client.LOGGER.info(
                            "[Atlas BG] Loaded background: {} ({}x{})", fileName, texW, texH);
                      } catch (Exception e) {
                        Client.LOGGER.error(
                            "[Atlas BG] Failed to load {}: {}", fileName, e.getMessage());
                      }
                    });
          } catch (Exception e) {
            Client.LOGGER.error("[Atlas BG] IO error loading {}: {}", fileName, e.getMessage());
          }
        });
  }

  /**
   * Uploads img's pixels straight from native memory, using the address in its private "pointer"
   * field, read by reflection. If that lookup fails or the address is 0, the new texture id is
   * still returned but holds no image data. The touched state is restored in finally.
   */
  private static int uploadRaw(class_1011 img) {
    int prevTex = 0, prevUnpackAlign = 4;
    int prevActiveTexture = GL13.GL_TEXTURE0;
    int id = 0;
    try {
      prevActiveTexture = GL11.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
      GL13.glActiveTexture(GL13.GL_TEXTURE0);
      prevTex = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
      prevUnpackAlign = GL11.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
      GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, 1);

      id = GL11.glGenTextures();
      GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
      GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);

      try {
        Field ptr = class_1011.class.getDeclaredField("pointer");
        ptr.setAccessible(true);
        long pointer = ptr.getLong(img);
        if (pointer != 0) {
          GL11.glTexImage2D(
              GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA,
              img.method_4307(), img.method_4323(), 0,
              GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pointer);
        }
      } catch (Exception e) {
        Client.LOGGER.warn("[Atlas BG] raw upload fallback failed: {}", e.getMessage());
      }
      return id;
    } finally {
      try {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, prevTex);
        GL11.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, prevUnpackAlign);
        GL13.glActiveTexture(prevActiveTexture);
      } catch (Exception ignored) {}
    }
  }

  /**
   * Tries, in order, the GpuTexture from method_68004 as a class_10868, then a public getGlId
   * method on it, then the superclass field "glTexture". A failure at any step falls through, and
   * 0 comes back when none works, which loadAsync treats as the cue for uploadRaw.
   */
  private static int extractGlId(class_1043 texture) {
    try {
      GpuTexture gpu = texture.method_68004();
      if (gpu instanceof class_10868) return ((class_10868) gpu).method_68427();
      Method m = gpu.getClass().getMethod("getGlId");
      return (int) m.invoke(gpu);
    } catch (Exception e) {
      try {
        Field f = texture.getClass().getSuperclass().getDeclaredField("glTexture");
        f.setAccessible(true);
        Object gpu = f.get(texture);
        if (!(gpu instanceof class_10868)) return 0;
        return ((class_10868) gpu).method_68427();
      } catch (Exception ignored) {
        return 0;
      }
    }
  }

  /**
   * Null until both Client.INSTANCE and the mod manager exist; each caller here has a fallback for
   * that case.
   */
  private static GeneralSettings settings() {
    if (Client.INSTANCE == null) return null;
    ModManager mgr = Client.modManager();
    if (mgr == null) return null;
    return mgr.getMod(GeneralSettings.class);
  }

  private static float[] accent() {
    GeneralSettings s = settings();
    if (s == null) return new float[] {0.27f, 0.55f, 0.95f, 1f};
    return s.accentColor.getColor().getFloatColor();
  }

  private static float[] bgColor() {
    GeneralSettings s = settings();
    if (s == null) return new float[] {0.047f, 0.052f, 0.094f, 1f};
    return s.bgColor.getColor().getFloatColor();
  }
}
