package com.prirofen.lib.image.core;

import android.os.Build;

public class Utils {
	private Utils() {
	};
	/**
	 * Each check returns false instead of throwing if reading the SDK level fails at runtime.
	 */
	public static boolean hasFroyo() {
		// Can use static final constants like FROYO, declared in later versions
		// of the OS since they are inlined at compile time. This is guaranteed
		// behavior.
		try {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasGingerbread() {
		try {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasHoneycomb() {
		try {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasHoneycombMR1() {
		try {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean hasJellyBean() {
		// Always false, whatever the running SDK level.
		return false;
	}
}
