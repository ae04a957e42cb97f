/*
 * Shows the VIP exchange page. For a logged-in user it loads their VIP term through
 * CreditRequester.loadVipInfo. showVipInfo falls back to the goods list when that info or its
 * goodsInfo is null. Logged-out users see a three-column grid of VIP goods, from the GoodsModel
 * cache when present and otherwise from CreditRequester.loadVipGoods. exchangeGoods sends a signed
 * request for the goods selected in vipAdapter, and showFailTips may show a tips dialog that is
 * reused.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.List;

import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.entity.VipModel;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AccountUtils;
import unnamed.CreditApi;
import unnamed.CreditRequester;
import unnamed.CreditManager;
import unnamed.CreditUtils;
import unnamed.DialogUtils;
import unnamed.GoodsExchangeParser;
import unnamed.NetClient;
import unnamed.RequestSigner;
import unnamed.VipGoodsAdapter;
import unnamed.ViewUtils;

/**
 * 会员列表页，呈现会员兑换列表
 */
public class VipListActivity extends CreditBaseActivity {

	private Titlebar titlebar;

    private RecyclerView vipRecycler;
    private TextView redeemTv;

    View listLayout;
    View progressBar;
    private View resultLayout;

    TextView vipTimeNumTv;
    TextView startTimeTv;
    TextView deadlineTv;
    TextView vipNoticeTv;

    VipGoodsAdapter vipAdapter;

    /**
     * Set in handleIntent from AccountUtils; read by the page event in onCreate and by the branch
     * in initData.
     */
    boolean isLogin;

    CreditRequester requester;

    /**
     * Half the screen width after removing 12dp of padding on each side, in pixels.
     */
    int itemWidth;

    String defaultPoints;

    Dialog tipsDialog;

