/*
 * Declares the single callback that runs when a toast with a details label is tapped.
 */
package org.solrirel.litebrowser.dialog;

/**
 * Toast带有查看详情文字，点击查看详情的回调
 */
public interface DetailsClickListener {

    void onDetailsClick();
}
