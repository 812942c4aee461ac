/*
 * Keeps the most recent server connection target as one immutable pair of a class_639 and a
 * class_642, so the two halves always come from the same call. Each ServerConnectBeginEvent
 * replaces the pair, and setLastServerConnection can replace it directly. The getters return the
 * left or right half, or null before anything has been recorded. Each construction stores itself
 * in a static field, so getInstance returns the last one built, or null before any.
 */
package me.teldaren.atlasclient.mod.mods;

import it.unimi.dsi.fastutil.Pair;
import it.unimi.dsi.fastutil.objects.ObjectObjectImmutablePair;

import me.teldaren.atlasclient.api.event.events.ServerConnectBeginEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.settings.BooleanSetting;
import me.teldaren.atlasclient.mod.setting.settings.NumberSetting;

import net.minecraft.class_639;
import net.minecraft.class_642;

public class AutoReconnectMod extends Mod {
    private static AutoReconnectMod instance;

    public final NumberSetting delay = new NumberSetting("setting.autoreconnect.delay", this, 3.5, 0, 30, 0.5);
    public final BooleanSetting hideButtons = new BooleanSetting("setting.autoreconnect.hide_buttons", this, false);
    
    // Store last server connection info
    public Pair<class_639, class_642> lastServerConnection;

    public AutoReconnectMod() {
        super("mod.autoreconnect.name", "mod.autoreconnect.desc", "\uf0e7");
        this.nameKey = "mod.autoreconnect.name"; this.descKey = "mod.autoreconnect.desc";
        // Overwritten on every construction, so a second instance silently replaces the first as
        // the one getInstance hands out.
        instance = this;
    }

    public static AutoReconnectMod getInstance() {
        return instance;
    }

    public void setLastServerConnection(class_639 address, class_642 info) {
        this.lastServerConnection = new ObjectObjectImmutablePair<>(address, info);
    }

    public boolean hasLastServerConnection() {
        return lastServerConnection != null;
    }

    public class_639 getLastServerAddress() {
        // Null until the first connection or setter call; callers should check
        // hasLastServerConnection or handle null.
        return lastServerConnection != null ? lastServerConnection.left() : null;
    }

    public class_642 getLastServerInfo() {
        return lastServerConnection != null ? lastServerConnection.right() : null;
    }

    @EventHandler
    private void onServerConnect(ServerConnectBeginEvent event) {
        // Replaces the whole pair rather than either half, so address and info stay from the same
        // connection attempt.
        lastServerConnection = new ObjectObjectImmutablePair<>(event.address, event.info);
    }
}
