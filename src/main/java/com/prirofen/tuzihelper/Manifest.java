/*
 * Holds the name of a custom permission as a string constant.
 */
package com.prirofen.tuzihelper;

public final class Manifest {
	
	
    public static final class permission {
        public static final String permission = "com.prirofen.shareservice.permission";
    }
}
