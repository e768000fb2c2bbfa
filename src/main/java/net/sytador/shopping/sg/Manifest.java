/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package net.sytador.shopping.sg;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.sytador.shopping.sg.permission.C2D_MESSAGE";
    }
}
