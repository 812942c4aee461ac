package net.minecraft;

/** Stand-in for Minecraft's text.MutableText (class_5250): holds its content, style and siblings. */
public class class_5250 implements class_2561 {
    private final String literal, key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final java.util.List<class_2561> siblings = new java.util.ArrayList<>();

    class_5250(String literal, String key, Object[] args) { this.literal = literal; this.key = key; this.args = args; }

    static class_5250 copyOf(class_2561 t) {
        class_5250 c = t instanceof class_5250 m ? new class_5250(m.literal, m.key, m.args) : new class_5250(t.getString(), null, null);
        c.style = t.method_10866();
        if (t instanceof class_5250) c.siblings.addAll(t.method_10855());
        return c;
    }

    private String content() {
        if (literal != null) return literal;
        Object[] a = new Object[args.length];
        // Text arguments become plain strings before translation, so their styles are lost,
        // whereas Minecraft keeps them as styled parts.
        for (int i = 0; i < a.length; i++) a[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        return class_1074.method_4662(key, a);
    }

    @Override public String getString() {
        StringBuilder sb = new StringBuilder(content());
        for (class_2561 s : siblings) sb.append(s.getString());
        return sb.toString();
    }
    @Override public java.util.List<class_2561> method_10855() { return siblings; }
    @Override public class_2583 method_10866() { return style; }
    @Override public String method_54160() { return literal != null && siblings.isEmpty() ? literal : null; }
    @Override public <T> java.util.Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 parent) {
        class_2583 s = style.method_27702(parent);
        java.util.Optional<T> r = visitor.accept(s, content());
        if (r.isPresent()) return r;
        for (class_2561 sib : siblings) {
            r = sib.method_27658(visitor, s);
            if (r.isPresent()) return r;
        }
        return java.util.Optional.empty();
    }
    /**
     * Minecraft's toString shows content, style and siblings; here it gives only the plain string.
     */
    @Override public String toString() { return getString(); }

    /** setStyle */
    public class_5250 method_10862(class_2583 s) { style = s; return this; }
    /** append */
    public class_5250 method_10852(class_2561 t) { siblings.add(t); return this; }
    /** append */
    public class_5250 method_27693(String s) { return method_10852(class_2561.method_43470(s)); }
    /** styled */
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> f) { style = f.apply(style); return this; }
    /** fillStyle */
    public class_5250 method_27696(class_2583 s) { style = s.method_27702(style); return this; }
}
