/*
 * Passes device ID reads and writes on to IdStore; both methods are synchronized on this class.
 */
package unnamed;

import android.content.Context;

public class DeviceIdStore {
	
	public synchronized static String getDeviceId(Context context) {
		return IdStore.getDeviceId(context);
	}

	public synchronized static void saveDeviceId(Context context, String deviceId) {
		IdStore.saveDeviceId(context, deviceId);
	}
	
	

}
