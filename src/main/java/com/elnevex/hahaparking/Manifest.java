/*
 * Holds the app's custom permission name, JPUSH_MESSAGE, as a compile-time string constant.
 */
package com.elnevex.hahaparking;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.elnevex.hahaparking.permission.JPUSH_MESSAGE";
    }
}
