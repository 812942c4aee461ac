/*
 * Nothing is read from or written to options.txt here, unlike the game's GameOptions, so every
 * option keeps its default until code sets it, and allKeys lists only these nine bindings rather
 * than every binding.
 */
package net.minecraft;

/** Stand-in for Minecraft's client.option.GameOptions (class_315): the key bindings and options the code reads, at their defaults. */
public class class_315 {
    /** attackKey */
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, "key.categories.gameplay");
    /** useKey */
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, "key.categories.gameplay");
    /** forwardKey */
    public final class_304 field_1894 = new class_304("key.forward", 87, "key.categories.movement");
    /** leftKey */
    public final class_304 field_1913 = new class_304("key.left", 65, "key.categories.movement");
    /** backKey */
    public final class_304 field_1881 = new class_304("key.back", 83, "key.categories.movement");
    /** rightKey */
    public final class_304 field_1849 = new class_304("key.right", 68, "key.categories.movement");
    /** jumpKey */
    public final class_304 field_1903 = new class_304("key.jump", 32, "key.categories.movement");
    /** sneakKey */
    public final class_304 field_1832 = new class_304("key.sneak", 340, "key.categories.movement");
    /** sprintKey */
    public final class_304 field_1867 = new class_304("key.sprint", 341, "key.categories.movement");
    /** allKeys */
    public class_304[] field_1839 = {field_1886, field_1904, field_1894, field_1913, field_1881, field_1849, field_1903, field_1832, field_1867};
    /** hudHidden */
    public boolean field_1842;
    /** smoothCameraEnabled */
    public boolean field_1914;
    private class_5498 perspective = class_5498.field_26664;
    private final class_7172<Integer> guiScale = new class_7172<>("options.guiScale", 0);
    private final class_7172<class_4061> attackIndicator = new class_7172<>("options.attackIndicator", class_4061.field_18152);
    private final class_7172<Integer> menuBackgroundBlurriness = new class_7172<>("options.accessibility.menu_background_blurriness", 5);
    /** setPerspective */
    public void method_31043(class_5498 p) { perspective = p; }
    /** getPerspective */
    public class_5498 method_31044() { return perspective; }
    /** getGuiScale */
    public class_7172<Integer> method_42474() { return guiScale; }
    /** getAttackIndicator */
    public class_7172<class_4061> method_42565() { return attackIndicator; }
    /** getMenuBackgroundBlurriness */
    public class_7172<Integer> method_57702() { return menuBackgroundBlurriness; }
    /** getMenuBackgroundBlurrinessValue */
    public int method_57703() { return menuBackgroundBlurriness.method_41753(); }
}
