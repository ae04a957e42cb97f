/*
 * Shows the credit store as a two-column, paged goods grid with the user's current points in a
 * text view. initViews configures the list request and adapter and adds a spacer header. initData
 * loads the first page and shows the points from CreditPrefs. A CreditDynamicReceiver is
 * registered in onCreate and unregistered in onDestroy, and the points text is reread in
 * onRestart.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.credit.core.CreditDynamicReceiver;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.widget.CreditRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

import unnamed.CreditApi;
import unnamed.CreditPrefs;
import unnamed.CreditUtils;
import unnamed.GoodsListParser;
import unnamed.StoreGoodsAdapter;
import unnamed.ViewUtils;

public class StoreListActivity extends CreditBaseActivity {

    Titlebar titlebar;

    PullRecyclerLayout<List<GoodsModel>> goodsList;

    StoreGoodsAdapter storeAdapter;

    TextView pointsTv;

    private int spaceHeight;

    // 积分动态广播接收器
    CreditDynamicReceiver creditReceiver = new StoreCreditReceiver(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_store_list);
        CreditDynamicReceiver.registerCreditReceiver(this, creditReceiver);
    }

    @Override protected void initViews() {
        super.initViews();
        titlebar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        goodsList = (PullRecyclerLayout) ViewUtils.findView(this, R.id.credit_page_layout);
        pointsTv = (TextView) ViewUtils.findView(this, R.id.titlebar_point_tv);

        CreditRecyclerView recyclerView = goodsList.getRecyclerView();
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        goodsList.setNetDataParser(new GoodsListParser(this));
        goodsList.setUrl(CreditApi.Urls.getGoodsListUrl(this));
        goodsList.setRequestParams(CreditUtils.toRequestParams(CreditApi.Params.getGoodsListParams(this)));
        goodsList.setHttpMethod(17);
        goodsList.setLoadMoreEnable(true);
        storeAdapter = new StoreGoodsAdapter(this, recyclerView);
        // 46dp converted to pixels, e.g. 138 px at a density of 3.
        spaceHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());
        final Space space = new Space(this);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight));
        storeAdapter.addHeaderView(space);
        // StoreSpanSizeLookup decides how many of the two spans each adapter position takes, the
        // header's position included.
        gridLayoutManager.setSpanSizeLookup(new StoreSpanSizeLookup(this));
        goodsList.setAdapter(storeAdapter);
    }

    @Override protected void initData() {
        super.initData();
        goodsList.requestFirstPage();
        pointsTv.setText(String.valueOf(CreditPrefs.getCredit(this)));
    }

    @Override protected void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new StoreBackClickListener(this));
        titlebar.getRightView().setOnClickListener(new StoreRightClickListener(this));
    }

    @Override public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Points may have changed while another page was in front, so they are reread from
        // CreditPrefs on restart, not only in initData.
        pointsTv.setText(String.valueOf(CreditPrefs.getCredit(this)));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        CreditDynamicReceiver.unregisterCreditReceiver(this, creditReceiver);
    }
}
