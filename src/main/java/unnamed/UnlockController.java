package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.battery.fview.LockerActivity;
import com.taldario.locker.sdk.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Unlocking: dragging the bottom handle up (touches arrive as event 343) by more than a quarter
 * of the screen height unlocks; unlock() posts event 314 and closes the lock screen.
 */
public class UnlockController {
    private final Context context;
    private final View handle;
    private boolean handling;
    private boolean busy;
    private float downY;

    public UnlockController(Context context, ViewGroup contentLayout) {
        this.context = context;
        this.handle = contentLayout.getRootView().findViewById(R.id.view_bottom_hander);
        // Stays registered until release() is called.
        EventDispatcher.getInstance().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockerEvent event) {
        // Other events, and data that is not a MotionEvent, are ignored.
        if (event.what == 343 && event.getData() instanceof MotionEvent) {
            onHandleTouch((MotionEvent) event.getData());
        }
    }

    private void onHandleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handling = true;
                // Raw screen coordinates, so the distance is measured on the screen rather than
                // within a view.
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                handling = false;
                // An upward drag gives a positive difference; on a 1920px-tall screen, more than
                // 480px unlocks.
                if (downY - event.getRawY() > unlockDistance()) {
                    unlock();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handling = false;
                break;
        }
    }

    float unlockDistance() {
        return context.getResources().getDisplayMetrics().heightPixels / 4f;
    }

    public boolean isHandlingTouch() {
        return handling;
    }

    public boolean isTouchInside(int rawX, int rawY) {
        if (handle == null) {
            return false;
        }
        int[] loc = new int[2];
        handle.getLocationOnScreen(loc);
        // Points on the edges count as inside.
        return rawX >= loc[0] && rawX <= loc[0] + handle.getWidth()
                && rawY >= loc[1] && rawY <= loc[1] + handle.getHeight();
    }

    public boolean isBusy() {
        return busy;
    }

    public void unlock() {
        // busy blocks repeat unlocks until reset() or refresh() clears it.
        if (busy) {
            return;
        }
        busy = true;
        EventDispatcher.getInstance().post(new LockerEvent(314));
        LockerActivity.closeLocker();
    }

    public void onUnlocked() {
        // Leaves busy set, so no further unlock runs before reset() is called.
        handling = false;
    }

    public void reset() {
        busy = false;
        handling = false;
    }

    public void refresh() {
        reset();
    }

    public void release() {
        EventDispatcher.getInstance().unregister(this);
    }
}
