package net.minecraft;

/** Stand-in for Minecraft's client.gui.hud.DebugHud (class_340): what it shows. */
public class class_340 {
    private boolean showDebugHud, renderingAndTickChartsVisible;
    /** toggleDebugHud */
    public void method_53539() { showDebugHud = !showDebugHud; }
    /** toggleRenderingAndTickCharts */
    public void method_53541() { renderingAndTickChartsVisible = !renderingAndTickChartsVisible; }
}
