package net.minecraft;

/** Stand-in for Minecraft's scoreboard.Team (class_268): a name, colour, prefix and suffix. */
public class class_268 extends class_270 {
    private final String name;
    private class_124 color = class_124.field_1070;
    private class_2561 prefix = class_2561.method_43473(), suffix = class_2561.method_43473();
    /**
     * The scoreboard argument is ignored here; the game's Team keeps it, and its setters notify it
     * of each change, which these setters don't.
     */
    public class_268(class_269 scoreboard, String name) { this.name = name; }
    /** getName */
    public String method_1197() { return name; }
    @Override public class_124 method_1202() { return color; }
    /** setColor */
    public void method_1141(class_124 c) { color = c; }
    /** setPrefix */
    public void method_1138(class_2561 p) { prefix = p; }
    /** setSuffix */
    public void method_1139(class_2561 s) { suffix = s; }
    @Override public class_5250 method_1198(class_2561 n) {
        class_5250 t = class_2561.method_43473().method_10852(prefix).method_10852(n).method_10852(suffix);
        return color == class_124.field_1070 ? t : t.method_27694(s -> s.method_10977(color));
    }
    /** decorateName */
    public static class_5250 method_1142(class_270 team, class_2561 name) { return team == null ? name.method_27661() : team.method_1198(name); }
}
