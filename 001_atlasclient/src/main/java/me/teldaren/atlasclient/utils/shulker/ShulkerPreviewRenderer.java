/*
 * Draws a tooltip-style preview of a shulker box's contents beside the cursor. drawPreview checks
 * the mod and polls whether a Control key is held. It then reads the slots through getContents and
 * routes to drawEmptyPreview or drawGridPreview. In detail mode the grid path first builds label
 * lines for each item. It then drops columns until the grid fits the screen width and caps text
 * lines per row when it is too tall. Finally it paints the box, header, icons and width-truncated
 * labels, using helpers for enchantment names, roman numerals, borders and truncation.
 */
package me.teldaren.atlasclient.utils.shulker;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.ShulkerPreviewMod;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1767;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2248;
import net.minecraft.class_2371;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_6880;
import net.minecraft.class_9288;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

public class ShulkerPreviewRenderer {

    /**
     * SLOT_SIZE is the base cell width and height in pixels, PADDING the inner window margin, and
     * ITEM_OFFSET the icon's vertical inset within a cell.
     */
    private static final int SLOT_SIZE = 20;
    private static final int PADDING = 7;
    private static final int ITEM_OFFSET = 1;

    /**
     * Null and empty stacks are rejected; otherwise the result is true only when the item's block
     * form is a class_2480.
     */
    public static boolean isShulkerBox(class_1799 stack) {
        if (stack == null || stack.method_7960()) return false;
        return class_2248.method_9503(stack.method_7909()) instanceof class_2480;
    }

    /**
     * Returns an empty list when the stack has no container component. Otherwise a 27-entry list
     * pre-filled with class_1799.field_8037 is handed to the component, so unused slots come back
     * as empty stacks.
     */
    public static List<class_1799> getContents(class_1799 shulker) {
        List<class_1799> result = new ArrayList<>();
        class_9288 container = shulker.method_58694(class_9334.field_49622);
        if (container == null) return result;
        class_2371<class_1799> inv = class_2371.method_10213(27, class_1799.field_8037);
        container.method_57492(inv);
        result.addAll(inv);
        return result;
    }

    /**
     * Falls back to opaque white when the block is not a class_2480 or reports no dye.
     */
    public static int getShulkerArgb(class_1799 stack) {
        class_2248 block = class_2248.method_9503(stack.method_7909());
        if (block instanceof class_2480 shulkerBlock) {
            class_1767 dye = shulkerBlock.method_10528();
            return dye == null ? 0xFFFFFFFF : dye.method_7787();
        }
        return 0xFFFFFFFF;
    }

