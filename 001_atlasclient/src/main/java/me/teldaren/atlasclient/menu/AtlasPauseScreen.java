/*
 * Gives AtlasPauseMenu a screen to draw over: method_25421 returns true, and each tick also calls
 * AtlasPauseMenu.runPendingDisconnect.
 */
package me.teldaren.atlasclient.menu;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public class AtlasPauseScreen extends class_437 {
    public AtlasPauseScreen() { super(class_2561.method_43471("menu.game")); }

    @Override
    public boolean method_25421() { return true; }

    @Override
    public void method_25393() {
        super.method_25393();
        AtlasPauseMenu.runPendingDisconnect();
    }
}
