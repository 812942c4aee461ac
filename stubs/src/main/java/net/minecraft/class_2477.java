package net.minecraft;

/** Stand-in for Minecraft's util.Language (class_2477): the strings of assets/<ns>/lang/<code>.json on the classpath. */
public class class_2477 {
    private static class_2477 instance;
    private final String code;
    private final java.util.Map<String, String> map = new java.util.HashMap<>();

    private class_2477(String code) {
        this.code = code;
        load("en_us");
        if (!code.equals("en_us")) load(code);
    }

    private void load(String lang) {
        try {
            java.util.Enumeration<java.net.URL> roots = class_2477.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                java.net.URL u = roots.nextElement();
                if (u.getProtocol().equals("file")) {
                    java.io.File[] nss = new java.io.File(u.toURI()).listFiles(java.io.File::isDirectory);
                    if (nss == null) continue;
                    for (java.io.File ns : nss) {
                        java.io.File f = new java.io.File(ns, "lang/" + lang + ".json");
                        if (f.isFile()) try (java.io.InputStream in = new java.io.FileInputStream(f)) { read(in); }
                    }
                } else if (u.getProtocol().equals("jar")) {
                    java.net.JarURLConnection c = (java.net.JarURLConnection) u.openConnection();
                    c.setUseCaches(false);
                    try (java.util.jar.JarFile jar = c.getJarFile()) {
                        for (java.util.jar.JarEntry e : java.util.Collections.list(jar.entries()))
                            if (e.getName().matches("assets/[^/]+/lang/" + java.util.regex.Pattern.quote(lang) + "\\.json"))
                                try (java.io.InputStream in = jar.getInputStream(e)) { read(in); }
                    }
                }
            }
        } catch (Exception ignored) { }
    }

    private void read(java.io.InputStream in) {
        com.google.gson.JsonObject o = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        for (var e : o.entrySet()) if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
    }

    static String currentCode() {
        class_310 mc = class_310.method_1551();
        String c = mc != null && mc.method_1526() != null ? mc.method_1526().method_4669() : null;
        return c == null ? "en_us" : c;
    }

    /** getInstance */
    public static synchronized class_2477 method_10517() {
        // Unlike the game, where getInstance just returns the instance last set, this builds a new
        // one whenever the client's language code changes, loading en_us and then that code from
        // the classpath so its keys override.
        String c = currentCode();
        if (instance == null || !instance.code.equals(c)) instance = new class_2477(c);
        return instance;
    }
    /** get */
    public String method_48307(String key) { return map.getOrDefault(key, key); }
    /** hasTranslation */
    public boolean method_4678(String key) { return map.containsKey(key); }
}
