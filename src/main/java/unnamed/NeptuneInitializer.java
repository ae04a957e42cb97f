/*
 * Configures and starts the Neptune SDK for the app. init builds an anonymous NeptuneProfile with
 * a fixed version, server endpoints, product and client identity, and an event logger that
 * forwards Neptune events to the Analytics logger of the same category. It then registers
 * UpdateEventListener and sets the process names, and only after those calls runs Neptune.init,
 * finishing by starting Nox.
 */
package unnamed;

import android.app.Application;
import android.os.Bundle;

import java.util.Arrays;
import java.util.Map;

import org.alex.analytics.Analytics;
import org.welmero.Neptune;
import org.welmero.NeptuneProfile;
import org.welmero.bean.BackupProfile;
import org.welmero.bean.ServerUrls;
import org.solrirel.litebrowser.main.SafetyApplication;

public class NeptuneInitializer {
	public static void init() {
		// The app context is cast to Application, so SafetyApplication.getAppContext must return
		// the Application instance or this throws ClassCastException.
		final Application context = (Application) SafetyApplication.getAppContext();
		
		NeptuneProfile profile = new NeptuneProfile(context.getPackageName()){
			@Override
			public String getVersion() {
				return "1.0.7.1017";
			}

			@Override
			public ServerUrls getServerUrls() {
				return new ServerUrls("http://r.config-host.example", "http://u.config-host.example", 
						"/v1/r/ra", "/v2/c/u", "/v2/f/u");
			}

			@Override
			protected EventLogger getEventLogger() {
				// Each event goes to a logger looked up by its category, so Neptune's categories
				// become Analytics logger names.
				return new EventLogger() {
					@Override
					public void logEvent(int eventId, String category, Bundle bundle) {
						Analytics.getLogger(category).logEvent(eventId, bundle);
					}
				};
			}

			@Override
			public Map<String, Integer> getModuleVersions() {
				return null;
			}

			@Override
			public boolean isDebug() {
				return false;
			}

			@Override
			public String getSuffix() {
				return null;
			}

			@Override
			protected ClientProfile createProfile() {
				// The client profile uses the same product id and version that the profile itself
				// reports through getProductId and getVersion, so the two always agree.
				return new ClientProfile(UiConstants.PRODUCT_ID, DeviceInfoUtils.getClientId(context),
						DeviceInfoUtils.getChannelId(context), getVersion());
			}

			@Override
			public String getProductId() {
				return UiConstants.PRODUCT_ID;
			}

			@Override
			public BackupProfile getBackupProfile() {
				return new BackupProfile("neptune_backup");
			}

			@Override
			public Map<String, Integer> getSettingsMap() {
				return null;
			}

			@Override
			public boolean isEnabled() {
				return true;
			}
		};
		Neptune.dispatch(new UpdateEventListener());

		Neptune.setProcessNames(Arrays.asList("core", "NotifyClean", "Trade_NotifyAds", "Trade_CallShow", "Trade_AppExit", "Trade_Splash", "g_trade_browser_v2", "Trade_Uninstall", "g_trade_locker_v5_ad", "g_trade_locker_v5"));
		Neptune.init(context, profile);
		NoxBootstrap.init();
	}
}
