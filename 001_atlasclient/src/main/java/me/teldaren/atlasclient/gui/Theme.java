package me.teldaren.atlasclient.gui;

/**
 * Style pushed around a Renderable's render call.
 */
public interface Theme {
    Theme DEFAULT = new Theme() {
        @Override
        public void preRender() {
        }

        @Override
        public void postRender() {
        }
    };

    void preRender();

    void postRender();
}
