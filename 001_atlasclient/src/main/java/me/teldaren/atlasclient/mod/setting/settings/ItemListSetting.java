/*
 * Keeps a user-chosen set of items for a mod, together with a list of their registry id strings,
 * and draws an ImGui editor for it. add, remove and reset change the set and the id list together,
 * and reset rebuilds both from the items given to the varargs constructor. render shows a label,
 * an edit button and a count; the button opens a popup with a search box, a filterable list of
 * every registered item where a click toggles membership, and a list of selected items where a
 * click removes one. Icons come from getSpriteUV, with a grey square drawn when it returns null.
 */
package me.teldaren.atlasclient.mod.setting.settings;

import imgui.ImGui;
import imgui.ImVec2;
import imgui.type.ImString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import me.teldaren.atlasclient.gui.DragScroll;
import me.teldaren.atlasclient.mod.Mod;
import me.teldaren.atlasclient.mod.setting.RenderableSetting;
import me.teldaren.atlasclient.mod.setting.Setting;
import me.teldaren.atlasclient.utils.Lang;

import net.minecraft.class_1044;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_10868;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public class ItemListSetting extends Setting implements RenderableSetting {

	/**
	 * items is the membership used by contains; itemNames mirrors it as registry id strings and is
	 * appended only when items.add reports a new element, so adding a present item changes
	 * neither.
	 */
	public Set<class_1792> items = new HashSet<>();
	public List<String> itemNames = new ArrayList<>();
	/**
	 * Filled only by the varargs constructor; this is what reset restores.
	 */
	private Set<class_1792> defaultItems = new HashSet<>();

	private final ImString searchBuf = new ImString(128);
	private final Map<class_1792, Integer> iconCache = new HashMap<>();

	public ItemListSetting(String name, Mod parent) {
		this.name = name;
		this.configKey = name;
		this.parent = parent;

		// With a null parent the setting is not registered on any mod.
		if (parent != null) {
			parent.addSettings(this);
		}
	}

	public ItemListSetting(String name, Mod parent, class_1792... defaults) {
		this(name, parent);

		for (class_1792 item : defaults) {
			items.add(item);

			class_2960 id = class_7923.field_41178.method_10221(item);
			itemNames.add(id.toString());
			defaultItems.add(item);
		}
	}

	public boolean contains(class_1792 item) {
		return items.contains(item);
	}

	public Set<class_1792> getItems() {
		return items;
	}

	public List<String> getItemNames() {
		return itemNames;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public void add(class_1792 item) {
		if (items.add(item)) {
			class_2960 id = class_7923.field_41178.method_10221(item);
			itemNames.add(id.toString());
		}
	}

	/**
	 * Drops the item, its id string and any icon entry; removing an absent item leaves all three
	 * collections unchanged.
	 */
	public void remove(class_1792 item) {
		items.remove(item);
		class_2960 id = class_7923.field_41178.method_10221(item);
		itemNames.remove(id.toString());
		iconCache.remove(item);
	}

	@Override
	public void reset() {
		// All three collections are cleared before the defaults are re-added, so items added since
		// construction are dropped.
		items.clear();
		itemNames.clear();
		iconCache.clear();
		for (class_1792 item : defaultItems) {
			items.add(item);
			class_2960 id = class_7923.field_41178.method_10221(item);
			itemNames.add(id.toString());
		}
	}

	/**
	 * Returns five floats: the atlas texture id from method_68427, then four sprite coordinate
	 * values that render passes straight into ImGui.image. Any failed check or any exception
	 * yields null.
	 */
	private float[] getSpriteUV(class_1792 item) {
		try {
			class_310 mc = class_310.method_1551();
			if (mc == null)
				return null;

			class_1044 rawTex = mc.method_1531()
					.method_4619(class_1059.field_5275);
			if (!(rawTex instanceof class_1059 atlas))
				return null;
			if (atlas == null)
				return null;

			if (!(atlas.method_68004() instanceof class_10868 glTex))
				return null;

			// Get the internal OpenGL ID from the GPU texture
			int glId = glTex.method_68427();

			class_2960 itemId = class_7923.field_41178.method_10221(item);
			String ns = itemId.method_12836();
			String path = itemId.method_12832();

			// The sprite is looked up under the item's namespace with "item/" before its path; if
			// that is missing, the same path under "block/" is tried.
			class_1058 sprite = atlas
					.method_4608(class_2960.method_60655(ns, "item/" + path));
			if (isMissingSprite(sprite)) {
				sprite = atlas.method_4608(class_2960.method_60655(ns, "block/" + path));
			}

			if (isMissingSprite(sprite))
				return null;

			return new float[] {
					glId,
					sprite.method_4594(),
					sprite.method_4593(),
					sprite.method_4577(),
					sprite.method_4575()
			};
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A null sprite, a sprite path containing "missing", or any exception while reading the path
	 * all count as missing.
	 */
	private boolean isMissingSprite(class_1058 sprite) {
		if (sprite == null)
			return true;
		try {
			String path = sprite.method_45851().method_45816().method_12832();
			return path.equals("missingno") || path.contains("missing");
		} catch (Exception e) {
			return true;
		}
	}

	private String getLocalizedName(class_1792 item) {
		try {
			// Strip formatting codes from the display name
			String raw = item.method_63680().getString();
			return class_124.method_539(raw);
		} catch (Exception e) {
			// If reading the display name throws, the registry path is shown instead.
			class_2960 id = class_7923.field_41178.method_10221(item);
			return id.method_12832();
		}
	}

	@Override
	public void render() {
		// Scoping ImGui ids by parent and setting name keeps widgets of equally named settings on
		// different mods apart.
		ImGui.pushID(parent.getName() + "/" + getName());
		ImGui.text(getDisplayName());
		ImGui.sameLine();

		String btnLabel = Lang.t("ui.edit") + "##itemlist_" + name;
		if (ImGui.button(btnLabel)) {
			// The search box is emptied each time the popup is opened.
			searchBuf.set("");
			ImGui.openPopup("itemlist_popup_" + name);
		}

		ImGui.sameLine();
		ImGui.textDisabled("(" + items.size() + " " + Lang.t("ui.items") + ")");

		ImGui.setNextWindowSize(340, 460, 8);
		if (ImGui.beginPopup("itemlist_popup_" + name, 2)) {
			ImGui.setNextItemWidth(300);
			ImGui.inputTextWithHint("##search_" + name, Lang.t("ui.search"), searchBuf);
			// The query is trimmed and lower-cased with Locale.ROOT; an empty query lists every
			// item, otherwise an item stays when its display name or full registry id contains it,
			// so "STONE " matches an id like minecraft:stone.
			String query = searchBuf.get().trim().toLowerCase(Locale.ROOT);

			ImGui.separator();
			ImGui.text(Lang.t(Lang.t("ui.all_items")));
			ImGui.beginChild("all_items_" + name, 300, 240, true);

			for (class_1792 item : class_7923.field_41178) {
				String localName = getLocalizedName(item);
				String registryId = class_7923.field_41178.method_10221(item).toString();
				if (!query.isEmpty()) {
					if (!localName.toLowerCase(Locale.ROOT).contains(query)
							&& !registryId.toLowerCase(Locale.ROOT).contains(query))
						continue;
				}

				// selected is read before the click is handled, so a style color pushed below is
				// popped in the same iteration even when the click flips membership.
				boolean selected = items.contains(item);
				float[] uv = getSpriteUV(item);

				if (uv != null) {
					ImGui.image(
							(int) uv[0], // GL texture ID
							16, 16,
							uv[1], uv[2], uv[3], uv[4]);
				} else {
					ImVec2 p = ImGui.getCursorScreenPos();
					ImGui.getWindowDrawList().addRectFilled(p.x, p.y, p.x + 16, p.y + 16, 0xFF555555);
					ImGui.dummy(16, 16);
				}

				ImGui.sameLine();

				// selected text color
				if (selected)
					ImGui.pushStyleColor(0, 0.3f, 1.0f, 0.5f, 1.0f);

				String selLabel = localName + " [" + class_7923.field_41178.method_10221(item).method_12832() + "]";
				if (ImGui.selectable(selLabel + "##" + registryId, selected)) {
					if (selected)
						remove(item);
					else
						add(item);
				}

				if (selected)
					ImGui.popStyleColor();
			}

			DragScroll.apply("itemlist.all." + name);
			ImGui.endChild();

			ImGui.separator();
			ImGui.text(Lang.t(Lang.t("ui.selected_items")) + " (" + items.size() + ")");
			ImGui.beginChild("sel_items_" + name, 300, 110, true);

			// Clicks here are queued and applied after the loop, because calling remove while
			// iterating items, a HashSet, would throw ConcurrentModificationException.
			List<class_1792> toRemove = new ArrayList<>();

			for (class_1792 item : items) {
				String localName = getLocalizedName(item);
				String registryId = class_7923.field_41178.method_10221(item).toString();

				float[] uv = getSpriteUV(item);

				if (uv != null) {
					ImGui.image(
							(int) uv[0],
							16, 16,
							uv[1], uv[2], uv[3], uv[4]);
				} else {
					ImVec2 p = ImGui.getCursorScreenPos();
					ImGui.getWindowDrawList().addRectFilled(p.x, p.y, p.x + 16, p.y + 16, 0xFF555555);
					ImGui.dummy(16, 16);
				}

				ImGui.sameLine();
				ImGui.pushStyleColor(0, 1.0f, 0.4f, 0.4f, 1.0f);
				if (ImGui.selectable("\u2715 " + localName + "##sel_" + registryId)) {
					toRemove.add(item);
				}
				ImGui.popStyleColor();
			}

			toRemove.forEach(this::remove);

			DragScroll.apply("itemlist.selected." + name);
			ImGui.endChild();
			ImGui.endPopup();
		}

		ImGui.popID();
	}
}
