/*
 * Checks that each easing curve maps 0 to 0 and 1 to 1, and that easeOutBack overshoots above 1 at
 * 0.7. It also checks that getProgress is near 0 right after the start, is 1 once the duration has
 * passed, and is 1 for a zero duration.
 */
package me.teldaren.atlasclient.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.DoubleUnaryOperator;

import org.junit.jupiter.api.Test;

class ModernAnimationTest {
    @Test
    void curvesStartAtZeroAndEndAtOne() {
        for (DoubleUnaryOperator curve : new DoubleUnaryOperator[]{
                ModernAnimation::easeOutCubic, ModernAnimation::easeOutExpo, ModernAnimation::easeOutBack}) {
            assertEquals(0.0, curve.applyAsDouble(0.0), 1e-9);
            assertEquals(1.0, curve.applyAsDouble(1.0), 1e-9);
        }
        assertTrue(ModernAnimation.easeOutBack(0.7) > 1.0);

        long now = System.currentTimeMillis();
        assertTrue(ModernAnimation.getProgress(now, 60_000) < 0.01);
        assertEquals(1.0, ModernAnimation.getProgress(now - 5_000, 300));
        assertEquals(1.0, ModernAnimation.getProgress(now, 0));
    }
}
