/*
 * Shows one goods item and lets the user spend credit to exchange it. handleIntent takes either a
 * full model or just an id; initData shows the model directly or requests it by id. showGoods
 * fills the banner, texts and exchange button, and exchangeGoods sends the signed exchange
 * request. The dialog methods (card code, not enough credit, per-user limit, exchange tips) are
 * package-visible, so the listeners and parsers built with this activity can call them. The
 * exchanged-tips dialog is rebuilt on every call, while the others are built once and reused.
 */
package org.ellalor.credit.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.credit.entity.CreditExchangeModel;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.GoodsModel;
import org.ellalor.credit.widget.BannerView;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AccountUtils;
import unnamed.CreditApi;
import unnamed.CreditManager;
import unnamed.CreditUtils;
import unnamed.DialogUtils;
import unnamed.GoodsDetailParser;
import unnamed.GoodsExchangeParser;
import unnamed.NetClient;
import unnamed.RequestSigner;
import unnamed.RewardVideoConfig;
import unnamed.ViewUtils;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends CreditBaseActivity {

    /**
     * Intent
     */
    int goodsId;

    private Dialog limitDialog;

    boolean loggedIn;

    /**
     * 交互控件
     */
    Titlebar titleBar;
    BannerView bannerView;
    Dialog exchangedTipsDialog;
    TextView nameTv;
    TextView scoreTv;
    TextView soldTv;
    TextView introduceTv;
    Button exchangeBtn;

    /**
     * 接口数据
     */
    GoodsModel goodsModel;


    Dialog tipsDialog;

    /**
     * 卡号请求框
     */
    Dialog cardCodeDialog;

    /**
     * 积分不足Dialog
     */
    Dialog notEnoughDialog;

    /**
     * 兑换内容
     */
    String exchangeContent;

    CreditExchangeModel exchangeModel;

    View.OnClickListener exchangeConfirmListener = new ExchangeConfirmListener(this);

    private View.OnClickListener cardCodeClickListener = new CardCodeClickListener(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_goods_detail);

        loggedIn = AccountUtils.isLoggedIn(this);
        CreditManager.getInstance().getStatHandler()
                .onEvent(loggedIn ? 122 : 123);
        if(CreditManager.getInstance().getEventLogger() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("name_s", "CD_goods_page");
            bundle.putString("flag_s", loggedIn ? "login" : "unLogin");
            CreditManager.getInstance().getEventLogger().logEvent(67240565, bundle);
        }
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        goodsModel = intent.getParcelableExtra("goods_model");
        // A missing goods_id gives 0, and that value is still sent when no model was passed.
        goodsId = intent.getIntExtra("goods_id", 0);
    }

    @Override protected void initViews() {
        super.initViews();
        titleBar = (Titlebar) ViewUtils.findView(this, R.id.credit_title_bar);
        bannerView = (BannerView) ViewUtils.findView(this, R.id.goods_img_banner);
        nameTv = (TextView) ViewUtils.findView(this, R.id.good_name_tv);
        scoreTv = (TextView) ViewUtils.findView(this, R.id.good_score_tv);
        soldTv = (TextView) ViewUtils.findView(this, R.id.good_sold_tv);
        introduceTv = (TextView) ViewUtils.findView(this, R.id.goods_introduce_tv);
        exchangeBtn = (Button) ViewUtils.findView(this, R.id.exchanged_btn);

    }

    @Override protected void initData() {
        super.initData();
        // A model passed in the intent is shown without a network request; only its absence
        // triggers loadGoodsDetail.
        if(goodsModel == null) {
            loadGoodsDetail();
        } else if(goodsModel != null) {
            showGoods();
        }
    }

    @Override public String getPageName() {
        return this.getClass().getSimpleName();
    }

    private void loadGoodsDetail() {
        // Builds a signed request from goodsId; GoodsDetailParser receives the response and
        // GoodsLoadFailListener is set as the callback, both given this activity.
        NetClient.getInstance(this).newRequestBuilder()
                .url(CreditApi.Urls.getGoodsDetailUrl(this)).requestType(17)
                .params(CreditApi.Params.buildGoodsDetailParams(this, goodsId))
                .signer(new RequestSigner(this))
                .parser(new GoodsDetailParser(this))
                .callback(new GoodsLoadFailListener(this))
                .build().execute();
    }

    /**
     * 展示
     */
    final void showGoods() {
        // With no model, the button is disabled and shows the laid-down text.
        if(goodsModel == null){
            exchangeBtn.setEnabled(false);
            exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
            exchangeBtn.setText(R.string.goods_detail_laid_down);
        }else{
            if(goodsModel.imgs != null) {
                bannerView.setDatas(goodsModel.imgs);
            }
            nameTv.setText(goodsModel.name);
            scoreTv.setText(String.valueOf(goodsModel.credit));
            soldTv.setText(String.format(Locale.US, getString(R.string.credit_good_sold_num), goodsModel.sold));
            introduceTv.setText(Html.fromHtml(goodsModel.desc));
            // exchangeContent holds the item's credit price formatted into the
            // credit_exchanged_content string.
            this.exchangeContent = String.format(Locale.US, getString(R.string.credit_exchanged_content), goodsModel.credit);
            // Status 1 takes precedence over stock: the item shows as laid down even with items
            // left.
            if(goodsModel.status == 1) {
                this.exchangeBtn.setEnabled(false);
                exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                exchangeBtn.setText(R.string.goods_detail_laid_down);
            } else {
                // Exchange is allowed only with stock left and a complete count of 0 or less; for
                // example left 5 with complete 1 shows sold out.
                if(goodsModel.left > 0 && goodsModel.complete <= 0) {
                    this.exchangeBtn.setEnabled(true);
                } else {
                    this.exchangeBtn.setEnabled(false);
                    exchangeBtn.setBackgroundResource(R.drawable.credit_bg_grey_conners);
                    exchangeBtn.setText(R.string.cd_sold_out);
                }
            }
        }
    }

    @Override protected void initListeners() {
        super.initListeners();
        titleBar.setOnBackImgClickListener(new GoodsBackListener(this));
        exchangeBtn.setOnClickListener(new GoodsExchangeClickListener(this));
    }

    final void exchangeGoods() { // 兑换请求
        // Sends the current goodsModel to the exchange endpoint; GoodsExchangeParser and
        // GoodsExchangeFailListener receive the outcome with this activity.
        NetClient.getInstance(this).newRequestBuilder()
                .url(CreditApi.Urls.getExchangeUrl(this)).requestType(17)
                .params(CreditApi.Params.buildExchangeParams(this, goodsModel))
                .signer(new RequestSigner(this))
                .parser(new GoodsExchangeParser(this))
                .callback(new GoodsExchangeFailListener(this))
                .build().execute();
    }

    final void showCardCodeDialog(){
        // Built once with the card code listener as the first of its two listeners and null as the
        // second, then reused on later calls.
        if(cardCodeDialog == null) {
            cardCodeDialog = CreditUtils.createInputDialog(this, 0, getString(R.string.cd_card_code),
                    getString(R.string.cd_card_code_tips),
                    null, false, new View.OnClickListener[]{cardCodeClickListener, null});
        }

        DialogUtils.showDialog(cardCodeDialog);
    }

    final void showNotEnoughDialog(){
        // The dialog appears only when config value 21 is -1; any other value makes this call do
        // nothing.
        if(CreditManager.getInstance().getConfigValue(21) == -1) { // 显示积分不足
            if(notEnoughDialog == null){
                notEnoughDialog = buildNotEnoughDialog();
            }
            DialogUtils.showDialog(notEnoughDialog);
        }
    }

    final void showLimitDialog(){
        // Built once and reused; its second listener is LimitDialogClickListener.
        if(limitDialog == null) {
            limitDialog = CreditUtils.createTipsDialog(this, getString(R.string.credit_exchanged_tips_title),
                    getString(R.string.cd_card_every_user_limit), null,
                    new View.OnClickListener[]{null, new LimitDialogClickListener(this)});
        }

        DialogUtils.showDialog(limitDialog);
    }

    void showExchangedTips(String message){
        // Unlike the other dialogs, a new tips dialog is built for every message and replaces the
        // previous reference.
        exchangedTipsDialog = CreditUtils.createTipsDialog(this, getString(R.string.credit_exchanged_tips_title),
                message,
                 null, new View.OnClickListener[]{null, new ExchangedTipsClickListener(this)});

        DialogUtils.showDialog(exchangedTipsDialog);
    }

    // 及时更新登录态
    protected void onRestart() {
        super.onRestart();
        // Refreshes loggedIn when the user comes back, for example after logging in on another
        // screen.
        loggedIn = AccountUtils.isLoggedIn(this);
    }

    private Dialog buildNotEnoughDialog(){
        // Looks up the reward video task by its configured id to decide whether the watch-video
        // option stays visible.
        CreditTaskModel model = CreditTaskModel.loadTaskById(this, RewardVideoConfig.getInstance(this).getVideoTaskId());
        // 显示激励视频任务
        int exchangeFlag = 0;
        // The flag is 1 when there is no such task or its completeState is not 1, which keeps the
        // watch-video row; a task with completeState 1 hides it.
        if(model == null){
            exchangeFlag = 1;
        }else if(model.completeState != 1){
            exchangeFlag = 1;
        }

        final Dialog dialog = new Dialog(this, R.style.Dialog_Center);
        // Touching outside the dialog dismisses it.
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.cd_not_enough_dialog_tips, null);
        TextView watchVideoText = (TextView) layout.findViewById(R.id.dialog_tips_watch_video_tv);

        if(exchangeFlag == 0){
            layout.findViewById(R.id.dialog_tips_watch_video_layout).setVisibility(View.GONE);
        }
        int cutScore = RewardVideoConfig.getInstance(this).getVideoCredit();
        // The option text shows the credit a video is worth.
        watchVideoText.setText(this.getString(R.string.cd_few_points_free, cutScore));

        // Each button listener receives the dialog along with this activity.
        layout.findViewById(R.id.dialog_tips_sure_tv).setOnClickListener(new NotEnoughSureListener(this, dialog));
        watchVideoText.setOnClickListener(new WatchVideoListener(this, dialog));
        layout.findViewById(R.id.dialog_tips_cancel_tv).setOnClickListener(new NotEnoughCancelListener(this, dialog));
        dialog.setContentView(layout);
        return dialog;
    }
}
