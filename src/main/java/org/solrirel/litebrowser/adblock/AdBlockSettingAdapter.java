/*
 * Drives the ad-block settings screen as a RecyclerView with a fixed shape. Position 0 is a header
 * showing the total blocked count. Position 1 holds the block and prompt switches and a link to
 * the marked-ad manager. Each later position shows one MarkedAdItem, offset by two. Switch taps
 * write straight to AppSettings and notify the listener. clearItems resets the count and sets a
 * flag, so the next header bind plays a spin animation. The listener and that flag are static and
 * shared by all instances.
 */
package org.solrirel.litebrowser.adblock;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.alex.analytics.Analytics;
import org.solrirel.litebrowser.R;
import org.solrirel.litebrowser.dialog.DialogUtils;
import org.solrirel.litebrowser.widgets.NumberAnimTextView;
import org.solrirel.litebrowser.widgets.SwitchBar;

import unnamed.AppSettings;
import unnamed.StatsReporter2;
import unnamed.ThemeManager;

public class AdBlockSettingAdapter extends RecyclerView.Adapter {
    /**
     * These values are view types. getItemViewType maps positions 0 and 1 to the first two and
     * every other position to ITEM_BOTTOM.
     */
    private static final int HEADER_TOP = 1;
    private static final int CENTER_SWITCH = 2;
    private static final int ITEM_BOTTOM = 3;

    // Digits per step when shrinking the header count text
    private static final int CHAR_MAX_COUNT = 3;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Static so the static SwitchHolder can reach it. Each new adapter overwrites it.
     */
    private static AdBlockSwitchListener listener;
    /**
     * Expected to hold MarkedAdItem objects, because bind casts each entry to that type.
     */
    private List<Object> items;

    /**
     * Set by clearItems and consumed by the next header bind, which plays the clear animation and
     * resets the flag.
     */
    private static boolean clearAnimPending = false;

