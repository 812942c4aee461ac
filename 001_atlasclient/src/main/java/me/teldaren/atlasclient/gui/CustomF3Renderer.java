/*
 * Draws the debug text lines onto the screen using the CustomF3Mod settings. It returns false
 * without drawing when the mod is absent or disabled, and true otherwise. On each call it scales
 * the matrix, derives an eased slide-in and a background alpha from the time since the overlay
 * became visible, and then draws each non-empty line over a translucent box tinted by keywords in
 * its text. The static visibleSince and wasVisible fields are shared by render and resetAnimation.
 * Clearing wasVisible restarts the animation on the next visible frame.
 */
package me.teldaren.atlasclient.gui;

import java.util.List;
import java.util.Locale;

import me.teldaren.atlasclient.mod.mods.CustomF3Mod;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

public final class CustomF3Renderer {
   /**
    * nanoTime stamp of the first visible frame; it is only meaningful while wasVisible is true.
    */
   private static long visibleSince;
   private static boolean wasVisible;

   private CustomF3Renderer() {
   }

   public static boolean render(class_332 context, List<String> lines, boolean left) {
      CustomF3Mod mod = me.teldaren.atlasclient.Client.modManager() == null ? null : me.teldaren.atlasclient.Client.modManager().getMod(CustomF3Mod.class);
      if (mod != null && mod.isEnabled()) {
         class_310 mc = class_310.method_1551();
         class_327 font = mc.field_1772;
         if (!wasVisible) {
            visibleSince = System.nanoTime();
            wasVisible = true;
         }

         float scale = (float)mod.fontScale.getValue();
         float animation = 1.0F;
         if (mod.animate.isEnabled()) {
            double duration = Math.max(0.05, mod.animationDuration.getValue());
            // Fraction of the animation elapsed, with the duration floored at 0.05 s so the
            // division never uses zero; for example, 0.25 s into a 0.5 s duration gives 0.5, which
            // eases to 1 - 0.5³ = 0.875.
            float raw = (float)((System.nanoTime() - visibleSince) / (duration * 1.0E9));
            raw = Math.max(0.0F, Math.min(1.0F, raw));
            // Cubic ease-out
            animation = 1.0F - (float)Math.pow(1.0F - raw, 3.0);
         }

         int screenWidth = context.method_51421();
         int lineHeight = font.field_2000 + 2;
         // Width in scaled units, because drawing happens after the scale is applied; for example,
         // 1920 at scale 2 gives 960.
         int scaledWidth = Math.max(1, Math.round(screenWidth / scale));
         // For example, opacity 0.5 × 255 × 0.875 rounds to 112, then is clamped to 0..255.
         int alpha = Math.max(0, Math.min(255, Math.round((float)mod.backgroundOpacity.getValue() * 255.0F * (mod.animateAlpha.isEnabled() ? animation : 1.0F))));
         // Only the top byte is set, so the box is black with that alpha.
         int background = alpha << 24;
         float slide = mod.animatePosition.isEnabled() ? animation : 1.0F;
         context.method_51448().pushMatrix();
         context.method_51448().scale(scale, scale);

         for(int i = 0; i < lines.size(); ++i) {
            String line = (String)lines.get(i);
            if (line != null && !line.isEmpty()) {
               int width = font.method_1727(line);
               int targetX = left ? 2 : scaledWidth - width - 2;
               // At slide 0, a left line starts at -width-6 (fully off the left edge) and a right
               // line at scaledWidth+4; at slide 1 both land on targetX.
               int x = left ? Math.round(-width - 6 + (targetX + width + 6) * slide) : Math.round(scaledWidth + 4 + (targetX - scaledWidth - 4) * slide);
               // Uses index i, so skipped empty lines still leave a gap.
               int y = 2 + i * lineHeight;
               context.method_25294(x - 1, y - 1, x + width + 1, y + font.field_2000 + 1, background);
               context.method_51433(font, line, x, y, colorFor(mod, line, left), true);
            }
         }

         context.method_51448().popMatrix();
         return true;
      } else {
         wasVisible = false;
         return false;
      }
   }

   public static void resetAnimation() {
      wasVisible = false;
   }

   private static int colorFor(CustomF3Mod mod, String line, boolean left) {
      String value = line.toLowerCase(Locale.ROOT);
      // Checks run in order and the first match wins; for example, "xyz fps" gets the position
      // color.
      if (containsAny(value, "xyz", "block:", "chunk:", "facing", "biome", "position")) {
         return opaque(mod.positionColor.getColor().getRGB());
      } else if (containsAny(value, "fps", "tps", "ms ticks", "memory", "allocated", "cpu", "gpu")) {
         return opaque(mod.performanceColor.getColor().getRGB());
      } else {
         return containsAny(value, "targeted", "looking at", "minecraft:", "fluid", "block state", "entity") ? opaque(mod.targetColor.getColor().getRGB()) : opaque((left ? mod.leftColor : mod.rightColor).getColor().getRGB());
      }
   }

   private static boolean containsAny(String text, String... needles) {
      for(String needle : needles) {
         if (text.contains(needle)) {
            return true;
         }
      }

      return false;
   }

   private static int opaque(int rgb) {
      // Forces alpha to 0xFF while keeping the low 24 RGB bits.
      return -16777216 | rgb & 16777215;
   }
}
