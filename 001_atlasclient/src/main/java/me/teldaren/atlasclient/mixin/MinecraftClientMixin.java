/*
 * Injects into class_310 to publish Pre and Post events on Client.EVENTBUS around method_1574,
 * method_1536, method_1583 and method_1590, and to start and shut down the Client and ImGui. The
 * Pre hooks for attack, item use and block breaking first ask AtlasInputGuard whether world input
 * is blocked. If it is, they release gameplay mouse bindings and cancel before any event is
 * posted. A cancelled event cancels the hooked call or forces its result to false. Calls to
 * method_1507 are rewritten, reported through OpenScreenEvent and blur state, then followed by
 * opening the matching ImGui menu. A right click requested through IMinecraftClient is stored in a
 * flag and acted on at the head of the next method_1574.
 */
package me.teldaren.atlasclient.mixin;

import java.nio.file.Files;
import java.util.Arrays;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.api.event.events.AttackEvent;
import me.teldaren.atlasclient.api.event.events.BlockBreakEvent;
import me.teldaren.atlasclient.api.event.events.ItemUseEvent;
import me.teldaren.atlasclient.api.event.events.OpenScreenEvent;
import me.teldaren.atlasclient.api.event.events.TickEvent;
import me.teldaren.atlasclient.api.helpers.FPSHelper;
import me.teldaren.atlasclient.gui.AtlasInputGuard;
import me.teldaren.atlasclient.gui.ImguiLoader;
import me.teldaren.atlasclient.gui.NativeDialogState;
import me.teldaren.atlasclient.gui.UILayoutManager;
import me.teldaren.atlasclient.gui.UIModeManager;
import me.teldaren.atlasclient.hud.AtlasHudManager;
import me.teldaren.atlasclient.menu.AccountSwitcherPanel;
import me.teldaren.atlasclient.menu.AtlasPauseScreen;
import me.teldaren.atlasclient.menu.FirstMenu;
import me.teldaren.atlasclient.menu.MainMenuButtons;
import me.teldaren.atlasclient.menu.MultiplayerOverlay;
import me.teldaren.atlasclient.menu.SideMenu;
import me.teldaren.atlasclient.menu.SocialMenu;
import me.teldaren.atlasclient.mixininterface.IMinecraftClient;
import me.teldaren.atlasclient.mod.mods.BlurMod;
import me.teldaren.atlasclient.utils.WindowIconHelper;
import me.teldaren.atlasclient.utils.blur.AtlasBlurState;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_636;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class MinecraftClientMixin implements IMinecraftClient {

    /**
     * Shadowed static counter whose value is copied into FPSHelper at the end of every
     * method_1574.
     */
    @Shadow private static int field_1738;

    /**
     * Must be non-null for onPreTick to run the deferred method_1583.
     */
    @Shadow @Nullable public class_636 field_1761;

    @Shadow protected abstract void method_1583();

    /**
     * Set by atlas$rightClick() and cleared at the head of the next method_1574, so one request
     * leads to at most one deferred call.
     */
    @Unique
    private boolean atlas$rightClick;

    /**
     * Set whenever method_1583 is entered and reset at the head of method_1574, so onPreTick can
     * tell whether a TickEvent.Pre listener already triggered it.
     */
    @Unique
    private boolean atlas$doItemUseCalled;

    @Inject(
            method = "method_1574",
            at = @At("HEAD")
    )
    private void onPreTick(CallbackInfo ci) {
        atlas$doItemUseCalled = false;
        Client.EVENTBUS.post(TickEvent.Pre.get());

        // The deferred click runs only if no TickEvent.Pre listener reached method_1583 during
        // this post, so one request never uses the item twice.
        if (atlas$rightClick && !atlas$doItemUseCalled && field_1761 != null) {
            method_1583();
        }
        // Cleared unconditionally, so a request made while field_1761 is null is dropped rather
        // than retried.
        atlas$rightClick = false;
    }

    @Inject(
            method = "method_1574",
            at = @At("RETURN")
    )
    private void onPostTick(CallbackInfo ci) {
        Client.EVENTBUS.post(TickEvent.Post.get());
        FPSHelper.setFPS(field_1738);
    }

    @Inject(
            method = "method_1536",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onPreAttack(CallbackInfoReturnable<Boolean> cir) {
        // With world input blocked, held bindings are released and false is returned without
        // posting AttackEvent.Pre, so listeners never see the suppressed attack.
        if (AtlasInputGuard.blocksWorldInput()) {
            AtlasInputGuard.releaseAllGameplayMouseBindings();
            cir.setReturnValue(false);
            return;
        }
        if (Client.EVENTBUS.post(AttackEvent.Pre.get()).isCancelled()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(
            method = "method_1536",
            at = @At("TAIL"),
            cancellable = true
    )
    private void onPostAttack(CallbackInfoReturnable<Boolean> cir) {
        // At TAIL the attack body has already run, so cancelling AttackEvent.Post only overrides
        // the returned boolean to false.
        if (Client.EVENTBUS.post(AttackEvent.Post.get()).isCancelled()) {
            cir.setReturnValue(false);
        }
    }

    @Inject(
            method = "method_1583",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onPreItemUse(CallbackInfo ci) {
        // Marked before the guard check, so even a blocked call counts as this tick's item use and
        // suppresses the deferred right click.
        atlas$doItemUseCalled = true;
        if (AtlasInputGuard.blocksWorldInput()) {
            AtlasInputGuard.releaseAllGameplayMouseBindings();
            ci.cancel();
            return;
        }
        if (Client.EVENTBUS.post(ItemUseEvent.Pre.get()).isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "method_1583",
            at = @At("TAIL"),
            cancellable = true
    )
    private void onPostItemUse(CallbackInfo ci) {
        // At TAIL the method body has already run, so cancelling here does not undo the item use.
        if (Client.EVENTBUS.post(ItemUseEvent.Post.get()).isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "method_1590",
            at = @At("HEAD"),
            cancellable = true
    )
    private void onPreBlockBreak(boolean breaking, CallbackInfo ci) {
        if (AtlasInputGuard.blocksWorldInput()) {
            AtlasInputGuard.releaseAllGameplayMouseBindings();
            ci.cancel();
            return;
        }
        // The Pre event object comes from get() and is given the breaking argument before posting,
        // so listeners can tell which mode the call used.
        BlockBreakEvent.Pre event = BlockBreakEvent.Pre.get();
        event.setBreaking(breaking);
        if (Client.EVENTBUS.post(event).isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "method_1590",
            at = @At("TAIL"),
            cancellable = true
    )
    private void onPostBlockBreak(boolean breaking, CallbackInfo ci) {
        BlockBreakEvent.Post event = BlockBreakEvent.Post.get();
        event.setBreaking(breaking);
        if (Client.EVENTBUS.post(event).isCancelled()) {
            ci.cancel();
        }
    }

    @Inject(
            method = "method_1514",
            at = @At("HEAD")
    )
    private void onStart(CallbackInfo ci) {
        try {
            // The double cast through Object is needed because the mixin class is not a subtype of
            // class_310 at compile time.
            class_310 self = (class_310) (Object) this;
            // The same handle from method_22683().method_4490() goes to ImGui setup and the icon
            // helper. Any Throwable is logged and written to atlas_imgui_init_error.txt in the
            // game directory, and startup continues.
            ImguiLoader.initFromMinecraftClient(self.method_22683().method_4490());
            WindowIconHelper.setIcon(self.method_22683().method_4490());
        } catch (Throwable t) {
            Client.LOGGER.error("[Atlas] ImGui init failed (oyun ImGui olmadan devam edecek)", t);
            try {
                // Failures while writing the error file are swallowed, so they cannot stop the
                // Client from being created below.
                Files.writeString(
                    FabricLoader.getInstance().getGameDir().resolve("atlas_imgui_init_error.txt"),
                    t.toString() + "\n" + Arrays.toString(t.getStackTrace()));
            } catch (Throwable ignored) {}
        }
        // Runs whether or not ImGui setup succeeded. init() is called through Client.INSTANCE, so
        // construction must populate that field.
        new Client();
        Client.INSTANCE.init();
    }

    @Inject(method = "close", at = @At("HEAD"))
    private void onClose(CallbackInfo ci) {
        try {
            // Disposal errors are ignored, so the config is still saved.
            ImguiLoader.dispose();
        } catch (Throwable ignored) {}
        Client.configManager().saveConfig();
    }

    @Inject(method = "method_24287", at = @At(value = "HEAD"), cancellable = true)
    private void atlasclient$overrideWindowTitle(CallbackInfoReturnable<String> cir) {
        // Setting the value and cancelling at HEAD skips the original title computation, so the
        // title is fixed.
        cir.setReturnValue("Atlas Client");
        cir.cancel();
    }

    @ModifyVariable(
        method = "method_1507",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_437 replaceGameMenuWithAtlasPause(class_437 screen) {
        // Only class_433 arguments are rewritten. Any other screen, including null, passes through
        // unchanged.
        if (!(screen instanceof class_433)) return screen;

        // Native dialog açıksa pause ekranını açma, mevcut ekranda kal.
        if (NativeDialogState.isOpen()) {
            // Returning the current field_1755 makes the call set the screen already shown, so the
            // class_433 is never opened while a native dialog is up.
            return class_310.method_1551().field_1755;
        }

        if (UIModeManager.isVanillaMode()) return screen;
        // For example, in vanilla mode a class_433 is returned as is. In custom mode with a
        // class_442 current, it becomes that class_442. Otherwise it becomes a new
        // AtlasPauseScreen.
        if (class_310.method_1551().field_1755 instanceof class_442) {
            return class_310.method_1551().field_1755;
        }
        return new AtlasPauseScreen();
    }

    @Inject(method = "method_1507", at = @At("HEAD"), cancellable = true)
    private void atlas$onSetScreen(class_437 screen, CallbackInfo ci) {
        // Client henüz oluşturulmadıysa hiçbir şey yapma.
        if (Client.INSTANCE == null) return;

        // OpenScreenEvent is posted only once modManager exists. A cancelled event stops
        // method_1507, so the screen does not change.
        if (Client.modManager() != null) {
            OpenScreenEvent event = OpenScreenEvent.get(screen);
            Client.EVENTBUS.post(event);
            if (event.isCancelled()) {
                ci.cancel();
                return;
            }
        }

        // modManager null olabilir.
        BlurMod mod = Client.modManager() != null ? Client.modManager().getMod(BlurMod.class) : null;
        if (mod != null) {
            // Blur state is updated only when a BlurMod is registered. A null screen reports no
            // blur.
            boolean hasBlur = screen != null;
            AtlasBlurState.onScreenOpen(hasBlur);
        }
    }

    /**
     * Vanilla TitleScreen/MultiplayerScreen açıldıktan sonra ilgili custom menüyü açar.
     * Diğer ekranlara dokunulmaz.
     */
    @Inject(method = "method_1507", at = @At("TAIL"))
    private void atlas$forceRedirectToCustomMenu(class_437 screen, CallbackInfo ci) {
        // Client henüz oluşturulmadıysa çık.
        if (Client.INSTANCE == null) return;

        // Vanilla modundaysak redirect yapma
        if (UIModeManager.isVanillaMode()) return;
        // AccountSwitcherPanel açıkken vanilla ekranları custom ekrana yönlendirme.
        if (AccountSwitcherPanel.isOpen()) return;
        // The overlay is toggled on only if it is not already rendered, so repeated screen sets do
        // not toggle it twice.
        if (screen instanceof class_500) {
            if (!ImguiLoader.isRendered(MultiplayerOverlay.getInstance()))
                MultiplayerOverlay.toggle(true);
        } else if (screen instanceof class_442) {
            // Yükleme bitmeden ana menüyü açma
            if (!MainMenuButtons.reloadComplete) return;
            // Eğer başka bir custom panel açıksa ana menüyü zorlama
            if (FirstMenu.getInstance().isVisible) return;
            if (SideMenu.getInstance().isVisible) return;
            if (SocialMenu.getInstance().isVisible) return;
            // Reached only after MainMenuButtons.reloadComplete and with FirstMenu, SideMenu and
            // SocialMenu hidden. The isRendered test keeps toggle(true) from running when the
            // buttons already show.
            if (!ImguiLoader.isRendered(MainMenuButtons.getInstance()))
                MainMenuButtons.toggle(true);
        }
    }

    @Override
    public void atlas$rightClick() {
        // Only records the request. method_1583 is invoked from onPreTick at the head of the next
        // method_1574.
        atlas$rightClick = true;
    }

    @Inject(method = "method_15993", at = @At("TAIL"))
    private void onResolutionChanged(CallbackInfo ci) {
        // Çözünürlük değişince HUD ve layout'ları güncelle.
        AtlasHudManager.onResolutionChanged();
        // AtlasHudManager is updated even before modManager exists, while the layout and mod
        // resolution hooks wait for it.
        if (Client.modManager() != null) {
            UILayoutManager.onResolutionChanged();
            Client.modManager().onResolutionChanged();
        }
    }
}
