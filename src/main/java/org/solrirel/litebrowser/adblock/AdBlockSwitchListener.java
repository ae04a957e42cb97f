/*
 * Notified with the new state when the settings block switch is toggled.
 */
package org.solrirel.litebrowser.adblock;

public interface AdBlockSwitchListener {
    void onSwitchChanged(boolean isOpen);
}
