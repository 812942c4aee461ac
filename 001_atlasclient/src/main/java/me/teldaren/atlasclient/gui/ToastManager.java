/*
 * Sends short title-and-description notices into the game's own toast system. One eager instance
 * is shared through getInstance; it registers as a Renderable but draws nothing itself. Each show
 * method builds a toast with class_370.method_29047 and a class_9037 constant, then passes it to
 * method_1999 on the client's method_1566 result.
 */
package me.teldaren.atlasclient.gui;

import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

public class ToastManager implements Renderable {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final ToastManager INSTANCE = new ToastManager();
    
    private ToastManager() {}
    
    public static ToastManager getInstance() {
        return INSTANCE;
    }
    
    @Override
    public String getName() {
        return "ToastManager";
    }
    
    @Override
    public void render() {
        // Toast rendering is handled by Minecraft
    }
    
    @Override
    public Theme getTheme() {
        return Theme.DEFAULT;
    }
    
    public void showToast(String title, String description) {
        // If the client or its method_1566 result is null, the toast is dropped without error.
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1566() != null) {
            mc.method_1566().method_1999(class_370.method_29047(mc, class_370.class_9037.field_47588, class_2561.method_43470(title), class_2561.method_43470(description)));
        }
    }

    /**
     * Takes ready-made text components, so translated or styled titles pass through as given.
     */
    public void showToast(class_2561 title, class_2561 description) {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1566() != null) {
            mc.method_1566().method_1999(class_370.method_29047(mc, class_370.class_9037.field_47588, title, description));
        }
    }

    /**
     * Falls back to the String overload, so it uses the field_47588 type.
     */
    public void showToast(String title, String description, int duration) {
        // The duration is ignored; Minecraft toasts use their own display time
        showToast(title, description);
    }

    public void showWorldAccessFailure(String description) {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1566() != null) {
            // The title comes from the "error.world_access" language key; only the description is
            // literal text.
            mc.method_1566().method_1999(class_370.method_29047(mc, class_370.class_9037.field_47586, Lang.tText("error.world_access"), class_2561.method_43470(description)));
        }
    }

    public void showPackCopyFailure(String description) {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1566() != null) {
            // Same pattern, with the "error.pack_copy" key and the field_47587 type.
            mc.method_1566().method_1999(class_370.method_29047(mc, class_370.class_9037.field_47587, Lang.tText("error.pack_copy"), class_2561.method_43470(description)));
        }
    }
    
    public void clearToasts() {
        class_310 mc = class_310.method_1551();
        if (mc != null && mc.method_1566() != null) {
            // Calls method_2000 on the same holder the show methods add to, under the same null
            // guard.
            mc.method_1566().method_2000();
        }
    }
}
