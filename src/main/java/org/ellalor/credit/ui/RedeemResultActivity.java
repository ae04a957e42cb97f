/*
 * Shows the result of an exchange as a table of the exchange's extra fields, taken from the
 * exchange_model extra with no network request. initViews finds the table, sets valuePadding and
 * labels the title bar's right view. initListeners wires the back and done clicks, and initData
 * fills the table. Keys starting with ig_ are hidden, and a missing model or extParam leaves the
 * table empty.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Map;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.widget.Titlebar;

import unnamed.ViewUtils;

/**
 * 兑换结果页
 */
public class RedeemResultActivity extends CreditBaseActivity {

    private Titlebar titlebar;

    /**
     * Parcelable read from the exchange_model extra; null when the extra is absent.
     */
    private CreditExchangeModel redeemModel;

    TableLayout extLayout;

    int valuePadding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_redeem_result);
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        redeemModel = intent.getParcelableExtra("exchange_model");
    }

    @Override protected void initViews() {
        super.initViews();
        titlebar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        extLayout = (TableLayout) ViewUtils.findView(this, R.id.order_ext_layout);

        // Must be set before initData adds rows, since addExtRow reads it.
        valuePadding = getResources().getDimensionPixelOffset(R.dimen.credit_dp_15);
        ((TextView) titlebar.getRightView()).setText(R.string.get_credit_task_done);
    }

    @Override protected void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new RedeemBackClickListener(this));
        titlebar.getRightView().setOnClickListener(new RedeemDoneClickListener(this));
    }

    @Override protected void initData() {
        super.initData();

        // Each non-ig_ entry becomes one row in map iteration order, e.g. {ig_x, code} yields a
        // single code row.
        if (redeemModel != null && redeemModel.extParam != null) {
            for (Map.Entry<String, String> entry : redeemModel.extParam.entrySet()) {
                if (entry.getKey().startsWith("ig_")) {
                    continue;
                }
                addExtRow(entry);
            }
        }
    }

    @Override public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Same row layout as the order detail table: a key cell padded by valuePadding, and a value
     * cell limited to two lines. Both use 14sp sans-serif-light, overriding the size from the text
     * appearance.
     */
    private void addExtRow(Map.Entry<String, String> entry) {
        final TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10dp space under each row.
        tableParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.credit_dp_10);
        // 创建 key
        TextView keyTv = new TextView(this);
        keyTv.setTextAppearance(this, R.style.creditOrderKeyText);
        keyTv.setPadding(0, 0, valuePadding, 0);
        keyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        keyTv.setText(entry.getKey());
        keyTv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        tableRow.addView(keyTv);
        // 创建 value
        TextView valueTv = new TextView(this);
        valueTv.setTextAppearance(this, R.style.creditOrderValueText);
        valueTv.setText(entry.getValue());
        valueTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        valueTv.setMaxWidth(0);
        valueTv.setMaxLines(2);
        valueTv.setLineSpacing(0, 1.2f);
        valueTv.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        tableRow.addView(valueTv);
        // 添加到table中
        extLayout.addView(tableRow, tableParam);
    }
}
