// Stand-in for the APK security scanner SDK's channel callback.
package com.guardian.security;

public interface ChannelProvider {
    String getChannel();
}
