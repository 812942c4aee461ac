/*
 * A full-screen layout editor for every registered HUD element. Each element is drawn in editor
 * mode inside a colored frame. A left press either starts resizing, when it lands on one of eight
 * handles, or starts moving the element with optional 20-pixel grid snapping. A right press opens
 * a small panel with enable/disable, a scale slider and a reset-position button. Press fills the
 * dragging, resizing or panel fields, drag events update the element from them, and release saves
 * and clears them. Hit boxes use each element's size raised to at least 40 by 16. Closing the
 * screen saves all configs.
 */
package me.teldaren.atlasclient.hud.gui;

import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.HudElement;
import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public class HudElementsEditorScreen extends class_437 {
   private static final int GRID = 20;
   /**
    * The panel's 230 by 130 size, and the 20-pixel grid step, also appear as literals in the
    * drawing and click code below, so those must change together with these constants.
    */
   private static final int PANEL_W = 230;
   private static final int PANEL_H = 130;
   private static final int HANDLE_R = 5;
   private boolean showGrid = true;
   private HudElement dragging = null;
   /**
    * Cursor offset from the element's top-left at press, so the element keeps its place under the
    * cursor instead of jumping to it.
    */
   private double dragOX;
   private double dragOY;
   /**
    * -1 means no guide is drawn. Press sets the guides to the element's top-left, moves update
    * them to its bottom-right, and release resets them.
    */
   private int guideX = -1;
   private int guideY = -1;
   private HudElement resizing = null;
   /**
    * Snapshot taken at press. Each resize event recomputes from these fixed origins rather than
    * from the previous event.
    */
   private int resizeStartW;
   private int resizeStartH;
   private double resizeStartMX;
   private double resizeStartMY;
   private float resizeStartScale;
   private HudElement panelFor = null;
   private int panelX;
   private int panelY;
   /**
    * True from a press on the panel slider until release, so drags keep moving the slider even
    * after the cursor leaves its band.
    */
   private boolean sliderDragging = false;

   public HudElementsEditorScreen() {
      super(class_2561.method_43470(Lang.t("hud.editor_title")));
   }

   private List<HudElement> huds() {
      return AtlasHudManager.getRegisteredHuds();
   }

   /**
    * Rounds to the nearest multiple of 20 when the grid is shown, and returns v unchanged
    * otherwise: 33 gives 1.65, which rounds to 2, so 40; 29 gives 1.45, so 20.
    */
   private int snap(int v) {
      return this.showGrid ? Math.round((float)v / 20.0F) * 20 : v;
   }

   /**
    * Edges count as hits. A 10x8 element at (100, 50) is hit anywhere in x 100..140 and y 50..66.
    */
   private boolean hits(HudElement h, double mx, double my) {
      int x = h.getX();
      int y = h.getY();
      int w = Math.max(h.getWidth(), 40);
      int hh = Math.max(h.getHeight(), 16);
      return mx >= x && mx <= x + w && my >= y && my <= y + hh;
   }

   public void method_25394(class_332 ctx, int mx, int my, float delta) {
      ctx.method_25294(0, 0, this.field_22789, this.field_22790, -2013265920);
      if (this.showGrid) {
         // One-pixel lines every 20 pixels, starting at 20 rather than at the screen edge.
         for (int x = 20; x < this.field_22789; x += 20) {
            ctx.method_25294(x, 0, x + 1, this.field_22790, 419430399);
         }

         for (int y = 20; y < this.field_22790; y += 20) {
            ctx.method_25294(0, y, this.field_22789, y + 1, 419430399);
         }
      }

      if (this.dragging != null && this.guideX >= 0) {
         ctx.method_25294(this.guideX, 0, this.guideX + 1, this.field_22790, 1895825407);
         ctx.method_25294(0, this.guideY, this.field_22789, this.guideY + 1, 1895825407);
      }

      for (HudElement hud : this.huds()) {
         hud.render(ctx, true, mx, my);
         int x = hud.getX();
         int y = hud.getY();
         int w = Math.max(hud.getWidth(), 40);
         int hh = Math.max(hud.getHeight(), 16);
         // Hover is shown only while nothing is selected, dragged or resized. The border color
         // prefers selected over hovered over idle, and a disabled element overrides all three.
         boolean isSel = hud == this.panelFor || hud == this.dragging || hud == this.resizing;
         boolean isHover = this.panelFor == null && this.dragging == null && this.resizing == null && this.hits(hud, mx, my);
         int border = isSel ? -22016 : (isHover ? -12285697 : 1621806335);
         if (!hud.isEnabled()) {
            border = 1619560584;
         }

         ctx.method_25294(x - 1, y - 1, x + w + 1, y, border);
         ctx.method_25294(x - 1, y + hh, x + w + 1, y + hh + 1, border);
         ctx.method_25294(x - 1, y, x, y + hh, border);
         ctx.method_25294(x + w, y, x + w + 1, y + hh, border);
         if ((isHover || isSel) && hud.isEnabled()) {
            this.drawResizeHandles(ctx, x, y, w, hh, mx, my);
         }

         if (!hud.isEnabled()) {
            ctx.method_25294(x, y, x + w, y + hh, 1073741824);
            String lbl = "\u00a77" + hud.getName();
            int tw = Client.mc.field_1772.method_1727(hud.getName());
            // Centers the name inside the box; Math.max keeps it at least 2 pixels from the left
            // and top when the name is wider than the box.
            ctx.method_51433(Client.mc.field_1772, lbl, x + Math.max(2, (w - tw) / 2), y + Math.max(2, (hh - 8) / 2), -1, true);
         }

         if (hud.isEnabled()) {
            String sc = "x" + String.format("%.1f", hud.getScale());
            // Right-aligned 3 pixels inside the top-right corner, e.g. "x1.0".
            ctx.method_51433(Client.mc.field_1772, sc, x + w - Client.mc.field_1772.method_1727(sc) - 3, y + 2, -855638272, false);
         }
      }

      if (this.panelFor != null) {
         this.renderPanel(ctx, mx, my);
      }

      ctx.method_51433(Client.mc.field_1772, Lang.t("hud.editor.hint2"), 4, this.field_22790 - 10, -1711276033, false);
      super.method_25394(ctx, mx, my, delta);
   }

   private void drawResizeHandles(class_332 ctx, int x, int y, int w, int h, int mx, int my) {
      // Corners and edge midpoints, clockwise from the top-left, in the same order as
      // getResizeHandle.
      int[][] pts = new int[][]{
         {x, y}, {x + w / 2, y}, {x + w, y}, {x + w, y + h / 2}, {x + w, y + h}, {x + w / 2, y + h}, {x, y + h}, {x, y + h / 2}
      };

      for (int[] p : pts) {
         // Highlights within 5 pixels, while grabbing accepts 7, so a handle can be grabbed just
         // outside its highlight.
         boolean hot = Math.abs(mx - p[0]) <= 5 && Math.abs(my - p[1]) <= 5;
         int col = hot ? -13312 : -11167233;
         ctx.method_25294(p[0] - 5, p[1] - 5, p[0] + 5, p[1] + 5, -15722454);
         ctx.method_25294(p[0] - 5 + 1, p[1] - 5 + 1, p[0] + 5 - 1, p[1] + 5 - 1, col);
      }
   }

   // Returns the {dx, dy} direction of the handle under the cursor, or null if none
   private int[] getResizeHandle(HudElement h, double mx, double my) {
      int x = h.getX();
      int y = h.getY();
      int w = Math.max(h.getWidth(), 40);
      int hh = Math.max(h.getHeight(), 16);
      int[][] pts = new int[][]{
         {x, y, -1, -1}, {x + w / 2, y, 0, -1}, {x + w, y, 1, -1}, {x + w, y + hh / 2, 1, 0}, {x + w, y + hh, 1, 1}, {x + w / 2, y + hh, 0, 1}, {x, y + hh, -1, 1}, {x, y + hh / 2, -1, 0}
      };

      // The first point in list order wins, which decides which handle is picked when the
      // tolerance boxes of points overlap.
      for (int[] p : pts) {
         if (Math.abs(mx - p[0]) <= 7.0 && Math.abs(my - p[1]) <= 7.0) {
            return new int[]{p[2], p[3]};
         }
      }

      return null;
   }

   private void renderPanel(class_332 ctx, int mx, int my) {
      // The y offsets here (toggle at 25..43, slider at 64..74, reset at 102..120) must match the
      // zones in handlePanelClick.
      ctx.method_25294(this.panelX, this.panelY, this.panelX + 230, this.panelY + 130, -301330402);
      ctx.method_25294(this.panelX, this.panelY, this.panelX + 230, this.panelY + 1, -12285697);
      ctx.method_51433(Client.mc.field_1772, this.panelFor.getName(), this.panelX + 8, this.panelY + 8, -1, true);
      ctx.method_51433(Client.mc.field_1772, "X", this.panelX + 230 - 14, this.panelY + 5, -1426107051, false);
      boolean en = this.panelFor.isEnabled();
      this.drawBtn(ctx, this.panelX + 8, this.panelY + 25, 214, 18, en ? Lang.t("hud.disable") : Lang.t("hud.enable"), en ? -864603341 : -869037995, mx, my);
      ctx.method_51433(Client.mc.field_1772, Lang.t("hud.scale") + ": " + String.format("%.1f", this.panelFor.getScale()), this.panelX + 8, this.panelY + 52, -2236963, false);
      this.drawScaleSlider(ctx, this.panelX + 8, this.panelY + 64, 214, 10, this.panelFor.getScale(), mx, my);
      this.drawBtn(ctx, this.panelX + 8, this.panelY + 130 - 28, 214, 18, Lang.t("hud.reset_position"), -869055386, mx, my);
   }

   private void drawBtn(class_332 ctx, int x, int y, int w, int h, String txt, int bg, int mx, int my) {
      boolean hov = mx >= x && mx <= x + w && my >= y && my <= y + h;
      ctx.method_25294(x, y, x + w, y + h, hov ? this.brighten(bg) : bg);
      int tw = Client.mc.field_1772.method_1727(txt);
      ctx.method_51433(Client.mc.field_1772, txt, x + (w - tw) / 2, y + (h - 8) / 2, -1, false);
   }

   /**
    * Adds 30 to each color channel, caps each at 255 and keeps alpha: 0x80F0A010 becomes
    * 0x80FFBE2E.
    */
   private int brighten(int col) {
      int r = Math.min(255, (col >> 16 & 0xFF) + 30);
      int g = Math.min(255, (col >> 8 & 0xFF) + 30);
      int b = Math.min(255, (col & 0xFF) + 30);
      return col & 0xFF000000 | r << 16 | g << 8 | b;
   }

   private void drawScaleSlider(class_332 ctx, int x, int y, int w, int h, float scale, int mx, int my) {
      // Same mapping as the scale screen: a scale of 0.1 draws no fill, and 5.0 fills the whole
      // width w.
      float pct = (scale - 0.1F) / 4.9F;
      int fw = (int)(pct * w);
      ctx.method_25294(x, y, x + w, y + h, -15062460);
      ctx.method_25294(x, y, x + fw, y + h, -12285697);
      ctx.method_25294(x + fw - 2, y - 2, x + fw + 2, y + h + 2, -5583617);
   }

   public boolean method_25402(double mx, double my, int btn) {
      // The panel gets the first chance at the click. A click outside the panel closes it and then
      // falls through to the element logic below.
      if (this.panelFor != null && this.handlePanelClick(mx, my, btn)) {
         return true;
      } else {
         if (btn == 0) {
            this.panelFor = null;
            this.sliderDragging = false;

            // Walks backwards because elements are drawn in list order, so the topmost, last-drawn
            // element under the cursor wins.
            for (int i = this.huds().size() - 1; i >= 0; i--) {
               HudElement h = this.huds().get(i);
               if (this.hits(h, mx, my)) {
                  if (h.isEnabled()) {
                     // hits is checked first, so only the part of a handle's 7-pixel zone that
                     // lies inside the element box can start a resize. A disabled element is
                     // always moved, never resized.
                     int[] dir = this.getResizeHandle(h, mx, my);
                     if (dir != null) {
                        this.resizing = h;
                        this.resizeStartScale = h.getScale();
                        this.resizeStartW = Math.max(h.getWidth(), 40);
                        this.resizeStartH = Math.max(h.getHeight(), 16);
                        this.resizeStartMX = mx;
                        this.resizeStartMY = my;
                        return true;
                     }
                  }

                  this.dragging = h;
                  this.dragOX = mx - h.getX();
                  this.dragOY = my - h.getY();
                  this.guideX = h.getX();
                  this.guideY = h.getY();
                  return true;
               }
            }
         } else if (btn == 1) {
            for (int ix = this.huds().size() - 1; ix >= 0; ix--) {
               HudElement h = this.huds().get(ix);
               if (this.hits(h, mx, my)) {
                  this.panelFor = h;
                  // Opens 6 pixels right of and below the cursor, clamped so the panel ends 4
                  // pixels inside the screen. On a 400-wide screen, a click at x 300 puts the
                  // panel at min(306, 166) = 166.
                  this.panelX = (int)Math.min(mx + 6.0, this.field_22789 - 230 - 4);
                  this.panelY = (int)Math.min(my + 6.0, this.field_22790 - 130 - 4);
                  return true;
               }
            }

            // A right click on empty space closes any open panel.
            this.panelFor = null;
         }

         return super.method_25402(mx, my, btn);
      }
   }

   private boolean handlePanelClick(double mx, double my, int btn) {
      if (btn != 0) {
         return false;
      } else if (!(mx < this.panelX) && !(mx > this.panelX + 230) && !(my < this.panelY) && !(my > this.panelY + 130)) {
         // The close zone is the top-right 18x18 corner. The zones are tested in order, and the
         // rows below ignore x, so they span the panel's full width.
         if (mx >= this.panelX + 230 - 18 && my <= this.panelY + 18) {
            this.panelFor = null;
            return true;
         } else if (my >= this.panelY + 25 && my <= this.panelY + 43) {
            // The manager flips the flag and adds the element to, or removes it from, the ones drawn in play.
            if (!this.panelFor.isEnabled()) {
               // The manager flips the flag and adds the element to, or removes it from, the ones
               // drawn in play.
               AtlasHudManager.enableHud(this.panelFor.getId());
            } else {
               AtlasHudManager.disableHud(this.panelFor.getId());
            }

            HudConfigManager.saveConfig(this.panelFor);
            return true;
         } else if (my >= this.panelY + 62 && my <= this.panelY + 76) {
            this.applySlider(mx);
            this.sliderDragging = true;
            return true;
         } else if (my >= this.panelY + 130 - 28 && my <= this.panelY + 130 - 10) {
            int sw = Client.mc.method_22683().method_4486();
            int sh = Client.mc.method_22683().method_4502();
            // Places the element at one twentieth of each value read from the client, without
            // snapping: 1920 and 1080 give (96, 54).
            this.panelFor.setPosition(sw / 20, sh / 20);
            HudConfigManager.saveConfig(this.panelFor);
            return true;
         } else {
            // Clicks inside the panel but on no control are swallowed, so they don't reach the
            // elements beneath.
            return true;
         }
      } else {
         this.panelFor = null;
         return false;
      }
   }

   private void applySlider(double mx) {
      int sx = this.panelX + 8;
      int sw = 214;
      // Only x matters. Half way along the 214-pixel bar gives 0.1 + 0.5 * 4.9 = 2.55, and
      // positions past either end clamp to 0.1 or 5.0.
      float pct = (float)Math.max(0.0, Math.min(1.0, (mx - sx) / sw));
      this.panelFor.setScale(0.1F + pct * 4.9F);
      HudConfigManager.saveConfig(this.panelFor);
   }

   public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
      // The slider is checked first, then resizing, then moving.
      if (this.sliderDragging && this.panelFor != null && btn == 0) {
         this.applySlider(mx);
         return true;
      } else if (this.resizing != null && btn == 0) {
         double ddx = mx - this.resizeStartMX;
         double ddy = my - this.resizeStartMY;
         float baseDim = Math.max(this.resizeStartW, this.resizeStartH);
         // Takes the signed cursor offset on whichever axis moved further, scaled by the larger
         // start dimension. For an 80x20 box at scale 1.0, moving 40 to the right gives 1.0 +
         // 40/80 = 1.5. Moving left or up shrinks the element whatever handle was grabbed.
         float delta = (float)(Math.abs(ddx) > Math.abs(ddy) ? ddx : ddy);
         float newScale = this.resizeStartScale + delta / baseDim;
         newScale = Math.max(0.1F, Math.min(5.0F, newScale));
         this.resizing.setScale(newScale);
         HudConfigManager.saveConfig(this.resizing);
         return true;
      } else if (this.dragging != null && btn == 0) {
         int nx = this.snap((int)(mx - this.dragOX));
         int ny = this.snap((int)(my - this.dragOY));
         int w = Math.max(this.dragging.getWidth(), 40);
         int hh = Math.max(this.dragging.getHeight(), 16);
         // Clamps after snapping, so an element pushed against the right or bottom edge can sit
         // off the grid, yet its box stays fully on screen.
         nx = Math.max(0, Math.min(this.field_22789 - w, nx));
         ny = Math.max(0, Math.min(this.field_22790 - hh, ny));
         this.dragging.setPosition(nx, ny);
         // While the element moves, the guides follow its bottom-right corner rather than its
         // top-left.
         this.guideX = nx + w;
         this.guideY = ny + hh;
         return true;
      } else {
         return super.method_25403(mx, my, btn, dx, dy);
      }
   }

   public boolean method_25406(double mx, double my, int btn) {
      // A move is saved only here on release, unlike resizing, which also saves on every drag
      // event.
      if (this.dragging != null) {
         HudConfigManager.saveConfig(this.dragging);
         this.dragging = null;
      }

      if (this.resizing != null) {
         HudConfigManager.saveConfig(this.resizing);
         this.resizing = null;
      }

      this.sliderDragging = false;
      this.guideY = -1;
      this.guideX = -1;
      return super.method_25406(mx, my, btn);
   }

   public boolean method_25404(int key, int scan, int mods) {
      // Each handled code returns true so it goes no further. Code 82 acts only while a panel is
      // open; otherwise it goes to the superclass.
      if (key == 256) {
         this.method_25419();
         return true;
      } else {
         if (key == 71) {
            this.showGrid = !this.showGrid;
            return true;
         } else if (key == 83) {
            AtlasHudManager.saveAllConfigs();
            return true;
         } else if (key == 82 && this.panelFor != null) {
            int sw = Client.mc.method_22683().method_4486();
            int sh = Client.mc.method_22683().method_4502();
            this.panelFor.setPosition(sw / 20, sh / 20);
            HudConfigManager.saveConfig(this.panelFor);
            return true;
         } else {
            return super.method_25404(key, scan, mods);
         }
      }
   }

   public void method_25419() {
      // Saves every element's config before the screen closes, including when closed by key code
      // 256 above.
      AtlasHudManager.saveAllConfigs();
      super.method_25419();
   }

   public boolean method_25421() {
      return false;
   }
}