    public AdBlockSettingAdapter(Context context, AdBlockSwitchListener switchListener) {
        super();

        this.context = context;
        inflater = LayoutInflater.from(context);

        listener = switchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case HEADER_TOP: {
                View view = inflater.inflate(R.layout.adblock_setting_header, parent, false);
                viewHolder = new HeaderHolder(view, context);

                // The theme filter is applied to the header container once at creation. The bind
                // step may apply it again to the whole row.
                ThemeManager.getInstance().applyViewTheme(
                        ((HeaderHolder) viewHolder).getContainer(),
                        ThemeManager.ThemeKeys.themeBGFilterColor);
            }
            break;
            case CENTER_SWITCH: {
                View view = inflater.inflate(R.layout.adblock_setting_center, parent, false);
                viewHolder = new SwitchHolder(context, view);
            }
            break;
            case ITEM_BOTTOM: {
                View view = inflater.inflate(R.layout.adblock_setting_item, parent, false);
                viewHolder = new ItemHolder(view);
            }
            break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        long blocksCount = 0;

        if (holder instanceof HeaderHolder) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // The count comes from AppSettings on every bind, not from items, so it is independent
            // of the per-site totals listed below.
            blocksCount = AppSettings.getInstance(context).getAdBlockedCount();

            String countStr = String.valueOf(blocksCount);
            int totalChars = countStr.length();

            // Text size starts at 45 sp and shrinks by 0.8 for each further group of three digits.
            // A 7-digit count loops for i = 3 and i = 6, giving 45 × 0.8 × 0.8 = 28.8 sp.
            int initialTextSize = 45;
            if (totalChars > 3) {
                int i = CHAR_MAX_COUNT;
                float ratio = 0.8f;
                float textSize = (float) initialTextSize;

                for (; i < totalChars; i += CHAR_MAX_COUNT) {
                    // The check comes before the multiply, so the size can end just under 12. The
                    // sixth step gives about 11.8 sp, which needs at least 19 digits.
                    if (textSize < 12) {
                        break;
                    }
                    textSize *= ratio;
                }

                // For counts of up to three digits the text size is not set here.
                headerHolder.blockCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            headerHolder.blockCount.setDuration(1500);
            // The text already shown is the starting value, so a rebound header animates from what
            // it last displayed.
            CharSequence originalText = headerHolder.blockCount.getText();

            // After a clear, both rings spin in opposite directions for 1.5 s while the count
            // animates from its old text to the new value. The clear toast shows when the spin
            // ends.
            if (clearAnimPending) {
                ObjectAnimator t1 = ObjectAnimator.ofFloat(headerHolder.circleIn, "rotation", 0, -720);
                ObjectAnimator t2 = ObjectAnimator.ofFloat(headerHolder.circleOut, "rotation", 0, 720);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(t1, t2);
                set.setDuration(1500);
                set.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        DialogUtils.showToast(context,
                                context.getString(R.string.adblock_clear),
                                Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                set.start();

                headerHolder.blockCount.setEnableAnim(true);
                headerHolder.blockCount.animateFromTo(
                        originalText.toString(), countStr);

                // Reset here so that only the first header bind after clearItems plays the
                // animation.
                clearAnimPending = false;
            } else if (!originalText.toString().equals(countStr)) {
                headerHolder.blockCount.setEnableAnim(false);
                headerHolder.blockCount.animateFromTo("0", countStr);
            }

            // The header background follows the block setting: the enabled colour with the theme
            // filter, or a separate closed colour.
            if (AppSettings.getInstance(context).isAdBlockEnabled()) {
                Drawable drawable = context.getResources().getDrawable(R.color.ad_block_bg);
                headerHolder.itemView.setBackgroundDrawable(drawable);
                ThemeManager.getInstance().applyViewTheme(
                        ((HeaderHolder) holder).itemView, ThemeManager.ThemeKeys.themeBGFilterColor);
            } else {
                headerHolder.itemView.setBackgroundResource(R.color.ad_block_setting_top_bg_close);
            }
        }

        if (holder instanceof SwitchHolder) {
            SwitchHolder switchHolder = (SwitchHolder) holder;
            switchHolder.updateSwitches(
                    AppSettings.getInstance(context).isAdBlockEnabled(),
                    AppSettings.getInstance(context).isToastWhenBlocked());

            // The list title is shown only when there is at least one marked site.
            if (items == null || items.size() == 0) {
                switchHolder.setTitleVisibility(View.GONE);
            } else {
                switchHolder.setTitleVisibility(View.VISIBLE);
            }
        }

        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // Item rows start at position 2, so position 2 reads items[0].
            MarkedAdListAdapter.MarkedAdItem item = (MarkedAdListAdapter.MarkedAdItem) items.get(position - 2);
            itemHolder.urlName.setText(item.siteName);
            itemHolder.count.setText(String.valueOf(item.blockCount));
            // The last row hides its divider.
            itemHolder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEADER_TOP;
        } else if (position == 1) {
            return CENTER_SWITCH;
        } else {
            return ITEM_BOTTOM;
        }
    }

    @Override
    public int getItemCount() {
        // Count the header and switch
        return items != null ? (items.size() + 2) : 2;
    }

    /**
     * The list is stored by reference, so clearItems later empties the caller's list as well.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }

        // The stored count is zeroed before notifying, so the header rebind reads 0 and animates
        // to it.
        AppSettings.getInstance(context).setAdBlockedCount(context, 0L);

        clearAnimPending = true;
        notifyDataSetChanged();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView urlName;
        TextView count;
        View divider;

        public ItemHolder(View itemView) {
            super(itemView);

            urlName = (TextView) itemView.findViewById(R.id.url_name);
            count = (TextView) itemView.findViewById(R.id.count);
            divider = itemView.findViewById(R.id.item_divider);
        }
    }

    /**
     * Click listeners are registered on the three row frames only.
     */
    static class SwitchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        Context context;
        FrameLayout blockRow;
        FrameLayout blockPromptRow;
        FrameLayout markRow;
        TextView title;
        SwitchBar blockSwitch;
        SwitchBar promptSwitch;

        public SwitchHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;

            blockRow = (FrameLayout) itemView.findViewById(R.id.fl_ad_block_setting_block);
            blockPromptRow = (FrameLayout) itemView.findViewById(R.id.fl_ad_block_setting_block_prompt);
            markRow = (FrameLayout) itemView.findViewById(R.id.fl_ad_block_setting_mark);
            title = (TextView) itemView.findViewById(R.id.list_title);

            blockSwitch = (SwitchBar) itemView.findViewById(R.id.switch_ad_block_setting_block);
            promptSwitch = (SwitchBar) itemView.findViewById(R.id.switch_ad_block_setting_prompt);

