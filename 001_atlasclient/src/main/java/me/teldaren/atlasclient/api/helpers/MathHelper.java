/*
 * Rounds half away from zero via decimal text: round(2.345, 2) gives 2.35.
 */
package me.teldaren.atlasclient.api.helpers;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathHelper {
    public static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }
}
