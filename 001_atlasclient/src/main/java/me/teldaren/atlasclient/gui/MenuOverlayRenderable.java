/*
 * Draws a logo over the screen whenever one of the client's menus is open or the current screen is
 * a class_442, passing the window's method_4480 and method_4507 values to
 * MenuBackgroundHelper.drawLogo.
 */
package me.teldaren.atlasclient.gui;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.menu.ChatMenu;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.ModMenu;
import me.teldaren.atlasclient.menu.ModSettings;
import me.teldaren.atlasclient.menu.ProfilesMenu;

import net.minecraft.class_442;

public class MenuOverlayRenderable implements Renderable {
  /**
   * Single shared instance, reached through getInstance().
   */
  private static final MenuOverlayRenderable INSTANCE = new MenuOverlayRenderable();

  public static MenuOverlayRenderable getInstance() {
    return INSTANCE;
  }

  @Override
  public String getName() {
    return "MenuOverlay";
  }

  @Override
  public void render() {
    // Any one visible menu flag, or a class_442 screen, is enough to draw the logo.
    boolean menuVisible =
        FirstMenu.getInstance().isVisible
            || ModMenu.getInstance().isVisible
            || ModSettings.getInstance().isVisible
            || ProfilesMenu.getInstance().isVisible
            || ChatMenu.getInstance().isVisible
            || Client.mc.field_1755 instanceof class_442;

    if (!menuVisible) return;

    // Draw logo overlay
    int sw = Client.mc.method_22683().method_4480();
    int sh = Client.mc.method_22683().method_4507();

    MenuBackgroundHelper.drawLogo(sw, sh, 1f);
  }
}
