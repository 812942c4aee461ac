/*
 * Builds every mod in the constructor and keeps one instance per concrete class in registration
 * order, so getMod is a class lookup and getMods returns a snapshot. Key and mouse events flow
 * from onKey and onMouse into onBindPressed, which either finishes a pending KeybindSetting
 * capture or toggles each mod bound to that code. The open-menu key has its own path in onKey,
 * where openMenuKeyDown limits a held key to one FirstMenu toggle per press.
 */
package me.teldaren.atlasclient.mod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.KeyPressEvent;
import me.teldaren.atlasclient.api.event.events.MouseButtonEvent;
import me.teldaren.atlasclient.api.event.orbit.EventHandler;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.mod.mods.*;
import me.teldaren.atlasclient.mod.mods.detailhud.DetailHudMod;
import me.teldaren.atlasclient.mod.mods.distance.DistanceCalculatorMod;
import me.teldaren.atlasclient.mod.setting.settings.KeybindSetting;
import me.teldaren.atlasclient.worldeditcui.WorldEditCUIMod;

/**
 * Holds every mod once, GeneralSettings first. It stays on the event bus to toggle mods by their
 * keybinds (disabled mods are off the bus) and to open the Atlas menu by GeneralSettings.openMenu.
 */
public class ModManager {
    /**
     * Insertion order is kept for getMods and onResolutionChanged; keys are runtime classes, so a
     * second mod of one class is dropped.
     */
    private final Map<Class<? extends Mod>, Mod> mods = new LinkedHashMap<>();
    /**
     * Set by an open-menu action 1 and cleared by action 0 or resetOpenMenuKeyState; while set,
     * further action-1 events do not toggle.
     */
    private boolean openMenuKeyDown;

    public ModManager() {
        register(new GeneralSettings(),
            new AmbienceMod(), new AnimationMod(), new AntiAFKMod(), new ArmorMod(), new ArrowCountMod(),
            new AutoClickerMod(), new AutoLoginMod(), new AutoReconnectMod(), new AutoRespawnMod(), new AutoToolSwitchMod(),
            new BetterChatMod(), new BetterTabMod(), new BiomeMod(), new BiomeTitleMod(), new BlockCounterMod(),
            new BlockIndicatorMod(), new BlockOverlayMod(), new BlurMod(), new ChatBubblesMod(), new CooldownIndicatorMod(),
            new CoordsMod(), new CPSMod(), new CrosshairMod(), new CustomF3Mod(), new DetailHudMod(),
            new DimensionMod(), new DistanceCalculatorMod(), new DoubleHotbarMod(), new DropPreventionMod(), new DroppedItemScaleMod(),
            new ElytraSwapMod(), new EntityInspectMod(), new EntityInspectTagMod(), new FPSMod(), new FreelookMod(),
            new FullbrightMod(), new GuiColorMod(), new GUIMoveMod(), new HealthBarColorMod(), new HitboxMod(),
            new HurtCamMod(), new InventoryHudMod(), new InventoryTweaksMod(), new ItemInfoMod(), new KeyboardMacroMod(),
            new LootBeamsMod(), new LowFireMod(), new LowShieldMod(), new MouseTweaksMod(), new NametagsMod(),
            new NoViewBobMod(), new PickupNotifierMod(), new PingMod(), new PotCountMod(), new PotionMod(),
            new RTCMod(), new ScoreboardMod(), new ScreenColorMod(), new ServerIPMod(), new ShulkerPreviewMod(),
            new SpeedMod(), new StopwatchMod(), new TimeChangerMod(), new TimeMod(), new TimerMod(),
            new TntTimerMod(), new TotemCountMod(), new TpsMod(), new ViewModelMod(), new VillagerTradeMod(),
            new WaypointMod(), new WeatherChangerMod(), new WorldEditCUIMod(), new ZoomMod());
        // Subscribed only after every mod is registered, so handlers never see a partly filled
        // map.
        Client.EVENTBUS.subscribe(this);
    }

    private void register(Mod... list) {
        // putIfAbsent keeps the first instance of a class and ignores later ones without error.
        for (Mod mod : list) mods.putIfAbsent(mod.getClass(), mod);
    }

    @SuppressWarnings("unchecked")
    public <T extends Mod> T getMod(Class<T> type) {
        // Null for an unregistered class; the unchecked cast holds because each key is the class
        // of its own value.
        return (T) mods.get(type);
    }

    public List<Mod> getMods() {
        // An unmodifiable copy: callers can neither change the registry through it nor see later
        // changes in it.
        return Collections.unmodifiableList(new ArrayList<>(mods.values()));
    }

    public void onResolutionChanged() {
        for (Mod mod : mods.values()) mod.onResolutionChanged();
    }

    /** Forgets a held open-menu key, so its next press opens the menu again. */
    public void resetOpenMenuKeyState() {
        openMenuKeyDown = false;
    }

    @EventHandler
    private void onKey(KeyPressEvent event) {
        // While a KeybindSetting is listening, an action-1 key is bound to it and nothing else
        // runs, not even the open-menu check.
        if (event.action == 1 && KeybindSetting.listening != null) {
            KeybindSetting.listening.bind(event.key);
            return;
        }
        GeneralSettings general = getMod(GeneralSettings.class);
        // Codes of 0 or below never match, so an unbound open-menu key falls through to the mod
        // binds; for the menu key this branch returns on every action, so a mod sharing that key
        // is not toggled by it.
        if (general != null && event.key == general.openMenu.getKeyCode() && event.key > 0) {
            if (event.action == 0) {
                openMenuKeyDown = false;
            } else if (event.action == 1 && !openMenuKeyDown && !event.guiCaptured) {
                openMenuKeyDown = true;
                FirstMenu.toggle(!FirstMenu.getInstance().isVisible);
            }
            return;
        }
        // Any other key on action 1 goes to the shared bind handler with its capture flag.
        if (event.action == 1) onBindPressed(event.key, event.guiCaptured);
    }

    @EventHandler
    private void onMouse(MouseButtonEvent event) {
        // Mouse buttons 1 to 7 are used directly as bind codes and button 0 is never passed; mouse
        // input is treated as not GUI-captured.
        if (event.action == 1 && event.button > 0 && event.button <= 7) onBindPressed(event.button, false);
    }

    private void onBindPressed(int code, boolean guiCaptured) {
        // Checked here as well because mouse presses reach this method without passing onKey's
        // listening check.
        if (KeybindSetting.listening != null) {
            KeybindSetting.listening.bind(code);
            return;
        }
        // Nothing toggles when the GUI captured the input, for codes of 0 or below, or while
        // Client.mc.field_1755 is non-null.
        if (guiCaptured || code <= 0 || (Client.mc != null && Client.mc.field_1755 != null)) return;
        for (Mod mod : mods.values()) {
            // GeneralSettings is skipped even when its keybind matches; every other mod with this
            // code toggles, so two mods on one key flip together.
            if (!(mod instanceof GeneralSettings) && mod.keybind != null && mod.keybind.getKeyCode() == code) mod.toggle();
        }
    }
}
