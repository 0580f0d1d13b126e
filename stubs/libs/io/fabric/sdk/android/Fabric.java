/*
 * Stand-in for the Fabric SDK (not served; the real library can't be had here): with() keeps the
 * kits and starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private final Kit[] mKits;

    private Fabric(Kit[] kits) {
        mKits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric(kits);
    }
}
