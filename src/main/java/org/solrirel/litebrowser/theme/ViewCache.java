/*
 * Keeps a private list of views, created empty by the constructor.
 */
package org.solrirel.litebrowser.theme;

import android.view.View;

import java.util.ArrayList;

public class ViewCache {
    private ArrayList<View> views;

    public ViewCache() {
        views = new ArrayList<>();
    }
}
