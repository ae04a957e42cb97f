/*
 * Shows one exchange order: a header chosen by order type, plus a table of extra key/value fields.
 * The page opens either with a full CreditExchangeModel or with just an order id. A model is drawn
 * at once and then reloaded from the server by its orderId; an id alone shows a loading dialog
 * until the request returns. loadOrder sends a signed request whose parsed result goes to
 * OrderDetailCallback. refreshDetail redraws from exchangedModel and clears the table first, so a
 * repeat call does not duplicate rows.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Map;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.widget.Titlebar;

import unnamed.CreditApi;
import unnamed.CreditManager;
import unnamed.NetClient;
import unnamed.OrderDetailParser;
import unnamed.RequestSigner;
import unnamed.ViewUtils;

public class OrderDetailActivity extends CreditBaseActivity {

    Titlebar titlebar;

    ViewStub headerCardStub;

    ViewStub headerAdStub;

    TableLayout extLayout;

    TextView lookGoodsDetailTv;

    TextView cardCodeTv;

    TextView cardCodeValueTv;

    /**
     * Right padding of each key cell, in pixels. It is set in initData before refreshDetail runs,
     * and refreshDetail reads it through addExtRow.
     */
    int valuePadding;

    CreditExchangeModel exchangedModel;

    String orderId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_order_detail);
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Either extra may be absent; initData uses the model when present and falls back to
        // order_id otherwise.
        exchangedModel = intent.getParcelableExtra("exchanged_model");
        orderId = intent.getStringExtra("order_id");
    }

    @Override protected void initViews() {
        super.initViews();
        titlebar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        lookGoodsDetailTv = (TextView) ViewUtils.findView(this, R.id.look_goods_detail_tv);
        headerCardStub = (ViewStub) ViewUtils.findView(this, R.id.order_header_card_stub);
        headerAdStub = (ViewStub) ViewUtils.findView(this, R.id.order_header_ad_stub);
        extLayout = (TableLayout) ViewUtils.findView(this, R.id.order_ext_layout);

        titlebar.setOnBackImgClickListener(new OrderDetailBackClickListener(this));
        lookGoodsDetailTv.setOnClickListener(new LookGoodsDetailClickListener(this));
    }

    @Override protected void initData() {
        super.initData();
        valuePadding = getResources().getDimensionPixelOffset(R.dimen.credit_dp_15);

        if (exchangedModel != null) {
            refreshDetail();
            loadOrder(exchangedModel.orderId);
        } else {
            showLoadingDialog("");
            loadOrder(orderId);
        }
    }

    @Override public String getPageName() {
        return getClass().getSimpleName();
    }

    /**
     * The request is signed by RequestSigner and parsed by OrderDetailParser, and its result
     * reaches the page only through OrderDetailCallback.
     */
    private void loadOrder(String orderId) {
        NetClient.getInstance(this)
                .newRequestBuilder()
                .url(CreditApi.Urls.getOrderDetailUrl(this))
                .requestType(17)
                .params(CreditApi.Params.getOrderDetailParams(this, orderId))
                .signer(new RequestSigner(this))
                .parser(new OrderDetailParser(this))
                .callback(new OrderDetailCallback(this))
                .build()
                .execute();
    }

    /**
     * Builds one table row: a key cell padded on the right by valuePadding, and a value cell
     * capped at two lines with 1.2 line spacing. Both cells get 14sp sans-serif-light, set after
     * the text appearance so these values override the style.
     */
    private void addExtRow(Map.Entry<String, String> entry) {
        final TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 10dp gap below each row.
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

    final void refreshDetail() {
        if (exchangedModel == null) {
            return;
        }
        final int fixedStub = CreditManager.getInstance().getConfigValue(16);
        // Type 1 inflates the ad header and type 5 the card header; any other type shows no
        // header. The inflate listener must be set before setVisibility, because making a ViewStub
        // visible inflates it and runs the listener inside that call.
        if (exchangedModel.type == 1) {
            headerAdStub.setOnInflateListener(new AdStubInflateListener(this, fixedStub));
            headerAdStub.setVisibility(View.VISIBLE);
        } else if (exchangedModel.type == 5) {
            headerCardStub.setOnInflateListener(new CardStubInflateListener(this, fixedStub));
            headerCardStub.setVisibility(View.VISIBLE);
            // cardCodeValueTv is assigned by the card stub's inflate listener, run by setVisibility.
            if (exchangedModel.extParam != null) {
                // The card code comes from the hidden ig_card_code field, which the table loop
                // below skips.
                cardCodeValueTv.setText(exchangedModel.extParam.get("ig_card_code"));
            }
        }
        if (exchangedModel == null || exchangedModel.extParam == null) {
            return;
        }
        // Clearing first keeps a repeat refresh from appending a second copy of every row.
        if (extLayout.getChildCount() > 0) {
            extLayout.removeAllViews();
        }
        // 以 "ig_" 开头的字段不展示
        for (Map.Entry<String, String> entry : exchangedModel.extParam.entrySet()) {
            // Rows follow the iteration order of extParam, e.g. {ig_card_code, price} shows only a
            // price row.
            if (entry.getKey().startsWith("ig_")) {
                continue;
            }
            addExtRow(entry);
        }
    }
}
