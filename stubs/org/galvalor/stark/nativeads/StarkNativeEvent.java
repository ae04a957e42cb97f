// Stand-in for the ad SDK's native event flags: whether a Facebook app is installed.
package org.galvalor.stark.nativeads;

public class StarkNativeEvent {
    private static volatile boolean installedFacebook;

    public static void setInstalledFacebook(boolean installed) {
        installedFacebook = installed;
    }

}
