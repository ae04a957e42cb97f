/*
 * Wraps a ChargingView in a locker fragment. onCreateView builds a fresh view and hands it to the
 * registered callback before returning it, so setCallback must be called before the view is
 * created for the callback to fire. Visibility hints, touch interception and swipe-down gestures
 * are forwarded to that view, and each of these calls does nothing, or returns false, while no
 * view exists. destroy releases the view and drops the callback.
 */
package com.taldario.battery.fview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldario.battery.view.BaseLockerFragment;

public class ChargingFragment extends BaseLockerFragment {

    private ChargingView chargingView;
    private ChargingViewCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is built on every call and replaces the field, so getContentView and the
        // forwarding methods act on the latest one.
        chargingView = new ChargingView(getContext());
        if (callback != null) {
            callback.onChargingViewReady(chargingView);
        }
        return chargingView;
    }

    @Override
    public View getContentView() {
        // Null until onCreateView has run.
        return chargingView;
    }

    @Override
    public void setVisibleHint(boolean visibleHint) {
        if (chargingView != null) {
            chargingView.setViewVisibleHint(visibleHint);
        }
    }

    @Override
    public void destroy() {
        if (chargingView != null) {
            chargingView.release();
        }
        if (callback != null) {
            callback = null;
        }
    }

    public void setCallback(ChargingViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the view's decision, or false when there is no view.
     */
    public boolean shouldInterceptTouch(MotionEvent event) {
        if (chargingView != null) {
            return chargingView.shouldInterceptTouch(event);
        }
        return false;
    }

    public void onSwipeDown(MotionEvent event) {
        if (chargingView != null) {
            chargingView.onSwipeDown(event);
        }
    }

    public interface ChargingViewCallback {
        void onChargingViewReady(ChargingView view);
    }

}
