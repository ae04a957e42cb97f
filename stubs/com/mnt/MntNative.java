// Stand-in for the native ad network's result holder; the stand-in network never returns one.
package com.mnt;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MntNative {
    private final List<Object> ads = new ArrayList<>();

    public List<Object> getAds() { return ads; }

    public void registerView(View view, Ad ad) {}

    public void clean() { ads.clear(); }
}
