package me.teldaren.atlasclient.mixininterface;

/**
 * Corners and colour of a class_10932, as passed to its constructor.
 */
public interface IEntityHitbox {
    double atlas$getX0();
    double atlas$getY0();
    double atlas$getZ0();
    double atlas$getX1();
    double atlas$getY1();
    double atlas$getZ1();
    float atlas$getRed();
    float atlas$getGreen();
    float atlas$getBlue();
}
