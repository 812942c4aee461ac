package me.teldaren.atlasclient.gui;

/**
 * HUD framework with stack validation and safe dimension calculations.
 */
public class HudFramework {
   // Default padding
   public static final float DEFAULT_PADDING_X = 8.0f;
   public static final float DEFAULT_PADDING_Y = 6.0f;

   // Minimum window dimensions
   public static final float MIN_WINDOW_WIDTH = 50.0f;
   public static final float MIN_WINDOW_HEIGHT = 20.0f;

   // Stack validation counters
   private static int pushedColors = 0;
   /**
    * These count only pushes made through this class. Pushes made directly on ImGui are not seen.
    */
   private static int pushedStyles = 0;
   private static int pushedFonts = 0;

   // Scale for different resolutions
   private static float globalScale = 1.0f;

   /**
    * Updates the global scale based on the current resolution.
    */
   public static void updateScale() {
      net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
      if (mc != null && mc.method_22683() != null) {
         int referenceHeight = 1080; // Full HD as base
         int currentHeight = mc.method_22683().method_4502();

         if (currentHeight > 0) {
            // The scale is height / 1080, clamped to [0.5, 2]. For example, 720 gives about 0.667,
            // 2160 gives 2.0 and 480 gives 0.5. A height of 0 keeps the previous scale.
            globalScale = Math.max(0.5f, Math.min(2.0f, (float) currentHeight / referenceHeight));
         }
      } else {
         // With no client or window, the scale falls back to 1.0.
         globalScale = 1.0f;
      }
   }

   /**
    * Gets the global scale factor.
    */
   public static float getGlobalScale() {
      return globalScale;
   }

   /**
    * Scales a value according to the global scale factor.
    */
   public static float scale(float value) {
      return value * globalScale;
   }

   /**
    * Calculate text dimensions with padding
    */
   public static float calculateTextWidth(String text, float additionalPadding) {
      float textWidth = imgui.ImGui.calcTextSize(text).x;
      float totalWidth = textWidth + (DEFAULT_PADDING_X * 2) + additionalPadding;
      // The width is text plus 16 padding plus extra, never below 50.
      return Math.max(MIN_WINDOW_WIDTH, totalWidth);
   }

   public static float calculateTextHeight(int lines, float lineHeight) {
      float totalHeight = (lines * lineHeight) + (DEFAULT_PADDING_Y * 2);
      return Math.max(MIN_WINDOW_HEIGHT, totalHeight);
   }

   /**
    * Safe push style color with tracking
    */
   public static void pushStyleColor(int ImGuiCol, float r, float g, float b, float a) {
      imgui.ImGui.pushStyleColor(ImGuiCol, r, g, b, a);
      pushedColors++;
   }

   /**
    * Safe push style color using ImGui color int with tracking
    */
   public static void pushStyleColorInt(int ImGuiCol, int color) {
      imgui.ImGui.pushStyleColor(ImGuiCol, color);
      pushedColors++;
   }

   /**
    * Safe pop style color with validation
    */
   public static void popStyleColor(int count) {
      // The count must be positive and no more than tracked. Otherwise this logs and pops every
      // tracked colour, including when count is zero or negative.
      if (pushedColors >= count && count > 0) {
         imgui.ImGui.popStyleColor(count);
         pushedColors -= count;
      } else {
         me.teldaren.atlasclient.Client.LOGGER.warn(
               "[HudFramework] Stack imbalance detected! Attempted to pop {} colors but only {} pushed", count,
               pushedColors);
         // Prevent crash by popping only what's available
         if (pushedColors > 0) {
            imgui.ImGui.popStyleColor(pushedColors);
            pushedColors = 0;
         }
      }
   }

   /**
    * Safe push style variable with tracking
    */
   public static void pushStyleVar(int ImGuiStyleVar, float value) {
      imgui.ImGui.pushStyleVar(ImGuiStyleVar, value);
      pushedStyles++;
   }

   /**
    * Safe push style variable for vec2 with tracking
    */
   public static void pushStyleVar(int ImGuiStyleVar, float x, float y) {
      imgui.ImGui.pushStyleVar(ImGuiStyleVar, x, y);
      pushedStyles++;
   }

