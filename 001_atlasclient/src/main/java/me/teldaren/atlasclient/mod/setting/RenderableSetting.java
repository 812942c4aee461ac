package me.teldaren.atlasclient.mod.setting;

/**
 * A setting that draws its own ImGui row in the settings panel.
 */
public interface RenderableSetting {
	void render();
}
