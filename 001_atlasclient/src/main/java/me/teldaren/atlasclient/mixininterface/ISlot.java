package me.teldaren.atlasclient.mixininterface;

/**
 * Slot id and inventory index of a class_1735.
 */
public interface ISlot {
    int atlas$getSlotId();
    int atlas$getSlotIndex();
}
