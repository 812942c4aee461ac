// Stand-in for Fabric API (Screens): access to a screen's widgets.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {}

    /** The clickable widgets among the screen's children, in order. */
    public static List<class_339> getButtons(class_437 screen) {
        List<class_339> buttons = new ArrayList<>();
        for (Object child : screen.method_25396()) if (child instanceof class_339 widget) buttons.add(widget);
        return buttons;
    }
}
