/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.ixterix.root;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixterix.root.permission.C2D_MESSAGE";
    }
}
