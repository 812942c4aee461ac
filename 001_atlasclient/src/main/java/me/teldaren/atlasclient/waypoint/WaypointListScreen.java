/*
 * Lists the saved waypoints with a delete button for each, plus Back and New buttons. Init and
 * render both read the list from WaypointManager and use the same row formula, 40 plus 25 per
 * index, so each button lines up with its text. Deleting opens a new instance of this screen,
 * which rebuilds the buttons for the shorter list. Back returns to the screen given at
 * construction.
 */
package me.teldaren.atlasclient.waypoint;

import java.util.List;

import me.teldaren.atlasclient.gui.AtlasScreenTheme;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2338;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class WaypointListScreen extends class_437 {

    private final class_437 parent;

    public WaypointListScreen(class_437 parent) {
        super(Lang.tText("ui.waypoints_screen"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        List<Waypoint> waypoints = WaypointManager.getWaypoints(); // Get from WaypointManager
        int startY = 40;

        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint wp = waypoints.get(i);
            // Row 0 is at y 40 and row 2 at y 90. This must match the formula in method_25394, or
            // buttons and text drift apart.
            int y = startY + i * 25;

            // Delete button
            final Waypoint w = wp;
            // The lambda captures the waypoint object itself, so a press removes that entry
            // regardless of its index.
            this.method_37063(class_4185.method_46430(Lang.tText("btn.delete"), btn -> {
                WaypointManager.removeWaypoint(w);
                // The current parent is passed on, so Back on the rebuilt screen still leads to
                // the same place.
                if (field_22787 != null) field_22787.method_1507(new WaypointListScreen(parent));
            }).method_46434(centerX + 60, y, 60, 20).method_46431());
        }

        this.method_37063(class_4185.method_46430(Lang.tText("btn.back"), btn -> {
            if (field_22787 != null) field_22787.method_1507(parent);
        }).method_46434(centerX - 40, this.field_22790 - 30, 80, 20).method_46431());

        // Add new waypoint button
        this.method_37063(class_4185.method_46430(Lang.tText("btn.new"), btn -> {
            if (field_22787 != null) field_22787.method_1507(new WaypointScreen());
        }).method_46434(centerX - 40, this.field_22790 - 60, 80, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        AtlasScreenTheme.renderAtlasBackground(context, this.field_22789, this.field_22790, true);
        
        // Title
        context.method_25300(this.field_22793, Lang.t("waypoint.title"), this.field_22789 / 2, 52, 0xFFFFFFFF);

        // Render waypoint list
        List<Waypoint> waypoints = WaypointManager.getWaypoints();
        int startY = 40;

        for (int i = 0; i < waypoints.size(); i++) {
            Waypoint wp = waypoints.get(i);
            class_2338 pos = wp.getPos();
            int y = startY + i * 25;

            // Draw waypoint info
            context.method_25303(this.field_22793,
                wp.getName() + " (" + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + ")",
                this.field_22789 / 2 - 100, y + 6, wp.getColor()
            );
        }

        // Called last so the buttons from init draw over the background and text.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