   /**
    * Safe pop style variable with validation
    */
   public static void popStyleVar(int count) {
      // This follows the same rule as popStyleColor. A bad count pops all tracked styles.
      if (pushedStyles >= count && count > 0) {
         imgui.ImGui.popStyleVar(count);
         pushedStyles -= count;
      } else {
         me.teldaren.atlasclient.Client.LOGGER.warn(
               "[HudFramework] Stack imbalance detected! Attempted to pop {} styles but only {} pushed", count,
               pushedStyles);
         // Prevent crash by popping only what's available
         if (pushedStyles > 0) {
            imgui.ImGui.popStyleVar(pushedStyles);
            pushedStyles = 0;
         }
      }
   }

   /**
    * Safe push font with null check and tracking
    */
   public static void pushFont(imgui.ImFont font) {
      // A null font is neither pushed nor counted. A matching popFont would then only log a
      // warning.
      if (font != null) {
         imgui.ImGui.pushFont(font);
         pushedFonts++;
      }
   }

   /**
    * Safe pop font with validation
    */
   public static void popFont() {
      if (pushedFonts > 0) {
         imgui.ImGui.popFont();
         pushedFonts--;
      } else {
         me.teldaren.atlasclient.Client.LOGGER.warn("[HudFramework] Font stack imbalance detected! No font to pop");
      }
   }

   /**
    * Validate window size and adjust if necessary
    */
   public static float[] validateWindowSize(float width, float height) {
      // This only raises values to the minimums. There is no upper bound.
      return new float[] {
            Math.max(MIN_WINDOW_WIDTH, width),
            Math.max(MIN_WINDOW_HEIGHT, height)
      };
   }

   /**
    * Safe begin HUD window with automatic validation
    *
    * @param name      Window name
    * @param x         X position
    * @param y         Y position
    * @param width     Window width
    * @param height    Window height
    * @param allowMove Allow moving the window
    * @return the result of ImGui.begin for the window
    */
   public static boolean beginHudWindow(String name, float x, float y, float width, float height, boolean allowMove) {
      // Validate dimensions
      float[] validSize = validateWindowSize(width, height);
      width = validSize[0];
      height = validSize[1];

      // Set position and size
      imgui.ImGui.setNextWindowPos(x, y);
      imgui.ImGui.setNextWindowSize(width, height);

      // Build window flags (fixed HUD flag set)
      int flags = 733195;

      // A locked window adds NoMove and the extra bits 0x30200 on top of the fixed flag set.
      if (!allowMove) {
         flags |= imgui.flag.ImGuiWindowFlags.NoMove;
         flags |= 0x30200;
      }

      return imgui.ImGui.begin(name, flags);
   }

   /**
    * Safe end HUD window
    */
   public static void endHudWindow() {
      imgui.ImGui.end();
   }

   /**
    * Logs any push/pop imbalance on the tracked stacks
    */
   public static void validateStackBalance() {
      if (pushedColors != 0) {
         me.teldaren.atlasclient.Client.LOGGER.warn("[HudFramework] Color stack imbalance: {} colors still pushed",
               pushedColors);
      }
      if (pushedStyles != 0) {
         me.teldaren.atlasclient.Client.LOGGER.warn("[HudFramework] Style stack imbalance: {} styles still pushed",
               pushedStyles);
      }
      if (pushedFonts != 0) {
         me.teldaren.atlasclient.Client.LOGGER.warn("[HudFramework] Font stack imbalance: {} fonts still pushed",
               pushedFonts);
      }
   }

   /**
    * Reset stack tracking (use with caution)
    */
   public static void resetStackTracking() {
      // This clears only the counters. Anything still on ImGui's stacks stays there, and later
      // pops through this class will log imbalances.
      pushedColors = 0;
      pushedStyles = 0;
      pushedFonts = 0;
   }

