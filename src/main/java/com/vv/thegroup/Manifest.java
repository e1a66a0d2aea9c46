/*
 * Declares one permission name constant, scoped to this app's package.
 */
package com.vv.thegroup;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.vv.thegroup.permission.C2D_MESSAGE";
    }
}
