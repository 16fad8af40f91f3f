/*
 * Holds this app's C2D_MESSAGE permission name as a compile-time string constant that code can
 * reference.
 */
package mobile.tools.gestureanswercall.air.callreceive;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE =
                "mobile.tools.gestureanswercall.air.callreceive.permission.C2D_MESSAGE";
    }
}
