/*
 * Each operand goes through Double.toString before BigDecimal, so 0.1 is taken as the decimal 0.1
 * and not as its binary value. The exact result is then turned back into a double.
 */
package com.dalrator.sdk.tools;

import java.math.BigDecimal;

/** Exact decimal arithmetic for prices, so that 0.1 + 0.2 gives 0.3. */
public class DoubleOperationUtil {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** Divides, rounding half up to scale decimals. */
	public static double div(double v1, double v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		// div(1, 3, 2) gives 0.33, and a zero divisor throws ArithmeticException.
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
