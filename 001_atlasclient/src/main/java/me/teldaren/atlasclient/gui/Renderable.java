package me.teldaren.atlasclient.gui;

/**
 * Something ImguiLoader draws every frame between its theme's preRender and postRender.
 */
public interface Renderable {
    String getName();

    void render();

    default Theme getTheme() {
        return Theme.DEFAULT;
    }
}
