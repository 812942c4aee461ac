/*
 * Checks the mixin setup against class files with ASM, without running Mixin itself. It reads
 * atlas-client.mixins.json from the classpath, walks the compiled mixin package on disk, and loads
 * each target class through the class loader with method bodies skipped. The first test requires
 * the config to list every @Mixin class exactly once across its mixins, client and server arrays.
 * The second test collects a text entry for each shadow field or method, accessor, invoker,
 * injector selector or @At target that matches nothing in the game's classes, and expects the list
 * to be empty, so one run reports every mismatch at once.
 */
package me.teldaren.atlasclient.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

/** Reads the compiled mixins and checks each one would apply to the stand-in game as written. */
class MixinConfigTest {
    /**
     * Internal-name prefix of the mixin package; the config names classes relative to it.
     */
    private static final String PKG = "me/teldaren/atlasclient/mixin/";

    @Test
    void configNamesExactlyTheBuildsMixins() throws Exception {
        JsonObject config;
        try (InputStream in = MixinConfigTest.class.getResourceAsStream("/atlas-client.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        // The config's package must equal this package; a dot is added to the config value so the
        // two strings compare directly.
        assertEquals(PKG.replace('/', '.'), config.get("package").getAsString() + ".");
        List<String> listed = new ArrayList<>();
        for (String side : List.of("mixins", "client", "server")) {
            // A missing array is skipped, and the entries from all three are pooled into one list.
            if (config.has(side)) config.getAsJsonArray(side).forEach(e -> listed.add(e.getAsString()));
        }
        // A TreeSet drops duplicates, so this holds only when no name appears twice; for example,
        // [A, B, A] sorts to [A, A, B] while the set gives [A, B].
        assertEquals(new ArrayList<>(new TreeSet<>(listed)), listed.stream().sorted().toList(), "listed twice");
        // The set comparison covers both directions: no listed name without a class, and no @Mixin
        // class left out of the config.
        assertEquals(mixins().keySet(), new TreeSet<>(listed));
    }

    @Test
    void everyMixinTargetsMembersTheGameHas() throws Exception {
        List<String> faults = new ArrayList<>();
        for (Map.Entry<String, ClassNode> e : mixins().entrySet()) {
            ClassNode mixin = e.getValue();
            // The annotation may be stored as visible or invisible in the class file, so both
            // lists are searched.
            AnnotationNode mix = find("Lorg/spongepowered/asm/mixin/Mixin;", mixin.visibleAnnotations, mixin.invisibleAnnotations);
            // A mixin can name several targets, and each is checked on its own.
            for (Object t : list(mix, "value")) {
                ClassNode target = node(((Type) t).getInternalName());
                // A target the class loader cannot find is reported and skipped, because there is
                // nothing to compare it with.
                if (target == null) { faults.add(e.getKey() + ": no class " + t); continue; }
                check(e.getKey(), mixin, target, faults);
            }
        }
        assertEquals(List.of(), faults);
    }

    private static void check(String name, ClassNode mixin, ClassNode target, List<String> faults) throws Exception {
        for (FieldNode f : mixin.fields) {
            // A @Shadow field needs a field of the same name, descriptor and static flag, searched
            // in the target class only, not in its supertypes.
            if (find("Lorg/spongepowered/asm/mixin/Shadow;", f.visibleAnnotations, f.invisibleAnnotations) != null
                    && target.fields.stream().noneMatch(t -> t.name.equals(f.name) && t.desc.equals(f.desc) && isStatic(t.access) == isStatic(f.access))) {
                faults.add(name + ": shadow field " + f.name + " " + f.desc);
            }
        }
        for (MethodNode m : mixin.methods) {
            String where = name + "." + m.name + ": ";
            // Shadow methods follow the same rule, and declares also looks only at the target's
            // own methods.
            if (find("Lorg/spongepowered/asm/mixin/Shadow;", m.visibleAnnotations, m.invisibleAnnotations) != null
                    && !declares(target, t -> t.name.equals(m.name) && t.desc.equals(m.desc) && isStatic(t.access) == isStatic(m.access))) {
                faults.add(where + "shadow method " + m.desc);
            }
            AnnotationNode acc = find("Lorg/spongepowered/asm/mixin/gen/Accessor;", m.visibleAnnotations, m.invisibleAnnotations);
            if (acc != null) {
                Type[] args = Type.getArgumentTypes(m.desc);
                String desc = args.length == 0 ? Type.getReturnType(m.desc).getDescriptor() : args[0].getDescriptor();
                // The value attribute names the target field, which must have the descriptor
                // derived above.
                if (target.fields.stream().noneMatch(t -> t.name.equals(list(acc, "value").getFirst()) && t.desc.equals(desc))) {
                    faults.add(where + "accessor " + list(acc, "value") + " " + desc);
                }
            }
            AnnotationNode inv = find("Lorg/spongepowered/asm/mixin/gen/Invoker;", m.visibleAnnotations, m.invisibleAnnotations);
            // An invoker must carry exactly the descriptor of the target method it names.
            if (inv != null && !declares(target, t -> t.name.equals(list(inv, "value").getFirst()) && t.desc.equals(m.desc))) {
                faults.add(where + "invoker " + list(inv, "value") + " " + m.desc);
            }
            for (AnnotationNode a : all(m.visibleAnnotations, m.invisibleAnnotations)) {
                // Only Mixin injection annotations and MixinExtras injectors are checked here;
                // @Shadow and the generators were handled above.
                if (!a.desc.startsWith("Lorg/spongepowered/asm/mixin/injection/") && !a.desc.startsWith("Lcom/llamalad7/mixinextras/injector/")) continue;
                for (Object s : list(a, "method")) {
                    // Each selector in method must match at least one target method that the
                    // handler's signature also fits.
                    if (!declares(target, t -> selects((String) s, t) && handles(a.desc, m, t))) faults.add(where + a.desc + " method " + s);
                }
                // Every @At found at any depth in the annotation's values must name a member that
                // exists.
                for (String at : atTargets(a, new ArrayList<>())) {
                    if (!resolves(at)) faults.add(where + "@At target " + at);
                }
            }
        }
    }

    /** Mixin's selector: a bare name, a name with descriptor, or a name prefix ending in '*'. */
    private static boolean selects(String s, MethodNode t) {
        // tick* would match any method name that begins with tick.
        if (s.endsWith("*")) return t.name.startsWith(s.substring(0, s.length() - 1));
        int paren = s.indexOf('(');
        // foo(I)V matches the name foo with the descriptor (I)V, while a plain foo matches every
        // overload named foo.
        return paren < 0 ? t.name.equals(s) : t.name.equals(s.substring(0, paren)) && t.desc.equals(s.substring(paren));
    }

    /** The handler's static modifier matches the target's; an @Inject or @WrapMethod handler takes the target's arguments. */
    private static boolean handles(String injector, MethodNode handler, MethodNode t) {
        if (isStatic(handler.access) != isStatic(t.access)) return false;
        Type[] h = Type.getArgumentTypes(handler.desc), args = Type.getArgumentTypes(t.desc);
        int marker = 0;
        while (marker < h.length && !h[marker].getInternalName().matches(".*/(CallbackInfo|CallbackInfoReturnable|Operation)")) marker++;
        if (injector.endsWith("/Inject;")) {
            // An @Inject handler needs a callback parameter that is Returnable exactly when the
            // target returns a value, with either no arguments before it or all of the target's.
            // Target (IZ)Z fits handler (IZLCallbackInfoReturnable;)V, but not (LCallbackInfo;)V.
            boolean returns = marker < h.length && h[marker].getInternalName().endsWith("Returnable");
            return (marker == 0 || List.of(args).equals(List.of(h).subList(0, marker)))
                    && returns == (Type.getReturnType(t.desc) != Type.VOID_TYPE) && marker < h.length;
        }
        // A @WrapMethod handler needs the target's arguments in order before the Operation, and
        // the same return type.
        if (injector.endsWith("/WrapMethod;")) return List.of(args).equals(List.of(h).subList(0, marker)) && Type.getReturnType(t.desc).equals(Type.getReturnType(handler.desc));
        // Other injectors only need the static flag to match.
        return true;
    }

    private static List<String> atTargets(AnnotationNode a, List<String> out) {
        // An @At with no target attribute adds nothing.
        if (a.desc.equals("Lorg/spongepowered/asm/mixin/injection/At;") && !list(a, "target").isEmpty()) out.add((String) list(a, "target").getFirst());
        if (a.values != null) {
            for (Object v : a.values) {
                // Values alternate between names and values; names are strings, so only nested
                // annotations, alone or in arrays, are followed.
                for (Object o : v instanceof List<?> l ? l : List.of(v)) if (o instanceof AnnotationNode n) atTargets(n, out);
            }
        }
        return out;
    }

    /** An @At target "Lowner;name(desc)" or "Lowner;name:desc", declared by the owner or a supertype. */
    private static boolean resolves(String at) throws Exception {
        // Lpkg/Owner;run()V splits into the owner pkg/Owner and the member run()V.
        String owner = at.substring(1, at.indexOf(';')), member = at.substring(at.indexOf(';') + 1);
        int colon = member.indexOf(':');
        // Walks up the superclass chain until a class has no super name or cannot be loaded; a
        // match at any level counts.
        for (ClassNode c = node(owner); c != null; c = c.superName == null ? null : node(c.superName)) {
            // A colon means a field, compared as name:desc; otherwise the method's name and
            // descriptor are compared joined together.
            if (colon >= 0 ? c.fields.stream().anyMatch(f -> (f.name + ":" + f.desc).equals(member))
                    : c.methods.stream().anyMatch(m -> (m.name + m.desc).equals(member))) return true;
            // Each interface is searched in turn, recursing through its own superclasses and
            // interfaces with the same member string.
            for (String i : c.interfaces) if (resolves("L" + i + ";" + member)) return true;
        }
        return false;
    }

    private static boolean declares(ClassNode c, Predicate<MethodNode> p) {
        return c.methods.stream().anyMatch(p);
    }

    private static boolean isStatic(int access) {
        return (access & Opcodes.ACC_STATIC) != 0;
    }

    private static List<?> list(AnnotationNode a, String key) {
        // AnnotationNode.values alternates names and values, hence the step of 2; a missing key or
        // a null values list gives an empty list.
        for (int i = 0; a.values != null && i < a.values.size(); i += 2) {
            // An array value is already a List, and a single value is wrapped so that callers can
            // always iterate.
            if (a.values.get(i).equals(key)) return a.values.get(i + 1) instanceof List<?> l ? l : List.of(a.values.get(i + 1));
        }
        return List.of();
    }

    @SafeVarargs
    private static List<AnnotationNode> all(List<AnnotationNode>... lists) {
        // ASM leaves an annotation list null when a member has none of that kind, so null lists
        // are dropped.
        return Stream.of(lists).filter(l -> l != null).flatMap(List::stream).toList();
    }

    @SafeVarargs
    private static AnnotationNode find(String desc, List<AnnotationNode>... lists) {
        // Returns the first match, or null when there is none, which callers test for.
        return all(lists).stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    private static ClassNode node(String internalName) throws Exception {
        try (InputStream in = MixinConfigTest.class.getClassLoader().getResourceAsStream(internalName + ".class")) {
            // Returns null for a class the class loader cannot find, which callers report or stop
            // on.
            if (in == null) return null;
            ClassNode n = new ClassNode();
            // SKIP_CODE leaves out method bodies, since only names, descriptors, flags and
            // annotations are compared.
            new ClassReader(in).accept(n, ClassReader.SKIP_CODE);
            return n;
        }
    }

    /** The classes of the mod's build carrying @Mixin, by their name in the config. */
    private static Map<String, ClassNode> mixins() throws Exception {
        // The root of the compiled classes is taken from where ChatHudMixin was loaded, and the
        // package directory below it is walked.
        Path root = Path.of(ChatHudMixin.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Map<String, ClassNode> out = new TreeMap<>();
        try (Stream<Path> files = Files.walk(root.resolve(PKG))) {
            for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                // Backslashes are turned into slashes, so Windows paths also yield internal names.
                String rel = root.relativize(p).toString().replace('\\', '/');
                // Dropping the 6-character .class suffix leaves the internal name.
                ClassNode n = node(rel.substring(0, rel.length() - 6));
                if (find("Lorg/spongepowered/asm/mixin/Mixin;", n.visibleAnnotations, n.invisibleAnnotations) != null) {
                    // The key is the name relative to the package, with dots, as the config lists
                    // it; for example, me/teldaren/atlasclient/mixin/ChatHudMixin becomes
                    // ChatHudMixin. Classes without @Mixin are left out.
                    out.put(n.name.substring(PKG.length()).replace('/', '.'), n);
                }
            }
        }
        return out;
    }
}
