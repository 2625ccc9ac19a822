/*
 * Holds the app's custom permission name as a string constant.
 */
package com.zendatia.bond;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zendatia.bond.permission.JPUSH_MESSAGE";
    }
}
