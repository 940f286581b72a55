/*
 * Exposes the C2D_MESSAGE permission name as a compile-time string constant.
 */
package gr.brivetia.ccta;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="gr.brivetia.cdc.permission.C2D_MESSAGE";
    }
}
