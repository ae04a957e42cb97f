package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.taldario.locker.sdk.R;
import com.taldario.weather.ui.WeatherInfoView;
import com.weathersdk.weather.domain.model.city.CityInfo;

/**
 * Opens the weather entries from the widget: the city editor (a dialog) and the detail page
 * (WeatherInfoView laid over the screen). Both need an activity; otherwise they return false.
 */
public class WeatherEntryHelper {
    private static final WeatherEntryHelper INSTANCE = new WeatherEntryHelper();

    public static WeatherEntryHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Returns false without showing anything when the context is not an activity, or the activity
     * is finishing.
     */
    public boolean tryOpenCityEdit(final Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.weather_edit_city)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A blank or whitespace-only name is ignored: nothing is stored and no
                        // refresh is posted.
                        String name = input.getText().toString().trim();
                        if (!TextUtils.isEmpty(name)) {
                            // The lower-cased name is the city id, so names that differ only in
                            // case share one id.
                            CityStorage.setCurrentCity(context, new CityInfo(name.toLowerCase(), name));
                            // The city is stored first, so the refresh that this event asks for
                            // reads the new city.
                            EventDispatcher.getInstance().post(new WeatherEvent(388));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    public boolean tryOpenDetail(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        // The page is added to the activity's content frame, on top of the views already there.
        final ViewGroup root = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        final WeatherInfoView detail = new WeatherInfoView(context);
        detail.setCloseListener(new WeatherInfoView.CloseListener() {
            @Override
            public void onClose() {
                root.removeView(detail);
                detail.release();
            }
        });
        // The back icon only starts the interstitial ad. The page leaves the screen only when the
        // close listener fires.
        detail.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detail.showInterstitialAd();
            }
        });
        root.addView(detail, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        detail.refreshWeather();
        return true;
    }
}
