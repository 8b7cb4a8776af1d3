package com.calsano.utils;

/** Small math helpers. */
public class MathUtils {

	/** True when value is a positive power of two, e.g. 1, 2, 256. */
	public static boolean isPowerOfTwo(int value) {
		return value > 0 && (value & (value - 1)) == 0;
	}
}
