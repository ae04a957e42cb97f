package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** Lets the user pick which camera app the lock-screen camera button opens. */
public class AppPickerPopup extends PopupWindow {
    public static final String KEY_CAMERA_APP = "camera_app";

    public AppPickerPopup(final Context context, final List<AppEntry> apps) {
        super(context);
        ListView list = new ListView(context);
        // An empty list gives an empty popup.
        String[] labels = new String[apps.size()];
        for (int i = 0; i < apps.size(); i++) {
            // String.valueOf shows a null label as "null".
            labels[i] = String.valueOf(apps.get(i).label);
        }
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels));
        list.setBackgroundColor(0xFFFFFFFF);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the locker's settings file, beside its enabled flag.
                context.getSharedPreferences("locker_settings", Context.MODE_PRIVATE).edit()
                        .putString(KEY_CAMERA_APP, apps.get(position).component.flattenToString()).apply();
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A tap outside or back closes the popup and stores nothing.
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
