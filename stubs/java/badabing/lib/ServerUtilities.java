/*
 * Plain stand-in for the badabing library's push registration (GCM), a service that can't be had
 * here: registering does nothing.
 */
package badabing.lib;

import android.content.Context;

public final class ServerUtilities {

    private ServerUtilities() {
    }

    public static void registerWithGCM(Context context) {
    }
}