   /**
    * Utility function to draw text with consistent padding
    */
   public static void drawTextWithPadding(String text, float windowWidth, float windowHeight, boolean centered) {
      float textWidth = imgui.ImGui.calcTextSize(text).x;
      float textHeight = imgui.ImGui.calcTextSize(text).y;

      float x, y;
      // Centered text in a 200-wide window with 80-wide text gets x = 60. After clamping, x and y
      // stay within [0, size - text - 2]. Text wider than the window is pinned at 0.
      if (centered) {
         x = (windowWidth - textWidth) * 0.5f;
         y = (windowHeight - textHeight) * 0.5f;
      } else {
         x = DEFAULT_PADDING_X;
         y = DEFAULT_PADDING_Y;
      }

      // Ensure it doesn't exceed boundaries
      x = Math.max(0, Math.min(x, windowWidth - textWidth - 2));
      y = Math.max(0, Math.min(y, windowHeight - textHeight - 2));

      imgui.ImGui.setCursorPos(x, y);
      imgui.ImGui.text(text);
   }

   /**
    * Creates safe dimensions for HUD modules
    */
   public static float[] createSafeDimensions(float contentWidth, float contentHeight, float scale) {
      // Apply padding
      float paddingX = DEFAULT_PADDING_X * scale;
      float paddingY = DEFAULT_PADDING_Y * scale;

      // Calculate final dimensions
      float width = Math.max(MIN_WINDOW_WIDTH, contentWidth + (paddingX * 2));
      // Padding scales with scale. For example, content 30 at scale 1 gives 30 + 16 = 46, which is
      // raised to 50.
      float height = Math.max(MIN_WINDOW_HEIGHT, contentHeight + (paddingY * 2));

      return new float[] { width, height };
   }

   /**
    * Builder for HUD windows
    */
   public static class HudWindowBuilder {
      private String name;
      private float x, y, width, height;
      private boolean allowMove = false;
      private boolean hasBackground = true;
      private imgui.ImFont font;
      private float[] bgColor = { 0, 0, 0, 0.75f };
      private int windowFlags = 0;

      public HudWindowBuilder(String name) {
         this.name = name;
      }

      public HudWindowBuilder position(float x, float y) {
         this.x = x;
         this.y = y;
         return this;
      }

      public HudWindowBuilder size(float width, float height) {
         float[] valid = validateWindowSize(width, height);
         this.width = valid[0];
         this.height = valid[1];
         return this;
      }

      public HudWindowBuilder autoSize(String content) {
         // This assumes one line 18 high: height 18 + 12 = 30, width text + 16 + 20.
         this.width = calculateTextWidth(content, 20);
         this.height = calculateTextHeight(1, 18);
         return this;
      }

      public HudWindowBuilder allowMove(boolean allow) {
         this.allowMove = allow;
         return this;
      }

      public HudWindowBuilder hasBackground(boolean has) {
         this.hasBackground = has;
         return this;
      }

      public HudWindowBuilder font(imgui.ImFont font) {
         this.font = font;
         return this;
      }

      public HudWindowBuilder backgroundColor(float r, float g, float b, float a) {
         this.bgColor = new float[] { r, g, b, a };
         return this;
      }

      public HudWindowBuilder addFlags(int flags) {
         this.windowFlags |= flags;
         return this;
      }

      public boolean begin() {
         // Fixed HUD flag set
         int flags = 733195;

         // The fixed flag set is the same as in beginHudWindow.
         if (!allowMove) {
            flags |= imgui.flag.ImGuiWindowFlags.NoMove;
            flags |= 0x30200;
         }

         if (!hasBackground) {
            flags |= imgui.flag.ImGuiWindowFlags.NoBackground;
         }

         // Caller flags are OR'd last, so they can add bits but never clear the fixed ones.
         flags |= windowFlags;

         imgui.ImGui.setNextWindowPos(x, y);
         imgui.ImGui.setNextWindowSize(width, height);

         // Apply font if available
         if (font != null) {
            // The font and colour are pushed before ImGui.begin and popped after ImGui.end.
            // Changing font, hasBackground or allowMove between begin() and end() unbalances the
            // stacks.
            pushFont(font);
         }

         // Apply background color
         if (hasBackground && allowMove) {
            // The background colour is pushed only for movable windows that have a background.
            // end() uses the same condition to pop it.
            pushStyleColor(imgui.flag.ImGuiCol.WindowBg,
                  bgColor[0], bgColor[1], bgColor[2], bgColor[3]);
         }

         return imgui.ImGui.begin(name, flags);
      }

      public void end() {
         imgui.ImGui.end();

         if (hasBackground && allowMove) {
            popStyleColor(1);
         }

         if (font != null) {
            popFont();
         }
      }
   }
}
