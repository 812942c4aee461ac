package me.teldaren.atlasclient.gui;

import me.teldaren.atlasclient.Client;

public final class MenuLayout {

  private MenuLayout() {}

  public static final float MENU_SIDEBAR_WIDTH = 150f;
  public static final float MENU_MAIN_WIDTH = 900f;
  public static final float MENU_GAP = 10f;
  /**
   * 150 + 10 + 900 = 1060.
   */
  public static final float MENU_TOTAL_WIDTH = MENU_SIDEBAR_WIDTH + MENU_GAP + MENU_MAIN_WIDTH;

  // Stacked layout parameters.
  public static final float MENU_SIDETAB_HEIGHT = 52f; // tab bar height
  public static final float MENU_SIDETAB_GAP = 8f; // gap between tab bar and the panel below

  /** Panel max height. */
  public static final float MENU_PANEL_HEIGHT_MAX = 560f;

  /** Total vertical margin kept around the panel. */
  public static final float MENU_PANEL_MARGIN = 60f;

  public static float stackedMenuX() {
    return centerX(MENU_MAIN_WIDTH);
  }

  /**
   * Centers the panel plus its margin vertically, never above 0. With a height of 1080, totalH is
   * 620 and Y is 230, so the main panel starts at 290.
   */
  public static float stackedSideMenuY() {
    float totalH = MENU_PANEL_MARGIN + stackedMainPanelHeight();
    int sh = screenHeight();
    return Math.max(0f, (sh - totalH) * 0.5f);
  }

  public static float stackedMainPanelY() {
    return stackedSideMenuY() + MENU_SIDETAB_HEIGHT + MENU_SIDETAB_GAP;
  }

  /**
   * Caps at 560 + 60 and shrinks on short screens. A height of 600 gives 540 − 60 = 480.
   */
  public static float stackedMainPanelHeight() {
    int sh = screenHeight();
    float maxTotal = MENU_PANEL_HEIGHT_MAX + MENU_PANEL_MARGIN;
    float available = sh - MENU_PANEL_MARGIN;
    float total = Math.min(maxTotal, available);
    return total - MENU_SIDETAB_HEIGHT - MENU_SIDETAB_GAP;
  }

  /**
   * Returns the same value as framebufferWidth.
   */
  public static int screenWidth() {
    // Uses the framebuffer size rather than the scaled GUI size.
    return Client.mc.method_22683().method_4489();
  }

  public static int screenHeight() {
    return Client.mc.method_22683().method_4506();
  }

  public static int framebufferWidth() {
    return Client.mc.method_22683().method_4489();
  }

  public static int framebufferHeight() {
    return Client.mc.method_22683().method_4506();
  }

  /** X at which to start a content of the given width so that it is axis-centered. */
  public static float centerX(float contentWidth) {
    // Goes negative when the content is wider than the screen. For example, 1060 on a width of
    // 1000 gives −30.
    return (screenWidth() - contentWidth) * 0.5f;
  }

  /** Y at which to start a content of the given height so that it is axis-centered. */
  public static float centerY(float contentHeight) {
    return (screenHeight() - contentHeight) * 0.5f;
  }

  public static float centerXFrame(float contentWidth) {
    return (framebufferWidth() - contentWidth) * 0.5f;
  }

  public static float centerYFrame(float contentHeight) {
    return (framebufferHeight() - contentHeight) * 0.5f;
  }

  public static float menuPanelHeight() {
    int sh = screenHeight();
    // A non-positive height falls back to the maximum panel height.
    if (sh <= 0) return MENU_PANEL_HEIGHT_MAX;
    return Math.min(MENU_PANEL_HEIGHT_MAX, sh - MENU_PANEL_MARGIN);
  }

  /**
   * Top-left Y of a vertically centered panel, clamped to the screen.
   */
  public static float menuPanelCenterY() {
    float h = menuPanelHeight();
    int sh = screenHeight();
    if (sh <= 0) return 0f;
    float y = (sh - h) * 0.5f;
    // Clamp so the panel starts within [0, sh − h].
    return Math.max(0f, Math.min(sh - h, y));
  }

  /** Top-left X of the combined sidebar+main block when centered. */
  public static float menuBlockLeftX() {
    return centerX(MENU_TOTAL_WIDTH);
  }

  /** Top-left X of the main area when part of the combined block. */
  public static float menuBlockMainX() {
    return menuBlockLeftX() + MENU_SIDEBAR_WIDTH + MENU_GAP;
  }

  /** Framebuffer-space equivalent pair. */
  public static float menuBlockLeftXFrame() {
    return centerXFrame(MENU_TOTAL_WIDTH);
  }

  public static float menuBlockMainXFrame() {
    return menuBlockLeftXFrame() + MENU_SIDEBAR_WIDTH + MENU_GAP;
  }
}
