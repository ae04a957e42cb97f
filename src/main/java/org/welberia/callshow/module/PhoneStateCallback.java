/*
 * Receives each call-state change, which CallStateListener routes to one of these two paths.
 */
package org.welberia.callshow.module;

public interface PhoneStateCallback {

    void onCallStarted(String number, int state, String simId);

    void onCallEnded(String number, int state, String simId);
}
