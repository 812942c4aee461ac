/*
 * Configures a pixel-art crosshair. It combines colour, style and size settings with five 21x21
 * boolean grids, one per targeting profile, which the player paints in an ImGui editor.
 * getActiveGrid picks the grid for a profile and falls back to the default grid when that profile
 * is disabled. getCurrentColor turns the selected colour mode into an ARGB int. renderSettings
 * draws the profile selector, a live preview, the clickable cell editor and the reset, mirror and
 * clear buttons, and it changes grids, profileEnabled and editingProfile in place, so edits show
 * on the next frame.
 */
package me.teldaren.atlasclient.mod.mods;

import imgui.ImDrawList;
import imgui.ImGui;
import imgui.flag.ImGuiCol;

import java.util.Arrays;

import me.teldaren.atlasclient.api.font.JColor;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.ColorSetting;
import me.teldaren.atlasclient.mod.setting.settings.ModeSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class CrosshairMod extends Mod {

    // ── Renk Ayarları ──
    public final ColorSetting crosshairColor = new ColorSetting("setting.crosshair.color", this, new JColor(1.0f, 1.0f, 1.0f, 1.0f), true);
    public final ColorSetting targetColor = new ColorSetting("setting.crosshair.target_color", this, new JColor(1.0f, 0.3f, 0.3f, 1.0f), true);
    /**
     * getCurrentColor compares against these four keys, and any other value falls back to the
     * static colour.
     */
    public final ModeSetting colorMode = new ModeSetting("setting.crosshair.color_mode", this, "mode.crosshair.static",
            "mode.crosshair.static", "mode.crosshair.rainbow", "mode.crosshair.health", "mode.crosshair.pulse");
    /**
     * Divides the 10000 ms rainbow period, so 1.0 cycles every 10 s and 5.0 every 2 s; pulse mode
     * ignores it and keeps a fixed one-second period.
     */
    public final NumberSetting colorSpeed = new NumberSetting("setting.crosshair.color_speed", this, 1.0, 0.1, 5.0, 0.1);

    // ── Boyut Ayarları ──
    public final ModeSetting crosshairStyle = new ModeSetting("setting.crosshair.style", this, "mode.crosshair.default",
            "mode.crosshair.default", "mode.crosshair.dot", "mode.crosshair.cross", "mode.crosshair.diagonal");
    public final NumberSetting crosshairSize = new NumberSetting("setting.crosshair.size", this, 5.0, 1.0, 20.0, 1.0);
    public final NumberSetting crosshairThickness = new NumberSetting("setting.crosshair.thickness", this, 2.0, 1.0, 8.0, 1.0);
    public final NumberSetting crosshairGap = new NumberSetting("setting.crosshair.gap", this, 2.0, 0.0, 15.0, 1.0);
    public final BooleanSetting centerDot = new BooleanSetting("setting.crosshair.center_dot", this, false);
    public final BooleanSetting dynamicGap = new BooleanSetting("setting.crosshair.dynamic_gap", this, false);
    public final NumberSetting movementGap = new NumberSetting("setting.crosshair.movement_gap", this, 3.0, 0.0, 12.0, 1.0);

    // ── Pixel-Editor Parametreleri ──
    public static final int GRID_SIZE = 21; // 21x21 = 441 hücre
    /**
     * Indices into grids, profileEnabled and PROFILE_NAMES; those arrays are sized and looped by
     * PROFILE_COUNT, so it must stay one past the last index.
     */
    public static final int PROFILE_DEFAULT = 0;
    public static final int PROFILE_HITTABLE = 1;
    public static final int PROFILE_NOT_HITTABLE = 2;
    public static final int PROFILE_BLOCK = 3;
    public static final int PROFILE_AIR = 4;
    public static final int PROFILE_COUNT = 5;

    /**
     * Localisation keys for the selector buttons, indexed by profile constant; the button loop
     * runs to PROFILE_COUNT, so the length must match it.
     */
    public static final String[] PROFILE_NAMES = {
        "ui.crosshair.profile.default",
        "ui.crosshair.profile.hittable",
        "ui.crosshair.profile.not_hittable",
        "ui.crosshair.profile.block",
        "ui.crosshair.profile.air"
    };

    /** Her profil için ayrı GRID_SIZE x GRID_SIZE bool grid tutulur */
    public boolean[][][] grids = new boolean[PROFILE_COUNT][GRID_SIZE][GRID_SIZE];

    /** Düzenleyici modunda hangi profil seçili */
    private int editingProfile = 0;

    /** Hangi profiller etkin (default her zaman true) */
    public boolean[] profileEnabled = new boolean[PROFILE_COUNT];

    /** Varsayılan artı (+) crosshair pattern girilir */
    public static void initDefaultPattern(boolean[][] grid) {
        // Clears every cell first, so the pattern replaces whatever was drawn instead of merging
        // with it.
        for (boolean[] row : grid) Arrays.fill(row, false);
        int c = GRID_SIZE / 2; // merkez = 10
        // dikey çizgi (5 piksel yukarıya, merkez boşluk, 5 aşağıya)
        for (int i = c - 6; i <= c - 2; i++) grid[i][c] = true;
        // Sets cells with i from 4 to 8 and from 12 to 16 in column 10, leaving 9 to 11 empty, so
        // the centre cell and its two neighbours stay off.
        for (int i = c + 2; i <= c + 6; i++) grid[i][c] = true;
        // yatay çizgi
        for (int i = c - 6; i <= c - 2; i++) grid[c][i] = true;
        // Same spans along row 10, which gives four arms of five cells each and a three-cell gap
        // across the middle.
        for (int i = c + 2; i <= c + 6; i++) grid[c][i] = true;
    }

    /**
     * Only the default profile starts enabled, but every grid is seeded with the same plus
     * pattern, so enabling a profile shows a usable crosshair at once.
     */
    public CrosshairMod() {
        super("mod.crosshair.name", "mod.crosshair.desc", "\uf05b");
        this.nameKey = "mod.crosshair.name";
        this.descKey = "mod.crosshair.desc";
        profileEnabled[PROFILE_DEFAULT] = true;
        for (int p = 0; p < PROFILE_COUNT; p++) {
            initDefaultPattern(grids[p]);
        }
    }

    /**
     * Verilen duruma göre aktif grid'i döndürür.
     * Profil etkin değilse varsayılan profilin grid'i kullanılır.
     */
    public boolean[][] getActiveGrid(int profile) {
        // The default profile is returned directly, and any other index gets its own grid only
        // while enabled; an index outside 0 to PROFILE_COUNT-1 throws from profileEnabled.
        if (profile == PROFILE_DEFAULT) return grids[PROFILE_DEFAULT];
        if (profileEnabled[profile]) return grids[profile];
        return grids[PROFILE_DEFAULT];
    }

    // ── Renk üretici metotlar ──
    public int getCurrentColor() {
        // Checks the modes in declaration order; the trailing return covers a mode string that
        // matches none of them.
        if (colorMode.is("mode.crosshair.static")) {
            return crosshairColor.getColor().getRGB();
        }
        if (colorMode.is("mode.crosshair.rainbow")) {
            return getRainbowColor();
        }
        if (colorMode.is("mode.crosshair.health")) {
            return getHealthBasedColor();
        }
        if (colorMode.is("mode.crosshair.pulse")) {
            return getPulseColor();
        }
        return crosshairColor.getColor().getRGB();
    }

    private int getRainbowColor() {
        // hue is the position within a period of 10000/colorSpeed ms, in [0,1); for example,
        // colorSpeed 2 gives a 5000 ms period, and 2500 ms into it hue is 0.5.
        float hue = (float)((System.currentTimeMillis() % (int)(10000 / colorSpeed.getValue())) / (10000.0 / colorSpeed.getValue()));
        // h picks one of six hue sectors and f is the fraction within it; at hue 0.5, h = 3, f = 0
        // and q = 1, giving r 0, g 1, b 1 (cyan).
        int h = (int)(hue * 6);
        float f = hue * 6 - h;
        float q = 1.0f - f;
        float r, g, b;
        // Each sector ramps one channel up or down while the other two stay fixed, tracing the
        // full-saturation HSV wheel; default handles h = 5.
        switch (h % 6) {
            case 0: r = 1.0f; g = f; b = 0.0f; break;
            case 1: r = q; g = 1.0f; b = 0.0f; break;
            case 2: r = 0.0f; g = 1.0f; b = f; break;
            case 3: r = 0.0f; g = q; b = 1.0f; break;
            case 4: r = f; g = 0.0f; b = 1.0f; break;
            default: r = 1.0f; g = 0.0f; b = q; break;
        }
        // Packs the result as opaque ARGB; each channel is truncated after scaling, so 1.0 becomes
        // 255.
        return 0xFF000000 | ((int)(r * 255) << 16) | ((int)(g * 255) << 8) | (int)(b * 255);
    }

    private int getHealthBasedColor() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Uses the static colour when mc or mc.field_1724 is null; otherwise the ratio
        // method_6032()/method_6063() above 0.5 gives green, above 0.25 yellow, and anything else
        // red, so 0.4 yields 0xFFFFFF00.
        if (mc != null && mc.field_1724 != null) {
            float healthRatio = mc.field_1724.method_6032() / mc.field_1724.method_6063();
            if (healthRatio > 0.5f) return 0xFF00FF00;
            if (healthRatio > 0.25f) return 0xFFFFFF00;
            return 0xFFFF0000;
        }
        return crosshairColor.getColor().getRGB();
    }

    private int getPulseColor() {
        // brightness follows a sine over a fixed 1000 ms period and ranges from 0 to 1: 1.0 at 250
        // ms into the period and 0.0 at 750 ms.
        float brightness = 0.5f + 0.5f * (float) Math.sin(System.currentTimeMillis() % 1000 / 1000.0 * Math.PI * 2);
        int base = crosshairColor.getColor().getRGB();
        // Scales each RGB channel of the static colour, so a channel of 200 at brightness 0.5
        // becomes 100; the base alpha is dropped and replaced with 0xFF on return.
        int r = (int)(((base >> 16) & 0xFF) * brightness);
        int g = (int)(((base >> 8) & 0xFF) * brightness);
        int b = (int)((base & 0xFF) * brightness);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    public void renderSettings(double @Nullable... arg) {
        // The base class draws first, so the crosshair editor appears after its output.
        super.renderSettings(arg);

        ImGui.pushFont(ImguiLoader.getDosisFont24());
        // Matched by the unindent(8) at the end of the method.
        ImGui.indent(8);
        ImGui.text(Lang.t("ui.crosshair_label"));
        ImGui.popFont();

        // available never drops below 220 px, so on a narrow panel the layout overflows rather
        // than shrinks; a 300 px region gives 284.
        float available = Math.max(220.0f, ImGui.getContentRegionAvail().x - 16.0f);
        // Two columns separated by 6 px, so with available 284 each button is 139 px wide.
        float profileW = (available - 6.0f) / 2.0f;

        // ── Profil Seçici Butonları (2 sütun) ──
        ImGui.getStyle().setItemSpacing(4, 4);
        for (int prof = 0; prof < PROFILE_COUNT; prof++) {
            // Odd indices join the previous button's line, giving rows (0,1), (2,3) and (4).
            if (prof > 0 && (prof % 2) != 0) ImGui.sameLine();

            boolean isEditing = (editingProfile == prof);
            // Each branch pushes three colours to match the popStyleColor(3) below; changing the
            // count on only one side unbalances the ImGui colour stack.
            if (isEditing) {
                float[] c = JColor.getGuiColor().getFloatColor();
                ImGui.pushStyleColor(ImGuiCol.Button, c[0], c[1], c[2], 0.7f);
                ImGui.pushStyleColor(ImGuiCol.ButtonHovered, c[0], c[1], c[2], 0.9f);
                ImGui.pushStyleColor(ImGuiCol.ButtonActive, c[0], c[1], c[2], 1.0f);
            } else {
                ImGui.pushStyleColor(ImGuiCol.Button, 0.15f, 0.15f, 0.25f, 0.80f);
                ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.20f, 0.20f, 0.35f, 0.90f);
                ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.25f, 0.25f, 0.40f, 1.00f);
            }

            String label = Lang.t(PROFILE_NAMES[prof]);
            if (prof != PROFILE_DEFAULT) {
                label = (profileEnabled[prof] ? "[" + Lang.t("ui.crosshair.on") + "] " : "[" + Lang.t("ui.crosshair.off") + "] ") + label;
            }
            // The ##prof suffix keeps button IDs distinct even if two labels translate to the same
            // text.
            if (ImGui.button(label + "##prof" + prof, profileW, 30)) {
                // Clicking the profile already being edited toggles it on or off, while clicking
                // another selects and force-enables it; profileEnabled[PROFILE_DEFAULT] is never
                // changed here.
                if (prof == editingProfile && prof != PROFILE_DEFAULT) {
                    profileEnabled[prof] = !profileEnabled[prof];
                } else {
                    editingProfile = prof;
                    if (prof != PROFILE_DEFAULT) profileEnabled[prof] = true;
                }
            }
            ImGui.popStyleColor(3);
        }

        ImGui.spacing();
        // Edits go through this reference, so every toggle, mirror and clear below writes straight
        // into grids[editingProfile].
        boolean[][] currentGrid = grids[editingProfile];

        // Live preview of the selected profile's pixel-art crosshair.
        float previewX = ImGui.getCursorScreenPosX();
        float previewY = ImGui.getCursorScreenPosY();
        float previewW = available;
        float previewH = 78.0f;
        // The button reserves the 78 px preview area in the layout, and the draw list then paints
        // the background, border and pixels over it.
        ImGui.button("##crosshair_live_preview", previewW, previewH);
        ImDrawList previewDl = ImGui.getWindowDrawList();
        int previewBg = ImGui.colorConvertFloat4ToU32(0.025f, 0.045f, 0.075f, 0.94f);
        int previewBorder = ImGui.colorConvertFloat4ToU32(0.20f, 0.58f, 0.95f, 0.62f);
        previewDl.addRectFilled(previewX, previewY, previewX + previewW, previewY + previewH, previewBg, 7.0f);
        previewDl.addRect(previewX, previewY, previewX + previewW, previewY + previewH, previewBorder, 7.0f);
        // Each grid cell becomes a square of crosshairThickness pixels clamped to 1..3, so at 3 px
        // the 21-cell pattern spans 63 px and fits the 78 px box.
        float pixel = Math.max(1.0f, Math.min(3.0f, (float) crosshairThickness.getIValue()));
        float pcx = previewX + previewW * 0.5f;
        float pcy = previewY + previewH * 0.5f;
        int previewColor = getCurrentColor();
        int gh = GRID_SIZE / 2;
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                if (!currentGrid[row][col]) continue;
                // Cell (10,10) starts at the preview centre, and cell (10,15) starts 5 times pixel
                // to the right, or 15 px at pixel 3.
                float px = pcx + (col - gh) * pixel;
                float py = pcy + (row - gh) * pixel;
                previewDl.addRectFilled(px, py, px + pixel, py + pixel, previewColor);
            }
        }

        ImGui.spacing();

        // ── Pixel Grid (squares must remain real squares; cell size follows available width) ──
        ImGui.getStyle().setItemSpacing(1, 1);
        ImGui.getStyle().setFrameRounding(0);
        ImGui.getStyle().setFramePadding(0, 0);
        ImGui.button("##spacer", 0, 6);

        // Cells stay square and are clamped to 8..12 px; available 284 gives (284-21)/21 ≈ 12.5,
        // clamped to 12.
        float cellSize = Math.max(8.0f, Math.min(12.0f, (available - 21.0f) / (float) GRID_SIZE));
        // Adds the 1 px item spacing for the 20 gaps between 21 cells, so 12 px cells give 272.
        float gridWidth = (GRID_SIZE * cellSize) + ((GRID_SIZE - 1) * 1.0f);
        // Centres the grid; with available 284 and width 272 the indent is 6 px, restored by the
        // unindent after the loops.
        float gridIndent = Math.max(0.0f, (available - gridWidth) * 0.5f);
        ImGui.indent(gridIndent);
        int lastRow = -1;
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                // The first cell of each row starts a new line and every later cell calls
                // sameLine, which is why lastRow begins at -1.
                if (row != lastRow) { lastRow = row; } else { ImGui.sameLine(); }

                boolean active = currentGrid[row][col];
                // The centre cell is tinted blue whatever its value and is skipped by the click
                // handler below, so the editor cannot change it.
                boolean isCenter = (row == GRID_SIZE / 2 && col == GRID_SIZE / 2);

                if (isCenter) {
                    ImGui.pushStyleColor(ImGuiCol.Button, 0.5f, 0.5f, 1.0f, 0.5f);
                    ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.5f, 0.5f, 1.0f, 0.7f);
                    ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.5f, 0.5f, 1.0f, 0.9f);
                } else if (active) {
                    ImGui.pushStyleColor(ImGuiCol.Button, 1.0f, 1.0f, 1.0f, 0.85f);
                    ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 1.0f, 1.0f, 1.0f, 1.0f);
                    ImGui.pushStyleColor(ImGuiCol.ButtonActive, 0.8f, 0.8f, 0.8f, 1.0f);
                } else {
                    ImGui.pushStyleColor(ImGuiCol.Button, 1.0f, 1.0f, 1.0f, 0.08f);
                    ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 1.0f, 1.0f, 1.0f, 0.20f);
                    ImGui.pushStyleColor(ImGuiCol.ButtonActive, 1.0f, 1.0f, 1.0f, 0.30f);
                }

                ImGui.button("##cell_" + row + "_" + col, cellSize, cellSize);

                if (!isCenter) {
                    // Reacts to the press of the left button while the cell is hovered, so the
                    // flip happens on mouse down rather than on release.
                    if (ImGui.isItemHovered() && ImGui.isMouseClicked(GLFW.GLFW_MOUSE_BUTTON_LEFT)) {
                        currentGrid[row][col] = !currentGrid[row][col];
                    }
                }

                ImGui.popStyleColor(3);
            }
        }

        ImGui.unindent(gridIndent);

        // Puts the shared style values altered for the grid back to 4 px padding, 4 px rounding
        // and 4 px spacing.
        ImGui.getStyle().setFramePadding(4, 4);
        ImGui.getStyle().setFrameRounding(4);
        ImGui.getStyle().setItemSpacing(4, 4);

        ImGui.spacing();

        // ── Alt Eylem Butonları ──
        float actionW = (available - 12.0f) / 4.0f;

        if (ImGui.button(Lang.t("ui.crosshair.reset") + "##reset_" + editingProfile, actionW, 30)) {
            // Re-seeds only the profile being edited; the other profiles keep their drawings.
            initDefaultPattern(grids[editingProfile]);
        }
        ImGui.sameLine();
        if (ImGui.button("Yatay##mirrorH", actionW, 30)) {
            // true reverses the columns (left-right flip); the next button passes false, which
            // reverses the rows.
            mirrorGrid(currentGrid, true);
        }
        ImGui.sameLine();
        if (ImGui.button("Dikey##mirrorV", actionW, 30)) {
            mirrorGrid(currentGrid, false);
        }
        ImGui.sameLine();
        ImGui.pushStyleColor(ImGuiCol.Button, 0.6f, 0.1f, 0.1f, 0.8f);
        ImGui.pushStyleColor(ImGuiCol.ButtonHovered, 0.8f, 0.15f, 0.15f, 0.9f);
        ImGui.pushStyleColor(ImGuiCol.ButtonActive, 1.0f, 0.2f, 0.2f, 1.0f);
        if (ImGui.button("Temizle##clear_" + editingProfile, actionW, 30)) {
            // Clears every cell of the edited profile, the centre cell included.
            for (boolean[] row : currentGrid) Arrays.fill(row, false);
        }
        ImGui.popStyleColor(3);
        // Closes the indent opened at the top of the method.
        ImGui.unindent(8);
    }

    /**
     * Builds the flipped result in a copy first, because flipping in place would read cells
     * already overwritten; cell (r,c) takes (r,20-c) when horizontal or (20-r,c) otherwise, so the
     * centre row or column maps onto itself.
     */
    private static void mirrorGrid(boolean[][] grid, boolean horizontal) {
        boolean[][] copy = new boolean[GRID_SIZE][GRID_SIZE];
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                copy[row][col] = horizontal ? grid[row][(GRID_SIZE - 1) - col] : grid[(GRID_SIZE - 1) - row][col];
            }
        }
        for (int row = 0; row < GRID_SIZE; row++) System.arraycopy(copy[row], 0, grid[row], 0, GRID_SIZE);
    }
}
