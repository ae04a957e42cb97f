/*
 * Receives call start and stop signals, and a ContactInfo entry for each logged or missed call.
 */
package org.welberia.callshow.module;

import unnamed.ContactInfo;

public interface CallShowCallback {

    void onCallStart();

    void onCallLogged(ContactInfo callLog);

    void onMissedCall(ContactInfo callLog);

    void onCallStop();
}
