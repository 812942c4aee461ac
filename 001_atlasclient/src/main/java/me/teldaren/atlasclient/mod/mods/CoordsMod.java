/*
 * Shows the X, Y and Z values of mc.field_1724 as centred lines, optionally with direction tags
 * and a biome name, and falls back to a single placeholder when mc.field_1724 or mc.field_1687 is
 * null. It supplies only renderContent on top of HudBase and turns on autoSize in the constructor.
 * syncPositionFromHud copies the position of AtlasHudManager.COORDINATES_HUD into posX/posY.
 */
package me.teldaren.atlasclient.mod.mods;

import java.util.ArrayList;
import java.util.List;

import me.teldaren.atlasclient.api.helpers.MathHelper;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.hud.util.CoordinatesHud;
import me.teldaren.atlasclient.mod.HudBase;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2350;

import org.apache.commons.lang3.StringUtils;

public class CoordsMod extends HudBase {
    public final BooleanSetting biome = new BooleanSetting("setting.coords.biome", this, true);
    public final BooleanSetting direction = new BooleanSetting("setting.coords.direction", this, true);

    public CoordsMod() {
        super("mod.coords.name", "mod.coords.desc", "\uf3c5");
        nameKey = "mod.coords.name";
        descKey = "mod.coords.desc";
        // Sets the default position to (158, 4).
        posX.value = 158.0;
        posY.value = 4.0;
        autoSize = true;
        toggleVisibility();
    }

    @Override
    protected void renderContent(float winW, float winH, float sc, boolean allowMove) {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            drawCenteredText("X: ???", winW, winH);
            return;
        }

        List<String> lines = new ArrayList<>();
        String facing = mc.field_1724.method_5735().method_15434();
        class_2350 hf = mc.field_1724.method_5735();
        // Stays empty for any axis other than the two tested, so the X line then ends with just
        // two spaces.
        String dirStr = "";
        if (hf.method_10166() == class_2350.class_2351.field_11048) {
            dirStr = hf.method_10171() == class_2350.class_2352.field_11056 ? "X+" : "X-";
        } else if (hf.method_10166() == class_2350.class_2351.field_11051) {
            dirStr = hf.method_10171() == class_2350.class_2352.field_11056 ? "Z+" : "Z-";
        }
        // Any string other than "east", "west" or "south", including "north", gives N.
        String compassStr = switch (facing) {
            case "east" -> "E";
            case "west" -> "W";
            case "south" -> "S";
            default -> "N";
        };

        String xLine = Lang.t("hud.coords.x")
                + MathHelper.round(mc.field_1724.method_23317(), 1);
        String yLine = Lang.t("hud.coords.y")
                + MathHelper.round(mc.field_1724.method_23318(), 1);

        // The axis tag goes on the X line and the compass letter on the Y line; the Z line never
        // gets a tag.
        if (direction.isEnabled()) {
            lines.add(xLine + "  " + dirStr);
        } else {
            lines.add(xLine);
        }
        if (direction.isEnabled()) {
            lines.add(yLine + "  " + compassStr);
        } else {
            lines.add(yLine);
        }
        lines.add(Lang.t("hud.coords.z")
                + MathHelper.round(mc.field_1724.method_23321(), 1));

        if (biome.isEnabled()) {
            // Underscores in the id path become spaces, and StringUtils.capitalize raises only the
            // first character, so "dark_forest" becomes "Dark forest".
            String biomeStr = mc.field_1687
                    .method_23753(mc.field_1724.method_24515())
                    .method_40230().get().method_29177().method_12832()
                    .replace("_", " ");
            biomeStr = StringUtils.capitalize(biomeStr);
            lines.add(Lang.t("hud.coords.biome") + biomeStr);
        }

        drawCenteredLines(lines);
    }

    public void syncPositionFromHud() {
        CoordinatesHud hud = AtlasHudManager.COORDINATES_HUD;
        // Leaves posX/posY unchanged when no coordinates HUD exists.
        if (hud == null) return;
        posX.value = hud.getX();
        posY.value = hud.getY();
    }
}
