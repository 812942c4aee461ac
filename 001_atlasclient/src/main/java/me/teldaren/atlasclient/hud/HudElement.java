/*
 * Contract that every HUD element meets for the layout editor and the scale screen. The editor
 * draws elements through the boolean editor render overload. It reads position and size for hit
 * boxes, moves elements with setPosition and rescales them with setScale. It flips their enabled
 * state through the manager and saves them. The default methods give a 24x24 icon, report every
 * capability check as true and leave the drag-end and resolution-change hooks empty, so an
 * implementation only overrides the ones it needs.
 */
package me.teldaren.atlasclient.hud;

import me.teldaren.atlasclient.hud.config.HudConfig;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;

public interface HudElement {
   String getId();

   String getName();

   class_2960 getIcon();

   int getVersion();

   /**
    * Render overload that takes a frame delta.
    */
   void render(class_332 ctx, float delta, double mouseX, double mouseY);

   /**
    * Render overload called by the layout editor with editor set to true.
    */
   void render(class_332 ctx, boolean editor, double mouseX, double mouseY);

   void tick();

   boolean mouseClicked(double mouseX, double mouseY, int button);

   boolean isHovered(double mouseX, double mouseY);

   boolean isResizing(double mouseX, double mouseY);

   void setPosition(int x, int y);

   /**
    * Empty by default. The shown editor saves on mouse release and does not call this hook.
    */
   default void onDragEnd() {
   }

   void setSize(int width, int height);

   int getX();

   int getY();

   int getWidth();

   int getHeight();

   void setBaseSize(int width, int height);

   boolean isEnabled();

   void setEnabled(boolean enabled);

   boolean isVisible();

   void setVisible(boolean visible);

   /**
    * Takes the screen to return to, as BaseHudConfigScreen does with its parent.
    */
   class_437 getConfigScreen(class_437 parent);

   HudConfig getConfig();

   void applyConfig(HudConfig config);

   void resetToDefaults();

   void init();

   void onConfigLoaded();

   void onConfigSaved();

   void setColor(int color);

   int getColor();

   void setRgbMode(boolean rgbMode);

   boolean isRgbMode();

   void setBackground(boolean background);

   boolean hasBackground();

   void setBackgroundColor(int color);

   int getBackgroundColor();

   void setBackgroundOpacity(float opacity);

   float getBackgroundOpacity();

   void setTextShadow(boolean shadow);

   boolean hasTextShadow();

   void setTextOpacity(float opacity);

   float getTextOpacity();

   /**
    * The shown screens only ever pass values clamped to 0.1..5.0.
    */
   void setScale(float scale);

   float getScale();

   void setBorder(boolean border);

   boolean hasBorder();

   void setBorderColor(int color);

   int getBorderColor();

   void setBorderWidth(int width);

   int getBorderWidth();

   /**
    * Icon size defaults to 24 by 24 pixels unless overridden.
    */
   default int getIconWidth() {
      return 24;
   }

   default int getIconHeight() {
      return 24;
   }

   /**
    * These capability checks and isValid all default to true.
    */
   default boolean supportsScaling() {
      return true;
   }

   default boolean supportsBackground() {
      return true;
   }

   default boolean supportsText() {
      return true;
   }

   default boolean isValid() {
      return true;
   }

   default void onResolutionChanged() {
   }
}
