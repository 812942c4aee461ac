/*
 * Extends container screens with a shulker box contents preview, steal and dump buttons, and mouse
 * tweaks for scrolling, middle-clicking and shift-dragging items. The hooks read the slot stored
 * in field_2787 and look up their mod through the mod manager on each call, doing nothing when the
 * mod is missing or disabled. The preview draw and the tooltip suppression test the same
 * conditions, so the vanilla tooltip is cancelled exactly on frames where the preview is drawn.
 * The scroll and middle-click hooks consume the event only when the mod reports it handled it;
 * otherwise vanilla handling continues.
 */
package me.teldaren.atlasclient.mixin;

import me.teldaren.atlasclient.Client;
import me.teldaren.atlasclient.mod.mods.InventoryTweaksMod;
import me.teldaren.atlasclient.mod.mods.MouseTweaksMod;
import me.teldaren.atlasclient.mod.mods.ShulkerPreviewMod;
import me.teldaren.atlasclient.utils.Lang;
import me.teldaren.atlasclient.utils.shulker.ShulkerPreviewRenderer;

import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_465.class)
public abstract class HandledScreenMixin extends class_437 {

	/**
	 * The focused slot as kept by the screen; it may be null, which each hook that reads it checks
	 * first.
	 */
	@Shadow
	protected class_1735 field_2787;
	@Shadow
	protected int field_2776;
	@Shadow
	protected int field_2800;

	@Shadow
	public abstract class_1703 method_17577();

	@Shadow
	private boolean field_2783;
	@Shadow
	protected abstract void method_2383(class_1735 slot, int slotId, int button, class_1713 actionType);
	
	@Shadow
	protected abstract class_1735 method_64240(double x, double y);

	protected HandledScreenMixin(class_2561 title) {
		super(title);
	}

	@Inject(method = "method_25394", at = @At("TAIL"))
	private void atlas$drawShulkerPreview(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
		if (Client.INSTANCE == null) {
			return;
		}
		ShulkerPreviewMod mod = Client.modManager().getMod(ShulkerPreviewMod.class);
		if (mod == null || !mod.isEnabled()) {
			return;
		}
		if (this.field_2787 == null || !this.field_2787.method_7681()) {
			return;
		}
		class_1799 stack = this.field_2787.method_7677();
		if (!ShulkerPreviewRenderer.isShulkerBox(stack)) {
			return;
		}

		// Reads the GLFW left and right Control keys straight from the window handle; a state of 1
		// is GLFW_PRESS.
		boolean ctrlHeld = GLFW.glfwGetKey(Client.mc.method_22683().method_4490(), 341) == 1
				|| GLFW.glfwGetKey(Client.mc.method_22683().method_4490(), 345) == 1;

		// Shown when alwaysOn is set, else when method_25442 returns true, else only when
		// ctrlForDetails is on and a Control key is down.
		boolean shouldShow = mod.alwaysOn.isEnabled() ? true
				: (class_437.method_25442() ? true : (mod.ctrlForDetails.isEnabled() && ctrlHeld));
		if (!shouldShow) {
			return;
		}

		ShulkerPreviewRenderer.drawPreview(context, stack, mouseX, mouseY, this.field_22789, this.field_22790);
	}

	/**
	 * Repeats the checks of the preview hook; the two must be changed together, or the tooltip
	 * could vanish with no preview or both could show.
	 */
	@Inject(method = "method_2380", at = @At("HEAD"), cancellable = true)
	private void atlas$suppressVanillaTooltip(class_332 context, int x, int y, CallbackInfo ci) {
		if (Client.INSTANCE == null) {
			return;
		}
		ShulkerPreviewMod mod = Client.modManager().getMod(ShulkerPreviewMod.class);
		if (mod == null || !mod.isEnabled()) {
			return;
		}
		if (this.field_2787 == null || !this.field_2787.method_7681()) {
			return;
		}
		class_1799 stack = this.field_2787.method_7677();
		if (!ShulkerPreviewRenderer.isShulkerBox(stack)) {
			return;
		}

		boolean ctrlHeld = GLFW.glfwGetKey(Client.mc.method_22683().method_4490(), 341) == 1
				|| GLFW.glfwGetKey(Client.mc.method_22683().method_4490(), 345) == 1;

		boolean shouldShow = mod.alwaysOn.isEnabled() ? true
				: (class_437.method_25442() ? true : (mod.ctrlForDetails.isEnabled() && ctrlHeld));
		if (!shouldShow) {
			return;
		}

		ci.cancel();
	}

