/*
 * Builds one settings row from the Preference styleable attributes: a title, optional summary,
 * switch, icon and right arrow, plus a divider and a hot-point marker. Switch changes pass through
 * applyChecked, where an optional OnPreferenceChecker can veto them before the outside listener
 * hears the kept state. The checker can be set in code or created by reflection from a class name
 * given as an attribute. Fixed colors and a background are applied last in the constructor.
 */
package org.solrirel.litebrowser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;

import org.solrirel.litebrowser.R;
import org.uma.proguard.IKeepInProguard;

import unnamed.DisplayUtils2;

public class SuperBrowserPreference extends LinearLayout {
   private OnPreferenceChecker preferenceChecker;

   private CompoundButton.OnCheckedChangeListener checkedChangeListener;

   private DetachListener detachListener;

   private Context context;
   private TextView titleView;
   private TextView summaryView;
   private SwitchBar switchBar;
   private ImageView rightArrowView;
   private ImageView iconView;
   private View dividerView;
   private View spinnerView;
   private TextView updateTipView;
   private LinearLayout contentLayout;

   private View hotPointView;

   /**
    * When applyChecked vetoes the change, the value passed on is flipped, so the outside listener
    * receives the state the switch was put back to.
    */
   private final CompoundButton.OnCheckedChangeListener internalCheckedListener = new CompoundButton.OnCheckedChangeListener() {
       @Override
       public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
           if (!applyChecked(isChecked)) {
               isChecked = !isChecked;
           }
           if (switchBar != null && checkedChangeListener != null) {
               checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
           }
       }
   };

   /**
    * Attribute indexes as used here: 0 icon, 1 title, 2 checker class name, 3 title color, 4
    * summary, 5 summary color, 6 show switch, 7 right-arrow icon.
    */
   public SuperBrowserPreference(Context context, AttributeSet attrs) {
       super(context, attrs);
       final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference);
       inflate(context, R.layout.preference, this);
       this.context = context;
       this.titleView = (TextView) findViewById(R.id.title);
       this.summaryView = (TextView) findViewById(R.id.summary);
       this.switchBar = (SwitchBar) findViewById(R.id.switch1);
       this.rightArrowView = (ImageView) findViewById(R.id.right_arrow);
       this.iconView = (ImageView) findViewById(R.id.icon);
       this.dividerView = findViewById(R.id.divider);
       this.spinnerView = findViewById(R.id.spinner);
       this.updateTipView = (TextView) findViewById(R.id.update_tip);
       this.contentLayout = (LinearLayout) findViewById(R.id.layout);
       this.hotPointView = findViewById(R.id.hot_point);
       
       int titleResId = a.getResourceId(1, 0);
       if (titleResId > 0) {
           titleView.setText(titleResId);
       }

       // A color of 0 counts as unset, so a fully transparent color given as an attribute is
       // ignored.
       int titleT = a.getColor(3, 0);
       if (titleT != 0) {
           titleView.setTextColor(titleT);
       }
       int summaryResId = a.getResourceId(4, 0);
       int sumarylr = DisplayUtils2.dip2px(context, 17);
       int sumaryr = DisplayUtils2.dip2px(context, 16);
       int sumaryu = DisplayUtils2.dip2px(context, 8);
       int sumaryd = DisplayUtils2.dip2px(context, 16);
       // With a summary the content gets 16dp top and bottom padding; without one it gets 8dp.
       // Left and right stay at 17dp and 16dp.
       if (summaryResId > 0) {
           summaryView.setVisibility(View.VISIBLE);
           summaryView.setText(summaryResId);
           contentLayout.setPadding(sumarylr, sumaryd, sumaryr, sumaryd);
       } else {
           contentLayout.setPadding(sumarylr, sumaryu, sumaryr, sumaryu);
       }
       int summaryT = a.getColor(5, 0);
       if (summaryT != 0) {
           summaryView.setTextColor(summaryT);
       }

       boolean withSwitch = a.getBoolean(6, false);
       switchBar.setVisibility(withSwitch ? View.VISIBLE : View.GONE);
       switchBar.setOnCheckedChangeListener(internalCheckedListener);
       switchBar.setOnClickListener(new OnClickListener() {
           @Override
           public void onClick(View v) {
               // consume event
           }
       });

       a.getBoolean(8, false);

       Drawable drawable = a.getDrawable(0);
       if (drawable != null) {
           iconView.setVisibility(View.VISIBLE);
           iconView.setImageDrawable(drawable);
       }

       // The checker is created only when the switch is shown and not in the layout editor. The
       // class needs a public no-argument constructor and must implement OnPreferenceChecker; any
       // reflection failure leaves the row without a checker.
       if (withSwitch && !isInEditMode()) {
           String className = a.getNonResourceString(2);
           if (!TextUtils.isEmpty(className)) {
               try {
                   final Class<?> clz = getClass().getClassLoader().loadClass(className);
                   Object object = clz.getConstructor().newInstance();
                   setOnPreferenceChecker((OnPreferenceChecker) object);
               } catch (ClassNotFoundException e) {
               } catch (ClassCastException e) {
               } catch (NoSuchMethodException e) {
               } catch (InvocationTargetException e) {
               } catch (InstantiationException e) {
               } catch (IllegalAccessException e) {
               }
           }
       }

       Drawable right_arrow_icon = a.getDrawable(7);
       if(right_arrow_icon != null) {
           rightArrowView.setVisibility(View.VISIBLE);
           rightArrowView.setImageDrawable(right_arrow_icon);
       }

       a.getBoolean(13, false);

       findViewById(R.id.root_view).setBackgroundResource(R.drawable.selector_bg);
       // These run last, so the title and summary colors read from the attributes are replaced by
       // white.
       titleView.setTextColor(0xFFFFFFFF);
       summaryView.setTextColor(0xFFFFFFFF);
       rightArrowView.setColorFilter(0xFF787878, PorterDuff.Mode.MULTIPLY);
       dividerView.setBackgroundColor(0x1A000000);
       
       a.recycle();
   }


    /**
     * Returns false and sets the switch to the opposite value when the checker refuses. Example:
     * the user turns it on, allowCheckChange returns false, and the switch is set back off. With
     * no checker, the value is applied as given.
     */
    protected boolean applyChecked(boolean isSelected) {
        boolean result = true;
        if (switchBar != null && preferenceChecker != null
                && !preferenceChecker.allowCheckChange(getContext(), isSelected)) {
            switchBar.setChecked(!isSelected);
            result = false;
        } else {
            switchBar.setChecked(isSelected);
        }
        return result;
    }

    public void setHotPointVibility(int visibility){
        if(hotPointView != null){
            hotPointView.setVisibility(visibility);
        }
    }

   public void setOnPreferenceChecker(OnPreferenceChecker checker) {
       this.preferenceChecker = checker;
   }

   /**
    * Programmatic changes also go through the checker and can be refused.
    */
   public void setChecked(boolean isSelected) {
       applyChecked(isSelected);
   }

   public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
       this.checkedChangeListener = listener;
   }

   public void setTitle(CharSequence title) {
       titleView.setText(title);
   }

   public void setTitleTextColor(int color){
       titleView.setTextColor(color);
   }

   public void setSummaryTextColor(int color){
       summaryView.setTextColor(color);
   }

   public void setRightArrowColor(int color){
       rightArrowView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
   }

   /**
    * A non-positive id is ignored and leaves the current summary, visibility and padding as they
    * are.
    */
   public void setSummary(int resId) {
       if(summaryView == null)
           return;

       if (resId > 0) {
           summaryView.setVisibility(View.VISIBLE);
           summaryView.setText(resId);
           int sumarylr = DisplayUtils2.dip2px(context, 17);
           int sumaryr = DisplayUtils2.dip2px(context, 16);
           int sumaryd = DisplayUtils2.dip2px(context, 16);
           contentLayout.setPadding(sumarylr, sumaryd, sumaryr, sumaryd);
       }
   }

    /**
     * Empty or null text is ignored rather than clearing the summary.
     */
    public void setSummary(CharSequence text) {
        if(summaryView == null || TextUtils.isEmpty(text))
            return;

        summaryView.setVisibility(View.VISIBLE);
        summaryView.setText(text);
        int sumarylr = DisplayUtils2.dip2px(context, 17);
        int sumaryr = DisplayUtils2.dip2px(context, 16);
        int sumaryd = DisplayUtils2.dip2px(context, 16);
        contentLayout.setPadding(sumarylr, sumaryd, sumaryr, sumaryd);
    }
    /**
     * Called from onDetachedFromWindow; it does nothing when no detach listener is held.
     */
    public void notifyDetached() {
        if (detachListener != null) {
            detachListener.onDetached();
        }
    }

   /**
    * The reflective constructor path casts the created object to this type, so a class named in
    * the attribute must implement it.
    */
   public interface OnPreferenceChecker extends IKeepInProguard {
       boolean allowCheckChange(Context context, boolean isChecked);
   }

    /**
     * Keeps the switch's enabled state in step with the row's.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if(switchBar != null){
            switchBar.setEnabled(enabled);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notifyDetached();
    }

   public SwitchBar getSwitch() {
       return switchBar;
   }

   public TextView getmTitle() {
       return titleView;
   }

   public TextView getmSummary() {
       return summaryView;
   }

   public void setIconView(Drawable d){
       if(d != null) {
           iconView.setVisibility(View.VISIBLE);
           iconView.setImageDrawable(d);
       }
   }

    public void setDividerVisibility(int visibility){
        if(dividerView != null){
            dividerView.setVisibility(visibility);
        }
    }
}
