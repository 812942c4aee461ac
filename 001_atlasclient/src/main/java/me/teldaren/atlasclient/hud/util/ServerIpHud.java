/*
 * Shows the current server address, or the localised singleplayer label when there is none, as
 * centred text. tick reads field_3761 from mc.method_1558() and rebuilds the text only when the
 * address changes, and render draws the cached string with the configured colour, opacity and
 * scale.
 */
package me.teldaren.atlasclient.hud.util;

import java.util.Objects;

import me.teldaren.atlasclient.hud.AbstractHudElement;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_642;

public class ServerIpHud extends AbstractHudElement {

    // Cache: adres değişmediyse string üretme
    private String cachedServerText = Lang.t("hud.singleplayer");
    private String lastServerAddress = null; // null = singleplayer

    public ServerIpHud() {
        super("serverip_hud", Lang.t("hud.server_ip"),
              class_2960.method_60655("atlas-client", "icon.png"), 1);
        setBaseSize(140, 12);
    }

    @Override
    public void tick() {
        // Sunucu adresini karşılaştır — aynıysa string üretme
        class_642 entry = mc.method_1558();
        // A null entry and a null field_3761 both count as no address.
        String addr = (entry != null && entry.field_3761 != null) ? entry.field_3761 : null;

        // Objects.equals handles null on either side, so the start state (both null) leaves the
        // initial singleplayer label.
        if (!Objects.equals(addr, lastServerAddress)) {
            lastServerAddress = addr;
            // A non-null address is shown as is, without any formatting.
            cachedServerText  = (addr != null) ? addr : Lang.t("hud.singleplayer");
        }
    }

    @Override
    public void render(class_332 graphics, boolean editing, double mouseX, double mouseY) {
        if (!isEnabled()) return;

        if (hasBackground()) {
            drawBackground(graphics);
        }

        int textColor  = isRgbMode() ? getSmoothRgbColor() : getColor();
        float scale    = getScale();
        int alpha      = (int)(255 * getTextOpacity());
        int finalColor = (textColor & 0x00FFFFFF) | (alpha << 24);

        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(getX(), getY());
        graphics.method_51448().scale(scale, scale);

        int textWidth = getCachedTextWidth(cachedServerText);
        int scaledX   = (int)((getWidth() / scale - textWidth) / 2.0f);
        int scaledY   = (int)(2 * scale);

        graphics.method_51433(mc.field_1772, cachedServerText, scaledX, scaledY, finalColor, hasTextShadow());

        graphics.method_51448().popMatrix();

        if (editing) {
            drawEditingOverlay(graphics);
        }
    }
}
