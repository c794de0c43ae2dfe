/*
 * Holds one constant string naming a permission in this package.
 */
package com.pelrivo.sw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelrivo.sw.permission.C2D_MESSAGE";
    }
}
