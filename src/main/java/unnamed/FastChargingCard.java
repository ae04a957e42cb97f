package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taldario.loadingpage.battery.BatteryResultActivity;
import com.taldario.locker.sdk.R;

/**
 * Battery drain estimate (slot 2) with a button that opens the battery optimising page.
 * Percent values are per hour.
 */
public class FastChargingCard extends Card {
    public long screenOnDischarge;
    public long standbyDischarge;
    public long hoursRemaining;
    public long drainTimeLeft;

    public FastChargingCard() {
        super(2);
    }

    @Override
    protected View createContent(final Context context) {
        // The title takes hoursRemaining; the text takes screen-on drain, then standby drain, in
        // that argument order.
        View view = textCard(context, context.getString(R.string.locker_card_battery_title, hoursRemaining),
                context.getString(R.string.locker_card_battery_text, screenOnDischarge, standbyDischarge));
        View action = view.findViewById(R.id.locker_card_action);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BatteryResultActivity.class);
                // The context need not be an activity, so a new task is needed to start one from
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        return view;
    }
}
