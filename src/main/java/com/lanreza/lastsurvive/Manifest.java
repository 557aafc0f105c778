/*
 * Holds the name of one custom permission as a constant string.
 */
package com.lanreza.lastsurvive;

public final class Manifest {
    public static final class permission {
        public static final String READ = "com.lanreza.lastsurvive.crosspromotion.READ";
    }
}
