package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.DebugHud (class_340): what it shows, and each side's lines drawn as the game does. */
public class class_340 {
    private boolean showDebugHud, renderingAndTickChartsVisible;
    /** toggleDebugHud */
    public void method_53539() { showDebugHud = !showDebugHud; }
    /** toggleRenderingAndTickCharts */
    public void method_53541() { renderingAndTickChartsVisible = !renderingAndTickChartsVisible; }
    /** drawText: one side of the debug screen, a grey line on a dark box per row. */
    private void method_51745(class_332 context, java.util.List<String> text, boolean left) {
        class_327 font = class_310.method_1551().field_1772;
        for (int i = 0; i < text.size(); i++) {
            String line = text.get(i);
            if (line == null || line.isEmpty()) continue;
            int w = font.method_1727(line), x = left ? 2 : context.method_51421() - 2 - w, y = 2 + 9 * i;
            context.method_25294(x - 1, y - 1, x + w + 1, y + 8, 0x90505050);
            context.method_51433(font, line, x, y, 0xFFE0E0E0, false);
        }
    }
}
