/*
 * Exposes one custom permission name as a string constant.
 */
package com.veltalix.myrunner;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.veltalix.myrunner.permission.C2D_MESSAGE";

    }

}
