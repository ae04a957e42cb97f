/*
 * Shows the invite-friend page. It has a notice with the credit reward, a refreshable one-page
 * list of invited friends, and share actions that send invite text plus the invite link. onCreate
 * reads the cached invite code and link and, if either is missing, asks CreditRequester for the
 * missing piece. handleIntent sets the share title, content and task id, which initViews and share
 * read later. inviteClick takes a target package from the clicked view's tag and passes it to
 * share.
 */
package org.ellalor.credit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ellalor.credit.ui.R;

import java.util.Locale;

import org.ellalor.account.core.AccountCore;
import org.ellalor.credit.entity.CreditTaskModel;
import org.ellalor.credit.entity.InvitedFriendModel;
import org.ellalor.credit.widget.CreditDividerDecoration;
import org.ellalor.credit.widget.CreditRecyclerView;
import org.ellalor.credit.widget.PullRecyclerLayout;
import org.ellalor.credit.widget.Titlebar;

import unnamed.AppConfig;
import unnamed.CreditApi;
import unnamed.CreditPrefs;
import unnamed.CreditRequester;
import unnamed.CreditManager;
import unnamed.CreditUtils;
import unnamed.ListDataParser;
import unnamed.PackageUtils;
import unnamed.RecyclerListAdapter;
import unnamed.ViewUtils;

public class InviteFriendActivity extends CreditBaseActivity {

    PullRecyclerLayout pullLayout;

    private RecyclerListAdapter<InvitedFriendModel> friendAdapter;

    Titlebar titlebar;

    /**
     * Cached invite code from CreditPrefs; it may be empty when onCreate runs.
     */
    String inviteCode;

    String inviteUrl;

    TextView noticeTv;

    String inviteTitle;

    String inviteContent;

    /**
     * Task id from AppConfig; initViews looks this task up to get the reward number shown in the
     * notice, so handleIntent must have set it first.
     */
    int taskId;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cd_aty_invite_friend);
        CreditManager.getInstance().getPageRecorder().record(14);
        inviteCode = CreditPrefs.getString(this, "key_invite_code");
        inviteUrl = CreditPrefs.getString(this, "key_invite_url");
        // A request is made only when something is missing; with both values present, none is
        // sent. With a code but no link, only the invite info for that code is requested. With no
        // code, the code itself is requested, and that callback is given the same requester.
        if (TextUtils.isEmpty(inviteCode) || TextUtils.isEmpty(inviteUrl)) {
            CreditRequester requester = new CreditRequester(this);
            if (!TextUtils.isEmpty(inviteCode)) {
                requester.requestInviteInfo(inviteCode, new InviteInfoCallback(this));
            } else {
                requester.requestInviteCode(new InviteCodeCallback(this, requester));
            }
        }
    }

    @Override protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        taskId = AppConfig.getInstance(this).getInviteTaskId();
        inviteTitle = intent.getStringExtra("credit_invite_title");
        inviteContent = intent.getStringExtra("credit_invite_content");
        // Extras take priority, and resource strings are used only when both extras are empty. So
        // a single supplied extra leaves the other one null or empty.
        if (TextUtils.isEmpty(inviteTitle) && TextUtils.isEmpty(inviteContent)) {
            try {
                inviteTitle = CreditUtils.getStringByName(this, "credit_invite_title");
                inviteContent = CreditUtils.getStringByName(this, "credit_invite_content");
            } catch (Exception e) {
                // 宿主开发者必须配置string资源
                throw new IllegalArgumentException("must config string resources,'credit_invite_title' and 'credit_invite_content' ");
            }
        }
    }

    @Override protected void initViews() {
        super.initViews();
        titlebar = (Titlebar) findViewById(R.id.credit_title_bar);
        titlebar.setOnBackImgClickListener(new InviteBackClickListener(this));
        titlebar.getRightView().setOnClickListener(new InviteRightClickListener(this));

        pullLayout = (PullRecyclerLayout) ViewUtils.findView(this, R.id.credit_page_layout);
        CreditRecyclerView recyclerView = pullLayout.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pullLayout.setNetDataParser(new ListDataParser<>(this, 2));
        pullLayout.setUrl(CreditApi.Urls.getInviteFriendsUrl(this));
        pullLayout.setRequestParams(CreditUtils.toRequestParams(CreditApi.Params.getInviteFriendsParams(this)));
        pullLayout.setHttpMethod(17);
        // Load-more is off and pull-to-refresh is on, so the friend list is fetched as one page
        // and reloaded only by refresh.
        pullLayout.setLoadMoreEnable(false);
        pullLayout.setRefreshEnable(true);

        friendAdapter = new RecyclerListAdapter<InvitedFriendModel>(this, recyclerView);
        pullLayout.setAdapter(friendAdapter);
        pullLayout.setEmptyLayoutResource(R.layout.widget_credit_invited_empty_view);
        pullLayout.setEmptyViewClickListener(new InviteEmptyClickListener(this));
        final CreditDividerDecoration dividerItemDecoration = new CreditDividerDecoration(this);
        dividerItemDecoration.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.credit_line_height));
        dividerItemDecoration.setDividerColor(getResources().getColor(R.color.credit_line_color));
        recyclerView.addItemDecoration(dividerItemDecoration);

        final CreditTaskModel model = CreditTaskModel.loadTaskById(this, taskId);
        // Default reward used when the task is not found; otherwise the task's credit is truncated
        // to an int, e.g. 20.9 becomes 20.
        int creditNum = 50;
        if (model != null) {
            creditNum = (int) model.credit;
        }
        noticeTv = (TextView) ViewUtils.findView(this, R.id.credit_invite_friend_notice_tv);
        // Locale.US keeps the number in ASCII digits whatever the device locale is. The formatted
        // string is then parsed as HTML, so the resource may carry markup.
        noticeTv.setText(Html.fromHtml(String.format(Locale.US, getString(R.string.credit_invite_friend_notice), creditNum)));
    }

    @Override protected void initData() {
        super.initData();
        pullLayout.requestFirstPage();
    }

    /**
     * The target package comes from the clicked view's tag; a view with no tag gives null, which
     * share handles like an empty package.
     */
    public void inviteClick(View v) {
        share((String) v.getTag());
    }

    private void share(String shareAppPack) {
        try {
            // A non-empty package that is not installed is reported through AccountCore and
            // nothing is shared. An empty or null package skips the install check and goes
            // straight to sharing.
            if (!TextUtils.isEmpty(shareAppPack) && !PackageUtils.isAppInstalled(this, shareAppPack)) {
                AccountCore.getInstance().handleError(getApplicationContext(), -4116, getString(R.string.invite_friend_no_app));
            } else {
                showLoadingDialog("");
                // The shared body is the content followed by the link in parentheses, e.g. content
                // "Hi" and link "u" give "Hi( u )".
                CreditUtils.shareInvite(this, getString(R.string.credit_invite_friend), inviteTitle, inviteContent.concat("( ") + inviteUrl + " )", shareAppPack);
            }
        } catch (Exception e) {
            // Any failure while sharing only hides the loading dialog; nothing else is reported.
            dismissLoadingDialog();
        }
    }

    @Override protected void onStop() {
        super.onStop();
        // The loading dialog shown by share is cleared when the page stops and again when it
        // resumes, so it does not stay up after returning from the share target.
        dismissLoadingDialog();
    }

    @Override protected void onResume() {
        dismissLoadingDialog();
        super.onResume();
    }

    @Override public String getPageName() {
        return getClass().getSimpleName();
    }
}
