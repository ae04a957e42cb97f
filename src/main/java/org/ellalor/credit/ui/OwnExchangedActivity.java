/*
 * Lists the user's past exchanges as a paged, pull-to-refresh list and opens an order's detail
 * page when an item is tapped. initViews wires the list's URL, parameters, parser, adapter, empty
 * view and dividers, and initData requests the first page. needRefresh makes the list reload each
 * time the page resumes after a pause.
 */
package org.ellalor.credit.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.widget.CreditDividerDecoration;
import org.ellalor.credit.widget.CreditRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

import unnamed.CreditApi;
import unnamed.CreditManager;
import unnamed.CreditUtils;
import unnamed.ListDataParser;
import unnamed.RecyclerListAdapter;
import unnamed.ViewUtils;

/**
 * 已兑换列表
 */
public class OwnExchangedActivity extends CreditBaseActivity {

    Titlebar titlebar;

    PullRecyclerLayout<List<CreditExchangeModel>> exchangeList;

    RecyclerListAdapter<CreditExchangeModel> exchangedAdapter;

    /**
     * Set on every pause and consumed on the next resume. It starts false, so the first resume
     * after creation does not refresh on top of the first-page request.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_own_exchanged);

        CreditManager.getInstance().getPageRecorder().record(10);
    }

    @Override
    protected void initViews() {
        super.initViews();

        titlebar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        exchangeList = (PullRecyclerLayout) ViewUtils.findView(this, R.id.credit_page_layout);

        CreditRecyclerView recyclerView = exchangeList.getRecyclerView();
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        exchangeList.setNetDataParser(new ListDataParser<>(this, 3));
        exchangeList.setUrl(CreditApi.Urls.getExchangedListUrl(this));
        exchangeList.setRequestParams(CreditUtils.toRequestParams(CreditApi.Params.getExchangedListParams(this)));
        exchangeList.setHttpMethod(17);
        // Load-more is enabled here, so pages after the first can be requested.
        exchangeList.setLoadMoreEnable(true);
        exchangedAdapter = new RecyclerListAdapter<CreditExchangeModel>(this, recyclerView, R.layout.cd_item_order);
        exchangeList.setAdapter(exchangedAdapter);
        exchangeList.setEmptyLayoutResource(R.layout.widget_credit_exchanged_empty);
        exchangeList.setEmptyViewClickListener(new ExchangedEmptyClickListener(this));
        final CreditDividerDecoration dividerItemDecoration = new CreditDividerDecoration(this);
        dividerItemDecoration.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.credit_line_height));
        dividerItemDecoration.setDividerMode(1);
        dividerItemDecoration.setDividerColor(getResources().getColor(R.color.credit_line_color));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Taps go to OwnExchangedClickListener, which opens the order detail for the tapped model.
        exchangedAdapter.setOnItemClickListener(new OwnExchangedClickListener(this));
    }

    @Override
    protected void initData() {
        super.initData();
        exchangeList.requestFirstPage();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new OwnExchangedBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before refreshing, so each resume after a pause triggers exactly one
        // refresh.
        if (needRefresh) {
            needRefresh = false;
            exchangeList.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.needRefresh = true;
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
