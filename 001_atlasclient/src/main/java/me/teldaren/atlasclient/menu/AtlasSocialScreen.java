/*
 * Keeps the screen it was opened from, exposed through parent(), and reports false from
 * method_25421. Its method_25419 only calls SocialMenu.toggle(false), without calling the
 * superclass version.
 */
package me.teldaren.atlasclient.menu;

import net.minecraft.class_2561;
import net.minecraft.class_437;

public final class AtlasSocialScreen extends class_437 {
    private final class_437 parent;

    public AtlasSocialScreen(class_437 parent) {
        super(class_2561.method_43470("AtlasSocial"));
        this.parent = parent;
    }

    public class_437 parent() {
        return parent;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        SocialMenu.toggle(false);
    }
}