    public static void drawPreview(class_332 context, class_1799 stack,
                                   int mouseX, int mouseY,
                                   int screenW, int screenH) {

        ShulkerPreviewMod mod = Client.modManager().getMod(ShulkerPreviewMod.class);
        if (mod == null || !mod.isEnabled()) return;

        class_310 mc = class_310.method_1551();
        if (mc == null) return;

        // Control is polled straight from the window handle through GLFW on every call, and counts
        // only when the ctrlForDetails option is enabled; either left or right Control works.
        boolean ctrlHeld = mod.ctrlForDetails.isEnabled()
                && (GLFW.glfwGetKey(mc.method_22683().method_4490(), GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(mc.method_22683().method_4490(), GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS);

        List<class_1799> contents = getContents(stack);
        // The box counts as empty when there is no container or every slot is an empty stack.
        boolean isEmpty = contents.isEmpty() || contents.stream().allMatch(class_1799::method_7960);

        if (isEmpty) {
            drawEmptyPreview(context, stack, mouseX, mouseY, screenW, screenH, mc.field_1772, mod);
            return;
        }

        drawGridPreview(context, stack, contents, mouseX, mouseY, screenW, screenH, mc.field_1772, mod, ctrlHeld);
    }

    private static void drawGridPreview(class_332 context, class_1799 stack,
                                        List<class_1799> contents,
                                        int mouseX, int mouseY,
                                        int screenW, int screenH,
                                        class_327 tr,
                                        ShulkerPreviewMod mod,
                                        boolean ctrlHeld) {
        List<class_1799> displayItems;
        // Compact mode keeps only non-empty stacks; if none remain, the small empty box is drawn
        // instead of a grid.
        if (mod.isCompact()) {
            displayItems = new ArrayList<>();
            for (class_1799 s : contents) if (!s.method_7960()) displayItems.add(s);
            if (displayItems.isEmpty()) {
                drawEmptyPreview(context, stack, mouseX, mouseY, screenW, screenH, tr, mod);
                return;
            }
        } else displayItems = contents;

        int maxCols = (int) mod.maxColumns.value;
        int itemCount = displayItems.size();
        int cols = Math.min(maxCols, itemCount);
        int rows = (int) Math.ceil((double) itemCount / cols);

        // Line height is the font height plus one pixel of spacing.
        final int lineH = tr.field_2000 + 1;

        List<List<String>> slotTexts = new ArrayList<>();
        List<List<Integer>> slotColors = new ArrayList<>();
        int maxLabelW = SLOT_SIZE;
        // Builds the label lines and a parallel list of colors for each item, in detail mode only.
        // The name gets an " xN" suffix for stacks above one. Enchantments are drawn gray and
        // stored enchantments gold.
        for (class_1799 item : displayItems) {
            List<String> texts = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            if (ctrlHeld && !item.method_7960()) {
                if (mod.showItemNames.isEnabled()) {
                    String name = item.method_7964().getString();
                    if (item.method_7947() > 1) name += " x" + item.method_7947();
                    texts.add(name);
                    colors.add(item.method_7942() ? 0xFF55FFFF : 0xFFFFFFFF);
                    maxLabelW = Math.max(maxLabelW, tr.method_1727(name));
                }
                if (mod.showEnchants.isEnabled()) {
                    class_9304 enchMap =
                            class_1890.method_57532(item);
                    for (class_6880<class_1887> ench : enchMap.method_57534()) {
                        int lvl = enchMap.method_57536(ench);
                        String en = enchantNameFromEntry(ench);
                        // Level 1 shows the bare name; higher levels append a numeral, e.g. a
                        // level-5 entry becomes "<name> V".
                        if (lvl > 1) en += " " + toRoman(lvl);
                        texts.add(en);
                        colors.add(0xFFAAAAAA);
                        maxLabelW = Math.max(maxLabelW, tr.method_1727(en));
                    }
                    class_9304 stored =
                            item.method_58694(class_9334.field_49643);
                    if (stored != null) {
                        for (class_6880<class_1887> ench : stored.method_57534()) {
                            int lvl = stored.method_57536(ench);
                            String en = enchantNameFromEntry(ench);
                            if (lvl > 1) en += " " + toRoman(lvl);
                            texts.add(en);
                            colors.add(0xFFDDAA00);
                            maxLabelW = Math.max(maxLabelW, tr.method_1727(en));
                        }
                    }
                }
            }
            slotTexts.add(texts);
            slotColors.add(colors);
        }

        final int MAX_SLOT_W = 36;

        // Detail mode tightens the margin to max(2, 7-4) = 3 pixels to leave more room for labels.
        int effectivePadding = ctrlHeld ? Math.max(2, PADDING - 4) : PADDING;
        // The usable area subtracts padding on both sides plus one extra slot.
        int availableW = Math.max(0, screenW - effectivePadding * 2 - SLOT_SIZE);
        int availableH = Math.max(0, screenH - effectivePadding * 2 - SLOT_SIZE);

        int curCols = Math.min(maxCols, itemCount);
        int[] slotWCol = null;
        int[] rowHeights = null;
        int curRows = 0;

        int[] finalAllowedLinesPerRow = null;
        int[] rowTextLines;
        int totalH;

        // Starts at min(maxColumns, itemCount) columns and removes one column per pass until the
        // total width fits or one column remains. Each pass recomputes the column widths, row text
        // counts and row heights. For example, 27 items at 9 columns of width 36 give 9*36 + 18 =
        // 342, so with 300 available the next pass tries 8 columns.
        while (true) {
            curCols = Math.max(1, Math.min(curCols, itemCount));
            curRows = (int) Math.ceil((double) itemCount / curCols);

            int[] colMaxLabelW = new int[curCols];
            for (int c = 0; c < curCols; c++) colMaxLabelW[c] = SLOT_SIZE;
            for (int i = 0; i < displayItems.size(); i++) {
                int col = i % curCols;
                if (ctrlHeld) {
                    List<String> texts = slotTexts.get(i);
                    for (String s : texts) {
                        colMaxLabelW[col] = Math.max(colMaxLabelW[col], tr.method_1727(s));
                    }
                }
            }
            slotWCol = new int[curCols];
            if (ctrlHeld) {
                // Columns share the available width evenly. Because labels start at SLOT_SIZE,
                // detail-mode slot widths always land between 24 and MAX_SLOT_W (36).
                int capPerColumn = Math.max(SLOT_SIZE, availableW / Math.max(1, curCols));
                for (int c = 0; c < curCols; c++) {
                    colMaxLabelW[c] = Math.min(colMaxLabelW[c], capPerColumn);
                    slotWCol[c] = Math.min(MAX_SLOT_W, colMaxLabelW[c] + 4);
                }
            } else {
                for (int c = 0; c < curCols; c++) {
                    slotWCol[c] = SLOT_SIZE;
                }
            }

            rowTextLines = new int[curRows];
            for (int i = 0; i < displayItems.size(); i++) {
                int row = i / curCols;
                if (ctrlHeld) {
                    rowTextLines[row] = Math.max(rowTextLines[row], slotTexts.get(i).size());
                }
            }

            rowHeights = new int[curRows];
            for (int r = 0; r < curRows; r++) {
                // Each row is as tall as a slot plus a text block sized for its longest label
                // list; with lineH 10 and 3 lines that is 20 + 32 = 52.
                int textBlockH = rowTextLines[r] > 0
                        ? rowTextLines[r] * lineH + 2
                        : 0;
                rowHeights[r] = SLOT_SIZE + textBlockH;
            }

            int sumSlotW = 0;
            for (int c = 0; c < curCols; c++) sumSlotW += slotWCol[c];
            int sumRowH = 0;
            for (int r = 0; r < curRows; r++) sumRowH += rowHeights[r];

            // Each column and row carries a 2-pixel gap, which the later window size accounts for.
            int totalW = sumSlotW + curCols * 2;
            totalH = sumRowH + curRows * 2;

            if (totalW <= availableW || curCols == 1) {
                break;
            } else {
                curCols = Math.max(1, curCols - 1);
            }
        }

        // Too tall for the screen: cap the number of text lines shown per row
        if (totalH > availableH && ctrlHeld) {
            // The height left after bare slots and gaps is split into a single per-row line cap.
            // For example, availableH 200 with 5 rows leaves 200 - 100 - 10 = 90, which allows 9
            // lines at lineH 10. Row heights are then rebuilt from the capped counts.
            int extraAllowed = Math.max(0, availableH - (curRows * SLOT_SIZE) - curRows * 2);
            int maxLinesPerRow = extraAllowed > 0 ? (extraAllowed / lineH) : 0;
            if (maxLinesPerRow < 0) maxLinesPerRow = 0;
            finalAllowedLinesPerRow = new int[curRows];
            for (int r = 0; r < curRows; r++) {
                int lines = Math.min(rowTextLines[r], maxLinesPerRow);
                finalAllowedLinesPerRow[r] = lines;
                int textBlockH = lines > 0 ? lines * lineH + 2 : 0;
                rowHeights[r] = SLOT_SIZE + textBlockH;
            }
        } else {
            finalAllowedLinesPerRow = new int[curRows];
            for (int r = 0; r < curRows; r++) finalAllowedLinesPerRow[r] = rowTextLines[r];
        }

        // The loop's final layout replaces the initial cols and rows estimate.
        cols = curCols;
        rows = curRows;

        int[] allowedLinesPerRow = finalAllowedLinesPerRow != null ? finalAllowedLinesPerRow : new int[rows];
        if (finalAllowedLinesPerRow == null) {
            for (int r = 0; r < rows; r++) allowedLinesPerRow[r] = 0;
        }

        int sumSlotW = 0; for (int c = 0; c < cols; c++) sumSlotW += slotWCol[c];
        int sumRowH = 0; for (int r = 0; r < rows; r++) sumRowH += rowHeights[r];

        // Window size is the padding on both sides plus cells and gaps, minus the trailing 2-pixel
        // gap.
        int winW = effectivePadding * 2 + sumSlotW + cols * 2 - 2;
        int winH = effectivePadding * 2 + sumRowH + rows * 2 - 2;

        // The window opens 14 px right of and above the cursor and flips to the cursor's left if
        // it would cross the right edge. It is then pushed up to stay 4 px above the bottom and
        // finally kept at least 4 px from the top.
        int winX = mouseX + 14;
        int winY = mouseY - 14;
        if (winX + winW > screenW - 4) winX = mouseX - winW - 4;
        if (winY + winH > screenH - 4) winY = screenH - winH - 4;
        if (winY < 4) winY = 4;

        // Background color comes from the mod applied to the box's dye color; the border uses the
        // mod's borderColor setting.
        int bgColor = mod.getBackgroundColor(getShulkerArgb(stack));
        int bdColor = mod.borderColor.getColor().getRGB();
        drawBox(context, winX, winY, winW, winH, bgColor, bdColor);
        drawHeader(context, contents, winX, winY, winW, mod.isCompact(), tr);

        // Prefix sums of widths and heights plus the 2-pixel gaps give each column's x offset and
        // each row's y offset.
        int[] colXOffsets = new int[cols];
        int accX = 0;
        for (int c = 0; c < cols; c++) {
            colXOffsets[c] = accX;
            accX += slotWCol[c] + 2;
        }
        int[] rowYOffsets = new int[rows];
        int accY = 0;
        for (int r = 0; r < rows; r++) {
            rowYOffsets[r] = accY;
            accY += rowHeights[r] + 2;
        }

        for (int i = 0; i < displayItems.size(); i++) {
            class_1799 item = displayItems.get(i);
            int col = i % cols;
            int row = i / cols;

            int cellX = winX + effectivePadding + colXOffsets[col];
            int cellY = winY + effectivePadding + rowYOffsets[row];

            int curSlotW = slotWCol[col];

            if (!item.method_7960()) {
                // Only non-empty cells get the translucent dark backing, so empty slots in
                // non-compact mode stay bare.
                context.method_25294(cellX, cellY, cellX + curSlotW, cellY + SLOT_SIZE, 0x30000000);
            }

            // Centers a 16-pixel icon horizontally in the possibly widened cell.
            int ix = cellX + (curSlotW - 16) / 2;
            int iy = cellY + ITEM_OFFSET;
            context.method_51427(item, ix, iy);
            context.method_51432(tr, item, ix, iy, null);

            if (ctrlHeld && !item.method_7960()) {
                List<String> texts = slotTexts.get(i);
                List<Integer> colors = slotColors.get(i);
                int ty = cellY + SLOT_SIZE + 2;
                int allowed = allowedLinesPerRow[row];
                int linesToDraw = Math.min(allowed, texts.size());
                for (int t = 0; t < linesToDraw; t++) {
                    String line = texts.get(t);

                    // When lines were cut, the last drawn line gets "..." to show more exist.
                    // Every line is then fitted to the slot width minus 4 and centered.
                    if (t == linesToDraw - 1 && texts.size() > linesToDraw) {
                        line = truncateToWidth(tr, line + "...", curSlotW - 4);
                    } else {
                        line = truncateToWidth(tr, line, curSlotW - 4);
                    }
                    int lw = tr.method_1727(line);
                    int tx = cellX + (curSlotW - lw) / 2;
                    context.method_25303(tr, line, tx, ty + t * lineH, colors.get(t));
                }
            }
        }
    }

    /**
     * Covers 1 to 10; any other level is printed in decimal, e.g. 11 becomes "11".
     */
    private static String toRoman(int n) {
        return switch (n) {
            case 1  -> "I";
            case 2  -> "II";
            case 3  -> "III";
            case 4  -> "IV";
            case 5  -> "V";
            case 6  -> "VI";
            case 7  -> "VII";
            case 8  -> "VIII";
            case 9  -> "IX";
            case 10 -> "X";
            default -> String.valueOf(n);
        };
    }

    /**
     * Returns "?" for an entry without a key. It then tries the "enchantment.minecraft.<path>"
     * translation and accepts it only when the result differs from the key itself. Otherwise it
     * title-cases the path, e.g. "fire_aspect" becomes "Fire Aspect".
     */
    private static String enchantNameFromEntry(class_6880<class_1887> entry) {
        if (entry.method_40230().isEmpty()) return "?";

        String id = "";
        try {
            id = entry.method_40230().get().method_29177().method_12832();
            String transKey = "enchantment.minecraft." + id;
            String translated = class_2561.method_43471(transKey).getString();
            if (translated != null && !translated.isEmpty() && !translated.equals(transKey)) {
                return translated;
            }
        } catch (Throwable ignored) {}

        // The path is re-read only if the first attempt failed before assigning id; a second
        // failure yields "?".
        if (id.isEmpty()) {
            try {
                id = entry.method_40230().get().method_29177().method_12832();
            } catch (Throwable ignored) {
                return "?";
            }
        }

        String[] parts = id.split("_");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            // Empty segments from doubled underscores are skipped, so "a__b" still becomes "A B".
            if (p.isEmpty()) continue;
            sb.append(Character.toUpperCase(p.charAt(0)));
            if (p.length() > 1) sb.append(p.substring(1));
            if (i < parts.length - 1) sb.append(' ');
        }
        return sb.toString();
    }

    private static void drawEmptyPreview(class_332 context, class_1799 stack,
                                         int mouseX, int mouseY,
                                         int screenW, int screenH,
                                         class_327 tr, ShulkerPreviewMod mod) {
        // The empty box is a fixed 20 pixels tall and as wide as the localized label plus padding.
        // The label is centered vertically for 8-pixel glyphs: (20-8)/2 = 6.
        String label = Lang.t("shulker.empty");
        int textW    = tr.method_1727(label);
        int winW = PADDING + textW + PADDING;
        int winH = 20;

        int winX = mouseX + 14;
        int winY = mouseY - 14;
        if (winX + winW > screenW - 4) winX = mouseX - winW - 4;
        if (winY < 4) winY = 4;

        int bgColor = mod.getBackgroundColor(getShulkerArgb(stack));
        int bdColor = mod.borderColor.getColor().getRGB();

        drawBox(context, winX, winY, winW, winH, bgColor, bdColor);

        context.method_51433(tr, label, winX + PADDING, winY + (winH - 8) / 2,
                0xFFAAAAAA, false);
    }

    /**
     * Draws four 1-pixel border strips just outside the w by h rectangle, then the fill, then a
     * 2-pixel translucent white strip along the top edge.
     */
    private static void drawBox(class_332 ctx, int x, int y, int w, int h, int bg, int bd) {

        ctx.method_25294(x - 1,      y - 1,       x + w + 1, y,           bd);
        ctx.method_25294(x - 1,      y + h,       x + w + 1, y + h + 1,   bd);
        ctx.method_25294(x - 1,      y,           x,          y + h,       bd);
        ctx.method_25294(x + w,      y,           x + w + 1,  y + h,       bd);

        ctx.method_25294(x, y, x + w, y + h, bg);

        ctx.method_25294(x, y, x + w, y + 2, 0x22FFFFFF);
    }

    /**
     * The header sits 11 pixels above the window on a dark backing. It counts non-empty stacks and
     * shows "N item" in compact mode or "filled/total dolu" otherwise.
     */
    private static void drawHeader(class_332 context, List<class_1799> all,
                                   int winX, int winY, int winW,
                                   boolean compact, class_327 tr) {
        int filled = 0;
        for (class_1799 s : all) if (!s.method_7960()) filled++;
        int total = all.size();
        String label = compact ? filled + " item" : filled + "/" + total + " dolu";
        int textW = tr.method_1727(label);
        int tx = winX + (winW - textW) / 2;
        int ty = winY - 11;
        context.method_25294(tx - 3, ty - 1, tx + textW + 3, ty + 9, 0xBB000000);
        context.method_51433(tr, label, tx, ty, 0xFFCCCCCC, false);
    }

    /**
     * Returns the text unchanged if it fits, or "" when maxWidth is 6 or less. Otherwise it
     * binary-searches the longest prefix whose width fits maxWidth minus the width of "..." and
     * appends the ellipsis.
     */
    private static String truncateToWidth(class_327 tr, String text, int maxWidth) {
        if (tr.method_1727(text) <= maxWidth) return text;
        if (maxWidth <= 6) return "";
        String ell = "...";
        int target = maxWidth - tr.method_1727(ell);
        if (target <= 0) return ell;

        int lo = 0, hi = text.length();
        while (lo < hi) {
            // Rounding mid up guarantees progress when lo = hi - 1; a result of lo = 0 leaves just
            // "...".
            int mid = (lo + hi + 1) / 2;
            String sub = text.substring(0, mid);
            if (tr.method_1727(sub) <= target) lo = mid;
            else hi = mid - 1;
        }
        return text.substring(0, lo) + ell;
    }
}
