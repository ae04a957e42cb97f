/*
 * Shows a fixed three-row settings list for the privacy lock and turns each tap into the matching
 * flow. onCreate wires the title bar's back button, binds ItemAdapter to the ListView and fills
 * the shared items list through loadItems. The adapter reads that same list for its counts and
 * rows. onItemClick dispatches on each row's type code: rows 0 and 2 open PatternActivity with set
 * types 5 and 4, row 1 opens PrivacyQuestionSetActivity with open type 3, and row 2 first asks for
 * confirmation in a checkbox dialog. Because the class extends PrivacyBaseActivity, its onStart
 * may send the user to the pattern screen first.
 */
package org.solrirel.litebrowser.password.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogCallback;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.widgets.TitleBar;

import unnamed.StatsReporter2;
import unnamed.ThemeManager;

public class PasswordManagerActivity extends PrivacyBaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private ItemAdapter adapter;
    /**
     * Backing list for ItemAdapter. It is filled once in onCreate and never trimmed, so row
     * positions 0 to 2 match the type codes set in loadItems.
     */
    private ArrayList<PasswordItem> items = new ArrayList<>();
    private Context appContext;
    private FrameLayout frameLayout;
    private TitleBar titleBar;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_manager);
        appContext = getApplicationContext();
        frameLayout= (FrameLayout) findViewById(R.id.id_framelayout_activity_password_manager);
        titleBar= (TitleBar) findViewById(R.id.id_titlebar_password_manager);
        // The back control lives inside the TitleBar layout, so it is looked up on titleBar.
        // Tapping it only finishes this screen and does not touch the lock state.
        View back = titleBar.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordManagerActivity.this.finish();
            }
        });
        listView= (ListView) findViewById(R.id.lv_password_manager);
        inflater=LayoutInflater.from(this);
        adapter=new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // loadItems runs after setAdapter, so its notifyDataSetChanged refreshes a list that is
        // already bound.
        loadItems();

        // This registration is paired with onActivityResume and onActivityDestroy in the lifecycle
        // methods below.
        ThemeManager.getInstance().registerActivity(this);
        applyTheme();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThemeManager.getInstance().onActivityResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ThemeManager.getInstance().onActivityDestroy(this);
    }

    /**
     * Appends three rows with the type codes 0, 1 and 2 that onItemClick switches on. No summary
     * is set, so getView hides the summary line of every row. Each call appends three more rows,
     * so it must run only once per activity.
     */
    private void loadItems() {
        PasswordItem changePassword=new PasswordItem();
        changePassword.type=0;
        changePassword.title=appContext.getString(R.string.title_change_password);
        items.add(changePassword);

        PasswordItem changePasswordQuestion=new PasswordItem();
        changePasswordQuestion.type=1;
        changePasswordQuestion.title=appContext.getString(R.string.title_change_privacy_answer);
        items.add(changePasswordQuestion);

        PasswordItem deletePassword=new PasswordItem();
        deletePassword.type=2;
        deletePassword.title=appContext.getString(R.string.title_delete_password);
        items.add(deletePassword);

        if (adapter!=null) adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter!=null) {
            // position comes straight from the ListView, so it indexes items directly. A type
            // outside 0 to 2 matches no case, and the tap does nothing.
            PasswordItem item=adapter.getItemAt(position);
            Intent intent=null;
            switch (item.type){
                case 0:
                        intent=new Intent(appContext,PatternActivity.class);
                    // Set type 5 makes PatternActivity ask for the current pattern and, on a
                    // match, switch to setting a new one.
                    intent.putExtra("key_pattern_set_type", 5);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "lock_change_from_setting");
                    break;
                case 1:
                    intent=new Intent(appContext,PrivacyQuestionSetActivity.class);
                    intent.putExtra("key_open_type", 3);
                    startActivity(intent);
                    StatsReporter2.logStringEvent(67262581, "name_s", "lock_password_question_from_setting");
                    break;
                case 2:
                    // Deletion starts only from the right button; the left button and cancel leave
                    // everything unchanged.
                    DialogUtils.showCheckboxDialog(this,
                            appContext
                                    .getString(R.string.dialog_title),
                            appContext.getString(R.string.password_dialog_message),
                            R.string.cancel,
                            R.string.common_yes,
                            new DialogCallback() {
                                @Override
                                public void onLeftClick() {
                                }

                                @Override
                                public void onRightClick() {
                                    Intent intent = new Intent(appContext, PatternActivity.class);
                                    // Set type 4 makes PatternActivity check the current pattern,
                                    // then reset the privacy settings and open SettingActivity.
                                    intent.putExtra("key_pattern_set_type", 4);
                                    startActivity(intent);
                                    StatsReporter2.logStringEvent(67262581, "name_s", "lock_password_delete_from_setting");
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    break;
            }
        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PasswordItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // A row is inflated, and its two TextViews cached in the tag, only when the ListView
            // offers no recycled view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.lite_browser_data_clear_item, parent,false);
                viewHolder = new ItemViewHolder();
                viewHolder.titleView = (TextView) convertView
                        .findViewById(R.id.id_data_name);
                viewHolder.summaryView = (TextView)convertView.findViewById(R.id.id_data_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }

            PasswordItem item = getItemAt(position);
            viewHolder.titleView.setText(item.title);
            // A null or empty summary is collapsed with GONE so the row shows only its title. The
            // else branch must restore VISIBLE, because a recycled view may arrive hidden.
            if (item.summary==null || item.summary.isEmpty()){
                viewHolder.summaryView.setVisibility(View.GONE);
            }else {
                viewHolder.summaryView.setVisibility(View.VISIBLE);
                viewHolder.summaryView.setText(item.summary);
            }

            // The text views are registered on every bind, recycled ones included, so each row
            // shown picks up the theme text color.
            ThemeManager.getInstance().registerView(viewHolder.titleView, ThemeManager.ThemeKeys.themeTextColor);
            ThemeManager.getInstance().registerView(viewHolder.summaryView, ThemeManager.ThemeKeys.themeTextColor);
            ThemeManager.getInstance().registerView(viewHolder.titleView, ThemeManager.ThemeKeys.themeTextColor);
            ThemeManager.getInstance().registerView(viewHolder.summaryView,
                    ThemeManager.ThemeKeys.themeTextColor);
            return convertView;
        }
    }


    private static class ItemViewHolder {
        TextView titleView;
        TextView summaryView;
    }

    /**
     * Registers the root container and the title bar for background theming. It needs frameLayout
     * and titleBar already found, which onCreate does before calling it.
     */
    private void applyTheme() {
        ThemeManager.getInstance().registerView(frameLayout, ThemeManager.ThemeKeys.themeBackGroundBG);
        ThemeManager.getInstance().registerView(titleBar, ThemeManager.ThemeKeys.themeTittleBarBG);
    }

    /**
     * Plain row model; type is the dispatch code read in onItemClick, and summary is optional.
     */
    private static class PasswordItem{
        String title;
        String summary;
        int type;
    }
}
