/*
 * Declares the package's C2D_MESSAGE permission name as a constant string.
 */
package ir.obsatra.attar_l2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ir.obsatra.attar_l2.permission.C2D_MESSAGE";
    }
}
