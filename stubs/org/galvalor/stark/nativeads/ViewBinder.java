// Stand-in for the ad SDK's view binder: the ad container and the ids of its title, text, media and ad-choice views.
package org.galvalor.stark.nativeads;

import android.view.View;

public class ViewBinder {
    public final View mainView;
    public int titleId;
    public int textId;
    public int mediaViewId;
    public int adChoiceViewGroupId;
    public int iconImageId;
    public int callToActionId;

    private ViewBinder(View mainView) {
        this.mainView = mainView;
    }

    public static class Builder {
        private final ViewBinder binder;

        public Builder(View mainView) { binder = new ViewBinder(mainView); }
        public Builder titleId(int id) { binder.titleId = id; return this; }
        public Builder textId(int id) { binder.textId = id; return this; }
        public Builder mediaViewId(int id) { binder.mediaViewId = id; return this; }
        public Builder adChoiceViewGroupId(int id) { binder.adChoiceViewGroupId = id; return this; }
        public Builder iconImageId(int id) { binder.iconImageId = id; return this; }
        public Builder callToActionId(int id) { binder.callToActionId = id; return this; }
        public ViewBinder build() { return binder; }
    }
}
