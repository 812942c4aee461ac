/*
 * A settings screen for one HUD element's scale. It draws a 200-pixel slider below the title, and
 * a left click or drag sets the element's scale from 0.1 to 5.0, saving the element's config on
 * every change. Two buttons sit 30 pixels above the slider. One resets the element to its defaults
 * and reopens a fresh copy of this screen. The other saves and returns to the parent screen. The
 * slider's position numbers are recomputed the same way in drawing and in input, so both must be
 * changed together.
 */
package me.teldaren.atlasclient.hud;

import me.teldaren.atlasclient.hud.config.HudConfigManager;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class BaseHudConfigScreen extends class_437 {
   /**
    * Screen shown again after OK, and handed on to the replacement screen after a reset so OK
    * still returns there.
    */
   private final class_437 parent;
   private final HudElement element;

   public BaseHudConfigScreen(class_437 parent, HudElement element) {
      super(class_2561.method_43470(Lang.t("hud.settings_title") + element.getName()));
      this.parent = parent;
      this.element = element;
   }

   protected void method_25426() {
      int cx = this.field_22789 / 2;
      int y = this.field_22790 / 2 - 30;
      // Two 120-wide buttons centered with a 4-pixel gap, spanning cx-122..cx-2 and cx+2..cx+122.
      // Reset does not save by itself; a new screen is opened so everything is laid out again from
      // the reset values.
      this.method_37063(class_4185.method_46430(class_2561.method_43470(Lang.t("hud.reset_default")), button -> {
         this.element.resetToDefaults();
         if (this.field_22787 != null) {
            this.field_22787.method_1507(new BaseHudConfigScreen(this.parent, this.element));
         }
      }).method_46434(cx - 122, y, 120, 20).method_46431());
      this.method_37063(class_4185.method_46430(class_2561.method_43470(Lang.t("btn.ok")), button -> {
         HudConfigManager.saveConfig(this.element);
         if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
         }
      }).method_46434(cx + 2, y, 120, 20).method_46431());
   }

   public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
      ctx.method_25294(0, 0, this.field_22789, this.field_22790, -872415232);
      ctx.method_25300(this.field_22793, this.field_22785.getString(), this.field_22789 / 2, 40, -1);
      float sc = this.element.getScale();
      int sx = this.field_22789 / 2 - 100;
      int sy = this.field_22790 / 2;
      int sw = 200;
      int sh = 12;
      ctx.method_25294(sx, sy, sx + sw, sy + sh, -14535851);
      // Scale range 0.1 .. 5.0 mapped onto the slider width
      int fillW = (int)((sc - 0.1F) / 4.9F * sw);
      ctx.method_25294(sx, sy, sx + fillW, sy + sh, -12285697);
      // The knob is 4 pixels wide, centered on the fill edge, and stands 2 pixels proud of the
      // track above and below.
      ctx.method_25294(sx + fillW - 2, sy - 2, sx + fillW + 2, sy + sh + 2, -5583617);
      ctx.method_25300(this.field_22793, Lang.t("hud.scale_prefix") + String.format("%.1f", sc), this.field_22789 / 2, sy - 14, -2236963);
      super.method_25394(ctx, mouseX, mouseY, delta);
   }

   public boolean method_25402(double mx, double my, int btn) {
      if (btn == 0) {
         int sx = this.field_22789 / 2 - 100;
         int sy = this.field_22790 / 2;
         int sw = 200;
         int sh = 12;
         // The hit band reaches 4 pixels above and below the 12-pixel track. A click at sx + 100
         // gives pct 0.5 and a scale of 0.1 + 0.5 * 4.9 = 2.55.
         if (mx >= sx && mx <= sx + sw && my >= sy - 4 && my <= sy + sh + 4) {
            float pct = (float)((mx - sx) / sw);
            pct = Math.max(0.0F, Math.min(1.0F, pct));
            this.element.setScale(0.1F + pct * 4.9F);
            HudConfigManager.saveConfig(this.element);
            return true;
         }
      }

      return super.method_25402(mx, my, btn);
   }

   /**
    * There is no hit test here, so any left-button drag sets the scale from the cursor's x. The
    * clamp keeps the result within 0.1..5.0, even off the slider's ends.
    */
   public boolean method_25403(double mx, double my, int btn, double dx, double dy) {
      if (btn == 0) {
         int sx = this.field_22789 / 2 - 100;
         int sw = 200;
         float pct = (float)((mx - sx) / sw);
         pct = Math.max(0.0F, Math.min(1.0F, pct));
         this.element.setScale(0.1F + pct * 4.9F);
         HudConfigManager.saveConfig(this.element);
         return true;
      } else {
         return super.method_25403(mx, my, btn, dx, dy);
      }
   }

   public boolean method_25421() {
      return false;
   }
}
