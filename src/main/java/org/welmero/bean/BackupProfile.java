package org.welmero.bean;

/** Where fetched config is kept between starts (a preference file) so it answers before the next fetch. */
public class BackupProfile {
    public final String prefsName;

    public BackupProfile(String prefsName) {
        // A null or empty name turns backup, restore and activation tracking off.
        this.prefsName = prefsName;
    }
}
