package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Pairs a wrapped view with a ThemeManager.ThemeKeys type; this View itself draws nothing of its
 * own.
 */
public class ViewWithType extends View {
    // 包装的 view
    private View view;
    // view 的类型
    private ThemeManager.ThemeKeys viewType;

    public ViewWithType(Context context, View view, ThemeManager.ThemeKeys viewType) {
        super(context);
        this.view = view;
        this.viewType = viewType;
    }

    public View getmView() {
        return view;
    }

    public void setmView(View mView) {
        this.view = mView;
    }

    public ThemeManager.ThemeKeys getmViewType() {
        return viewType;
    }

    public void setmViewType(ThemeManager.ThemeKeys mViewType) {
        this.viewType = mViewType;
    }
}
