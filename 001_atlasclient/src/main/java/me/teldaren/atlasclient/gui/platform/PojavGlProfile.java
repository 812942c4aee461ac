package me.teldaren.atlasclient.gui.platform;

import org.lwjgl.opengl.GL11;

/**
 * The GLSL version the ImGui GL3 renderer is set up with on Pojav, from the current context's
 * GL_VERSION: an OpenGL ES context gets "#version 300 es", desktop GL 3.2+ "#version 150", 3.0-3.1
 * "#version 130" and older contexts "#version 120".
 */
public record PojavGlProfile(String shaderVersion) {

    public static PojavGlProfile detect() {
        return new PojavGlProfile(shaderVersionFor(GL11.glGetString(GL11.GL_VERSION)));
    }

    private static String shaderVersionFor(String glVersion) {
        if (glVersion == null) return "#version 120";
        if (glVersion.contains("OpenGL ES")) return "#version 300 es";
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.(\\d+)").matcher(glVersion);
        if (!m.find()) return "#version 120";
        int ver = Integer.parseInt(m.group(1)) * 10 + Integer.parseInt(m.group(2));
        return ver >= 32 ? "#version 150" : ver >= 30 ? "#version 130" : "#version 120";
    }
}
