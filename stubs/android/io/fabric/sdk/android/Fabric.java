/*
 * Stand-in for the Fabric crash-reporting SDK, which no registry serves. It starts no kit and sends
 * nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
