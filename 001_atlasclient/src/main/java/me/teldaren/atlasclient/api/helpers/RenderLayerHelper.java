/*
 * Gives three class_1921 factory calls readable names. entityTranslucent passes false as the
 * second argument for every id, and each method returns the factory's result directly.
 */
package me.teldaren.atlasclient.api.helpers;

import net.minecraft.class_1921;
import net.minecraft.class_2960;

public final class RenderLayerHelper {
    private RenderLayerHelper() {}

    public static class_1921 entityTranslucent(class_2960 id) {
        return class_1921.method_24294(id, false);
    }

    public static class_1921 lines() {
        return class_1921.method_23594();
    }

    public static class_1921 debugFilledBox() {
        return class_1921.method_49047();
    }
}
