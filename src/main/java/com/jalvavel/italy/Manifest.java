/*
 * Holds the C2D_MESSAGE permission name, a relative name beginning with a dot.
 */
package com.jalvavel.italy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
