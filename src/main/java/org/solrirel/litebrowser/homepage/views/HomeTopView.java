/*
 * Builds the home page's top banner from a layout, with a title text and an icon that opens the
 * theme settings screen. The title's shadow is set once, from the theme type, at construction.
 * getmHomePageTopView exposes the inner frame that HomePageAdapter themes.
 */
package org.solrirel.litebrowser.homepage.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.main.MainUiController;
import org.solrirel.litebrowser.main.SafetyApplication;
import org.solrirel.litebrowser.theme.ThemeSettingActivity;

import unnamed.AppSettings;
import unnamed.StatsReporter2;

public class HomeTopView extends FrameLayout {

	private final String tag = "HomeTopView";

    private Context context;
	private FrameLayout topLayout;
	private ImageView themeGuideIcon;
	private TextView titleView;
	private MainUiController uiController;

    public HomeTopView(Context context) {
        super(context);
    	this.context = context;

    	LayoutInflater.from(context).inflate(R.layout.layout_home_page_top_view, this);

        // Full width, with a height that wraps the inflated content.
        this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        topLayout = (FrameLayout)findViewById(R.id.id_framelayout_layout_home_page_top_view);

        themeGuideIcon = (ImageView)findViewById(R.id.id_theme_homa_page_guide);
		// A tap starts ThemeSettingActivity and then logs a stats event naming the home page as
		// the source.
		themeGuideIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(HomeTopView.this.context != null ){
					Intent intent = new Intent(HomeTopView.this.context,ThemeSettingActivity.class);
					HomeTopView.this.context.startActivity(intent);
                    StatsReporter2.logStringEvent(67262581,"name_s", "theme_setting_from_homepage");
				}
			}
		});

		titleView = (TextView)findViewById(R.id.tv_home_top_title);
		// Theme type 1 gets a black shadow of radius 15; any other type gets radius 0, which
		// removes the shadow layer.
		if (AppSettings.getInstance(SafetyApplication.getAppContext()).getThemeType()==1){
			titleView.setShadowLayer(15, 0, 0, Color.BLACK);
		}else{
			titleView.setShadowLayer(0, 0, 0, Color.BLACK);
 		}
    }

	public FrameLayout getmHomePageTopView() {
		return topLayout;

	}

	public void setMainUiController(MainUiController controller){
		this.uiController = controller;
	}

	public TextView getTopTitle(){
		return titleView;
	}
}
