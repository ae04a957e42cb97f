/*
 * Plain holder for a group of themed views: a context, a list of ViewWithType entries, four
 * margins and a selected flag. All of them are set and read through accessors that do no checks.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class ViewConfig {
    // 上下文
    private Context context;
    // 带类型的 view 列表
    private ArrayList<ViewWithType> views=new ArrayList<>();
    // view的四个方向的边距
    private int bottomMargin;
    private int rightMargin;
    private int leftMargin;
    private int topMargin;

    /**
     * Stays false until setSelected is called.
     */
    private boolean selected = false;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list created with the object, so callers add views to it directly; no
     * setter replaces it.
     */
    public ArrayList<ViewWithType> getViews() {
        return views;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public int getTopMargin() {

        return topMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public int getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