            blockRow.setOnClickListener(this);
            blockPromptRow.setOnClickListener(this);
            markRow.setOnClickListener(this);
        }

        private void setTitleVisibility(int visibility) {
            title.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.switch_ad_block_setting_block:
                case R.id.fl_ad_block_setting_block:
                    toggleBlock();
                    break;
                case R.id.fl_ad_block_setting_block_prompt:
                case R.id.switch_ad_block_setting_prompt:
                    togglePrompt();
                    break;
                // A bare Intent is started from the holder's context. Android refuses that from a
                // non-activity context unless the new-task flag is set.
                case R.id.fl_ad_block_setting_mark: {
                    Intent intent = new Intent(context, MarkedAdManageActivity.class);
                    context.startActivity(intent);

                    StatsReporter2.logStringEvent(67262581,
                            "name_s",
                            "ad_block_mark_from_setting");
                }
                break;
            }
        }

        /**
         * Turning blocking on starts a hosts download only when no hosts file exists yet. Turning
         * it off also unchecks the prompt switch, and if the toast setting was on, turns it off
         * and notes that for logging.
         */
        private void toggleBlock() {
            // Rules are cleared on every toggle, whether it turns blocking on or off.
            AdBlockStore.getInstance(context).clearRules();

            // The new state is the inverse of what the switch shows, so the switch and AppSettings
            // must stay in step. updateSwitches on bind restores both from settings.
            boolean oldChecked = blockSwitch.isChecked();
            blockSwitch.setChecked(!oldChecked);
            AppSettings.getInstance(context).setAdBlockEnabled(!oldChecked);

            boolean toastSwitched = false;
            if (!oldChecked) {
                AdBlockHostsManager hostsManager = AdBlockHostsManager.getInstance(context);
                if (!hostsManager.hasHostsFile()) {
                    hostsManager.updateHosts();
                }
            } else {
                promptSwitch.setChecked(false);
                if (AppSettings.getInstance(context).isToastWhenBlocked()) {
                    toastSwitched = true;
                    AppSettings.getInstance(context).setToastWhenBlocked(false);
                }
            }

            // The listener is notified after the settings are saved, with the new state.
            listener.onSwitchChanged(!oldChecked);

            if (!oldChecked) {
                Analytics.getInstance().logEvent("set_adBlock", "set_adBlock_close", "set_adBlock_open");//开启免广告
            } else {
                Analytics.getInstance().logEvent("set_adBlock", "set_adBlock_open", "set_adBlock_close");//关闭免广告
                if (toastSwitched) {
                    Analytics.getInstance().logEvent("set_adBlock_tips", "set_adBlock_tips_open", "set_adBlock_tips_close");//关闭免广告提示
                }
            }
        }

        private void togglePrompt() {
            // The prompt can be toggled only while blocking is on. Otherwise taps do nothing.
            if (blockSwitch.isChecked()) {
                boolean oldChecked = promptSwitch.isChecked();

                promptSwitch.setChecked(!oldChecked);
                AppSettings.getInstance(context).setToastWhenBlocked(!oldChecked);

                if (!oldChecked) {
                    Analytics.getInstance().logEvent("set_adBlock_tips", "set_adBlock_tips_close", "set_adBlock_tips_open");//开启免广告提示
                } else {
                    Analytics.getInstance().logEvent("set_adBlock_tips", "set_adBlock_tips_open", "set_adBlock_tips_close");//关闭免广告提示
                }
            }
        }

        /**
         * Sets both switches without writing settings, so bind can restore them from stored state.
         */
        private void updateSwitches(boolean checkBlock, boolean checkPrompt) {
            blockSwitch.setChecked(checkBlock);
            promptSwitch.setChecked(checkPrompt);
        }
    }

    /**
     * The container is kept so the theme can be applied to it once at creation.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        NumberAnimTextView blockCount;
        ImageView circleIn;
        ImageView circleOut;
        LinearLayout container;
        Context context;

        public HeaderHolder(View itemView,Context context) {
            super(itemView);

            this.context = context;
            container = (LinearLayout) itemView.findViewById(R.id.id_linearlayout_adblock_setting_header);

            blockCount = (NumberAnimTextView) itemView.findViewById(R.id.block_count);
            circleIn = (ImageView) itemView.findViewById(R.id.iv_adblock_setting_header_circle_in);
            circleOut = (ImageView) itemView.findViewById(R.id.iv_adblock_setting_header_circle_out);
        }

        public LinearLayout getContainer() {
            return container;
        }
    }
}
