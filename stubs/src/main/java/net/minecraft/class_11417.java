package net.minecraft;

/** Stand-in for Minecraft's dialog.DialogCommonData (class_11417): title, body and inputs. */
public record class_11417(class_2561 comp_4301, java.util.List<class_11432> comp_4304, java.util.List<class_11424> comp_4394) {
}
