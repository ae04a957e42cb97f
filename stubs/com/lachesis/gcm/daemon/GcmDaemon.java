// Stand-in for the keep-alive library's GCM daemon; a is its factory.
package com.lachesis.gcm.daemon;

public class GcmDaemon {
    public static class a {
    }
}
