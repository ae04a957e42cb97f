/*
 * Declares the values a host supplies: a product id, a backup profile, integer settings by name,
 * and an enabled switch.
 */
package org.welmero;

import java.util.Map;

import org.welmero.bean.BackupProfile;

public interface NeptuneConfig {

    String getProductId();

    BackupProfile getBackupProfile();

    Map<String, Integer> getSettingsMap();

    boolean isEnabled();
}
