/*
 * Builds a form for creating a waypoint. It is prefilled with the player's block position (or a
 * fixed fallback when there is no player), a default name and the colour FF0000. Save parses the
 * fields, tags the waypoint with the current dimension and server, hands it to WaypointManager and
 * closes the screen. A failure shows a message to the player instead. The List button opens
 * WaypointListScreen with this screen as its parent.
 */
package me.teldaren.atlasclient.waypoint;

import me.teldaren.atlasclient.gui.AtlasScreenTheme;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class WaypointScreen extends class_437 {

    private class_342 nameField;
    private class_342 xField;
    private class_342 yField;
    private class_342 zField;
    private class_342 colorField;

    public WaypointScreen() {
        super(class_2561.method_43470(Lang.t("waypoint.new")));
    }

    @Override
    protected void method_25426() {
        int panelWidth = 250;
        int px = (this.field_22789 - panelWidth) / 2;
        // Render computes its panel top 10 pixels higher (minus 120), so each label lands 10
        // pixels above the field at the same offset. Both offsets must change together to move the
        // layout.
        int py = (this.field_22790 / 2) - 110;
        int fieldWidth = 150;
        int fieldX = px + 80;
        // Uses the player's block position when a client and player exist. Otherwise a constant
        // position is used, so the coordinate fields still hold numbers.
        class_2338 pos = this.field_22787 != null && this.field_22787.field_1724 != null ? this.field_22787.field_1724.method_24515() : class_2338.field_10980;

        // Name field
        nameField = new class_342(field_22793, fieldX, py + 40, fieldWidth, 20, class_2561.method_43470(""));
        nameField.method_1880(64);
        nameField.method_1852(Lang.t("waypoint.default"));

        // X field
        xField = new class_342(field_22793, fieldX, py + 70, fieldWidth, 20, class_2561.method_43470(""));
        xField.method_1852(String.valueOf(pos.method_10263()));

        // Y field
        yField = new class_342(field_22793, fieldX, py + 100, fieldWidth, 20, class_2561.method_43470(""));
        yField.method_1852(String.valueOf(pos.method_10264()));

        // Z field
        zField = new class_342(field_22793, fieldX, py + 130, fieldWidth, 20, class_2561.method_43470(""));
        zField.method_1852(String.valueOf(pos.method_10260()));

        // Color field (hex)
        colorField = new class_342(field_22793, fieldX, py + 160, fieldWidth, 20, class_2561.method_43470(""));
        // Six hex digits with no alpha. Saving ORs in 0xFF000000, so this becomes 0xFFFF0000, the
        // same red as the Waypoint default.
        colorField.method_1852("FF0000");

        // Fields are drawn manually in method_25394
        this.method_25429(nameField);
        this.method_25429(xField);
        this.method_25429(yField);
        this.method_25429(zField);
        this.method_25429(colorField);

        // Save button
        this.method_37063(class_4185.method_46430(class_2561.method_43471("waypoint.save"), b -> saveWaypoint())
            .method_46434(this.field_22789 / 2 - 40, py + 200, 80, 20)
            .method_46431());

        // List button
        this.method_37063(class_4185.method_46430(class_2561.method_43471("waypoint.list"), b -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new WaypointListScreen(this));
            }
        }).method_46434(this.field_22789 / 2 - 60, py + 230, 120, 20)
        .method_46431());

        // Cancel button
        this.method_37063(class_4185.method_46430(class_2561.method_43471("waypoint.cancel"), b -> {
            if (this.field_22787 != null) {
                // Passing null closes this screen without opening another.
                this.field_22787.method_1507(null);
            }
        }).method_46434(this.field_22789 / 2 - 40, py + 260, 80, 20)
        .method_46431());
    }

    /**
     * All fields are parsed before the Waypoint is built, so a bad coordinate or colour aborts the
     * whole save and nothing is added.
     */
    private void saveWaypoint() {
        try {
            String name = nameField.method_1882();
            // parseInt rejects blanks, decimals such as 1.5 and values beyond the int range, each
            // by throwing.
            int x = Integer.parseInt(xField.method_1882());
            int y = Integer.parseInt(yField.method_1882());
            int z = Integer.parseInt(zField.method_1882());
            // The text is parsed in base 16 and full alpha is forced. Input 00FF00 gives
            // 0xFF00FF00. An eight-digit value such as FFFFFFFF exceeds Integer.MAX_VALUE and
            // fails to parse.
            int color = Integer.parseInt(colorField.method_1882(), 16) | 0xFF000000;

            // Get current dimension and server
            String dimension = this.field_22787 != null && this.field_22787.field_1687 != null ?
                this.field_22787.field_1687.method_27983().method_29177().toString() : "minecraft:overworld";
            // With no server entry the name singleplayer is used. WaypointWorldRenderer uses the
            // same fallback, so waypoints saved there match when drawn.
            String server = this.field_22787 != null && this.field_22787.method_1558() != null ?
                this.field_22787.method_1558().field_3761 : "singleplayer";

            Waypoint wp = new Waypoint(name, new class_2338(x, y, z), color, dimension, server);
            WaypointManager.addWaypoint(wp);

            // Close screen
            if (this.field_22787 != null) {
                // Reached only after the add returned without throwing.
                this.field_22787.method_1507(null);
            }
        } catch (Exception e) {
            // Catches any exception from parsing or saving. The message appears only when a player
            // exists; otherwise nothing is shown, and in either case the screen stays open.
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_43470(Lang.t("waypoint.invalid_input")), true);
            }
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        AtlasScreenTheme.renderAtlasBackground(context, this.field_22789, this.field_22790, true);
        int panelWidth = 250;
        int px = (this.field_22789 - panelWidth) / 2;
        int py = (this.field_22790 / 2) - 120;

        // Title
        context.method_25300(this.field_22793, Lang.t("waypoint.create"), this.field_22789 / 2, py + 10, 0xFFFFFFFF);

        // Labels
        context.method_25303(this.field_22793, Lang.t("waypoint.name"), px + 20, py + 40, 0xFFAAAAAA);
        context.method_25303(this.field_22793, Lang.t("waypoint.x"), px + 20, py + 70, 0xFFAAAAAA);
        context.method_25303(this.field_22793, Lang.t("waypoint.y"), px + 20, py + 100, 0xFFAAAAAA);
        context.method_25303(this.field_22793, Lang.t("waypoint.z"), px + 20, py + 130, 0xFFAAAAAA);
        context.method_25303(this.field_22793, Lang.t("waypoint.color_hex"), px + 20, py + 160, 0xFFAAAAAA);

        // Render widgets
        nameField.method_25394(context, mouseX, mouseY, delta);
        xField.method_25394(context, mouseX, mouseY, delta);
        yField.method_25394(context, mouseX, mouseY, delta);
        zField.method_25394(context, mouseX, mouseY, delta);
        colorField.method_25394(context, mouseX, mouseY, delta);

        // The parent render draws the buttons registered in init on top of the fields.
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