	@Inject(method = "method_25426", at = @At("TAIL"))
	private void onInit(CallbackInfo info) {
		InventoryTweaksMod invTweaks = Client.modManager().getMod(InventoryTweaksMod.class);
		// Buttons are added only if the mod is enabled, showButtons is on and canSteal accepts the
		// screen handler, and the click lambdas call method_17577 again when pressed. Both are 40
		// by 20 and sit 24 above field_2800, the second 44 to the right, leaving a gap of 4; with
		// field_2776 = 100 and field_2800 = 50 they land at (100, 26) and (144, 26).
		if (invTweaks != null && invTweaks.isEnabled() && invTweaks.showButtons()) {
			// Check if the screen handler is a valid container
			if (invTweaks.canSteal(this.method_17577())) {
				// Steal button
				this.method_37063(new class_4185.class_7840(
								class_2561.method_43470(Lang.t("ui.steal")),
								button -> invTweaks.steal(this.method_17577()))
						.method_46433(this.field_2776, this.field_2800 - 24)
						.method_46437(40, 20)
						.method_46431());

				// Dump button
				this.method_37063(new class_4185.class_7840(
								class_2561.method_43470(Lang.t("ui.dump")),
								button -> invTweaks.dump(this.method_17577()))
						.method_46433(this.field_2776 + 44, this.field_2800 - 24)
						.method_46437(40, 20)
						.method_46431());
			}
		}
	}

	/**
	 * Returns true if this is a CreativeInventoryScreen.
	 * Mouse tweaks are skipped in the creative inventory.
	 */
	@Unique
	private boolean isCreativeInventory() {
		// The cast through Object lets the compiler accept an instanceof test against class_481.
		return (Object) this instanceof class_481;
	}

	/**
	 * Handle mouse scroll wheel for MouseTweaks.
	 * Disabled in creative inventory mode.
	 */
	@Inject(method = "method_25401", at = @At("HEAD"), cancellable = true)
	private void onMouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount, CallbackInfoReturnable<Boolean> cir) {
		if (Client.INSTANCE == null) return;
		// Disable in creative inventory mode
		if (isCreativeInventory()) return;

		MouseTweaksMod mt = Client.modManager().getMod(MouseTweaksMod.class);
		if (mt == null || !mt.isEnabled()) return;

		// Only a non-empty focused slot is passed on, by its field_7874 index; setting the return
		// value to true cancels the vanilla scroll handling.
		if (field_2787 != null && field_2787.method_7681()) {
			if (mt.handleScroll(verticalAmount, (class_465<?>) (Object) this, field_2787.field_7874)) {
				cir.setReturnValue(true);
			}
		}
	}

	/**
	 * Handle middle-click for MouseTweaks.
	 * Disabled in creative inventory mode.
	 */
	@Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
	private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
		if (button != 2 || Client.INSTANCE == null) return; // Middle click = button 2
		// Disable in creative inventory mode
		if (isCreativeInventory()) return;

		MouseTweaksMod mt = Client.modManager().getMod(MouseTweaksMod.class);
		if (mt == null || !mt.isEnabled()) return;

		if (field_2787 != null && field_2787.method_7681()) {
			// When handleMiddleClick returns false the event falls through to the vanilla handler.
			if (mt.handleMiddleClick((class_465<?>) (Object) this, field_2787.field_7874)) {
				cir.setReturnValue(true);
			}
		}
	}

	/**
	 * Shift + Left Click + Drag = Quick Move items under the mouse.
	 */
	@Inject(method = "method_25403", at = @At("TAIL"))
	private void onMouseDragged(double mouseX, double mouseY, int button, double deltaX, double deltaY, CallbackInfoReturnable<Boolean> cir) {
		if (button != 0 || this.field_2783) return; // Left click = 0, check if not already double-clicked
		if (Client.INSTANCE == null) return;

		// Don't trigger for shulker boxes to allow preview interaction
		if (field_2787 != null && field_2787.method_7681() && ShulkerPreviewRenderer.isShulkerBox(field_2787.method_7677())) {
			return;
		}

		// Check if enabled in either InventoryTweaks or MouseTweaks
		boolean enabled = false;
		InventoryTweaksMod it = Client.modManager().getMod(InventoryTweaksMod.class);
		// InventoryTweaksMod is checked first; MouseTweaksMod is consulted only when that did not
		// enable the feature.
		if (it != null && it.isEnabled() && it.mouseDragItemMove()) enabled = true;
		
		if (!enabled) {
			MouseTweaksMod mt = Client.modManager().getMod(MouseTweaksMod.class);
			if (mt != null && mt.isEnabled() && mt.mouseDragItemMove()) enabled = true;
		}

		if (!enabled) return;

		// Only trigger if shift is held
		boolean shift = Client.mc != null && Client.mc.field_1724 != null && Client.mc.field_1724.method_5715();
		// If the player check gives false, falls back to reading the GLFW left and right Shift
		// keys directly.
		if (!shift) {
			long h = Client.mc.method_22683().method_4490();
			shift = GLFW.glfwGetKey(h, 340) == 1 || GLFW.glfwGetKey(h, 344) == 1;
		}

		if (!shift) return;

		// Quick move the slot under the mouse
		class_1735 slot = method_64240(mouseX, mouseY);
		if (slot != null && slot.method_7681()) {
			// Called with the slot's own index, the same button and action type field_7794.
			method_2383(slot, slot.field_7874, button, class_1713.field_7794);
		}
	}
}