    Dialog exchangeDialogHolder;
    VipExchangeDialog exchangeDialog;
    /**
     * Goods being shown; set from the cache in initData or by showGoodsList.
     */
    List<GoodsModel> vipGoods;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_credit_vip);

        // The page event is sent only when an event logger is set.
        if (CreditManager.getInstance().getEventLogger() != null) {
            Bundle event = new Bundle();
            event.putString("name_s", "CD_vip_page");
            event.putString("flag_s", isLogin ? "login" : "unLogin");
            CreditManager.getInstance().getEventLogger().logEvent(67240565, event);
        }
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        requester = new CreditRequester(this);
        isLogin = AccountUtils.isLoggedIn(this);
    }

    @Override protected void initViews() {
        super.initViews();
        titlebar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        vipRecycler = (RecyclerView) ViewUtils.findView(this, R.id.vip_recyclerviews);
        redeemTv = (TextView) ViewUtils.findView(this, R.id.redeem_tv);
        progressBar = ViewUtils.findView(this, R.id.progress_bar);
        resultLayout = ViewUtils.findView(this, R.id.vip_result_layout);
        listLayout = ViewUtils.findView(this, R.id.vip_list_layout);

        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        vipRecycler.setLayoutManager(gridLayoutManager);

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        final float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm) * 2;
        // E.g. a screen 1080 px wide at density 3: padding is 36 px times 2, or 72, so itemWidth
        // is (1080 - 72) / 2 = 504.
        itemWidth = (int) ((dm.widthPixels - padding) / 2f);

        defaultPoints = getString(R.string.default_points);
    }

    @Override protected void initListeners() {
        super.initListeners();
        titlebar.setOnBackImgClickListener(new VipBackClickListener(this));
        redeemTv.setOnClickListener(new RedeemClickListener(this));
    }

    @Override protected void initData() {
        super.initData();
        // The VIP info views are looked up only for logged-in users, since only showVipInfo writes
        // to them.
        if (isLogin) {
            vipTimeNumTv = (TextView) ViewUtils.findView(this, R.id.vip_time_num_tv);
            startTimeTv = (TextView) ViewUtils.findView(this, R.id.start_time_tv);
            deadlineTv = (TextView) ViewUtils.findView(this, R.id.deadline_tv);
            vipNoticeTv = (TextView) ViewUtils.findView(this, R.id.vip_notice_tv);
            requestVipInfo();
        } else {
            vipGoods = GoodsModel.getVipGoods(this);
            // A null cache triggers a network load; a non-null list, even an empty one, is shown
            // directly.
            if (vipGoods == null) {
                requestVipGoods();
            } else {
                showGoodsList(vipGoods);
            }
        }
    }

    void requestVipGoods() {
        requester.loadVipGoods(new VipGoodsCallback(this));
    }

    /**
     * Hides the progress bar, shows the list and installs a new adapter over the list.
     * exchangeGoods reads the selected goods from this adapter.
     */
    void showGoodsList(List<GoodsModel> list) {
        progressBar.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);
        this.vipGoods = list;
        vipAdapter = new VipGoodsAdapter(this, list);
        vipRecycler.setAdapter(vipAdapter);
    }

    private void requestVipInfo() {
        requester.loadVipInfo(new VipInfoCallback(this));
    }

    void showVipInfo(VipModel vipInfo) {
        // Missing info or goods info falls back to loading the goods list instead of showing the
        // term.
        if (vipInfo == null || vipInfo.goodsInfo == null) {
            requestVipGoods();
            return;
        }
        resultLayout.setVisibility(View.VISIBLE);

        // The same day count fills both the number view and the notice text.
        int day = CreditUtils.parseValidityDays(vipInfo.goodsInfo.validity);
        vipTimeNumTv.setText(String.valueOf(day));
        vipNoticeTv.setText(getString(R.string.vip_notice, day));
        startTimeTv.setText(getString(R.string.vip_start_time, CreditUtils.formatTime(vipInfo.startTime)));
        deadlineTv.setText(getString(R.string.vip_deadline, CreditUtils.formatTime(vipInfo.endTime)));
    }

    @Override public String getPageName() {
        return getClass().getSimpleName();
    }

	/**
	 * Field initializers run at construction, so this listener exists before any method can build
	 * the tips dialog.
	 */
	private View.OnClickListener tipsDialogListener = new TipsDialogClickListener(this);

	/**
	 * Does nothing until showGoodsList has created an adapter and an item is selected.
	 * VipExchangeCallback receives the selected model.
	 */
	final void exchangeGoods() {
		if (vipAdapter == null) {
			return;
		}
		final GoodsModel model = vipAdapter.getSelectedGoods();
		if (model == null) {
			return;
		}
		NetClient.getInstance(this)
				.newRequestBuilder()
				.url(CreditApi.Urls.getExchangeUrl(this))
				.requestType(17)
				.params(CreditApi.Params.buildExchangeParams(this, model))
				.signer(new RequestSigner(this))
				.parser(new GoodsExchangeParser(this))
				.callback(new VipExchangeCallback(this, model))
				.build()
				.execute();
	}

	/**
	 * A new dialog is built on every call, and its confirm action goes to
	 * VipExchangeConfirmListener.
	 */
	void showExchangeDialog(GoodsModel model) {
		exchangeDialog = new VipExchangeDialog(this, model, new VipExchangeConfirmListener(this));
		DialogUtils.showDialog(exchangeDialog);
	}

	View.OnClickListener exchangeClickListener = new ExchangeClickListener(this);

	final void showFailTips() {
		// Shown only when config value 21 equals -1. The dialog is built once and then reused; its
		// first button has no listener and its second uses tipsDialogListener.
		if (CreditManager.getInstance().getConfigValue(21) == -1) {
			if (tipsDialog == null) {
				tipsDialog = CreditUtils.createTipsDialog(this, getString(R.string.credit_exchanged_tips_title),
						getString(R.string.credit_exchanged_faile), getString(R.string.get_credit_score),
						new View.OnClickListener[]{null, tipsDialogListener});
			}
			DialogUtils.showDialog(tipsDialog);
		}
	}

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
