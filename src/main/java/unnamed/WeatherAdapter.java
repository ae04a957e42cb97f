package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weathersdk.weather.domain.model.city.CityInfo;
import com.weathersdk.weather.domain.model.weather.ForecastBean;
import com.weathersdk.weather.domain.model.weather.Hour24WthBean;
import com.weathersdk.weather.domain.model.weather.WeatherBean;
import com.weathersdk.weather.domain.model.weather.WeatherResultBean;
import com.weathersdk.weather.utils.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;

/**
 * Cards of the weather detail page. Types: 1 now, 2 today's range, 3 wind/humidity/pressure,
 * 5 daily forecast, 6 hourly, 7 feels-like summary; 4 native ad, 23 banner ad; 20-22 placeholders.
 */
public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.Holder> {
    private final Context context;
    private final List<PlaceholderItem> items = new ArrayList<>();

    public WeatherAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    public void clearAnimations() {
    }

    public void addItem(PlaceholderItem item) {
        items.add(item);
    }

    /**
     * Types that produce no text, or have no forecast data, add nothing.
     */
    public void addItem(WeatherResultBean result, CityInfo city, int type) {
        String text = describe(result, city, type);
        if (text != null) {
            items.add(new PlaceholderItem(text, type));
        }
    }

    /**
     * Always adds a card; the unit strings are appended exactly as given.
     */
    public void addItem(WeatherResultBean result, int type, String speedUnit, String pressureUnit) {
        WeatherBean w = result.getWeather();
        items.add(new PlaceholderItem("Humidity " + w.getHumidity() + "%  Wind " + w.getWindSpeed() + " "
                + speedUnit + "  Pressure " + w.getPressure() + " " + pressureUnit, type));
    }

    /** Places the ad at index position (or last when the list is shorter). */
    public void addAd(NativeAd ad, int type, int position) {
        // The index is clamped, so a position past the end appends instead of throwing.
        items.add(Math.min(position, items.size()), new PlaceholderItem(ad, type));
    }

    private String temp(int celsius) {
        // Converted using the unit stored when the text is built, so a unit change needs the items
        // rebuilt.
        return TemperatureUtils.convert(context, celsius) + "°";
    }

    private String describe(WeatherResultBean result, CityInfo city, int type) {
        WeatherBean w = result.getWeather();
        List<ForecastBean> forecast = w.getForecast();
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case 1:
                // Type 1 is built even when the forecast is empty.
                return result.getCity() + "  " + temp(w.getTemp()) + "  "
                        + WeatherUtils.getDailyDescByConvertCode(context, w.getConvertCode());
            case 2:
                // Today's range comes from the first forecast entry.
                if (forecast == null || forecast.isEmpty()) return null;
                return temp(forecast.get(0).getMin()) + " / " + temp(forecast.get(0).getMax());
            case 5:
                if (forecast == null || forecast.isEmpty()) return null;
                for (ForecastBean f : forecast) {
                    sb.append(f.getDate()).append("  ").append(temp(f.getMin())).append(" / ")
                            .append(temp(f.getMax())).append("  ")
                            .append(WeatherUtils.getDailyDescByConvertCode(context, f.getCode())).append('\n');
                }
                // trim drops the trailing newline after the last day.
                return sb.toString().trim();
            case 6:
                List<Hour24WthBean> hours = w.getHour24_wth();
                if (hours == null || hours.isEmpty()) return null;
                for (Hour24WthBean h : hours) {
                    sb.append(h.getTime()).append(' ').append(temp(h.getTemp())).append("  ");
                }
                return sb.toString().trim();
            // Types 3 and 7 give null here, so the addItem that calls this adds nothing for them.
            default:
                return null;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's type, so onCreateViewHolder branches on the same numbers.
        return items.get(position).type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ad types get an empty frame for the ad to be bound into.
        if (viewType == 4 || viewType == 23) {
            FrameLayout frame = new FrameLayout(context);
            frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new Holder(frame);
        }
        TextView text = new TextView(context);
        // 16dp of padding, which is 48px at 3x density.
        int pad = DisplayUtils.dpToPx(context, 16);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(0xFFFFFFFF);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlaceholderItem item = items.get(position);
        if (item.data instanceof NativeAd) {
            NativeAd ad = (NativeAd) item.data;
            // Once the ad has recorded an impression it is not prepared again, so rebinding does
            // not register a second one.
            if (!ad.isRecordedImpression()) {
                ad.prepare(new ViewBinder.Builder(holder.itemView).build());
            }
        } else if (holder.itemView instanceof TextView) {
            // Placeholders show an empty card until data arrives.
            ((TextView) holder.itemView).setText(item.data instanceof String ? (String) item.data : "");
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
