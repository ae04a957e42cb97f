/*
 * Routes credit deep links to the matching credit page and finishes without showing any UI of its
 * own. onCreate rejects links whose scheme is not exactly xapplink or whose path does not start
 * with /credit. handleDeepLink then picks the target page from the last path segment. Any
 * exception during routing is swallowed and the activity still finishes.
 */
package org.ellalor.credit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

import unnamed.CreditUtils;

/**
 * 监听deep link
 * URL规则 (scheme 为 xapplink, path 以 /credit 开头):
 * <p>
 * .../credit/home                  积分首页
 * <p>
 * .../credit/store                 积分商店
 * <p>
 * .../credit/order?order_id=xx     打开订单详情
 * <p>
 * .../credit/task                  去赚积分列表
 * <p>
 * .../credit/vip                   会员兑换页
 * <p>
 * .../credit/goods?goods_id=xx     打开商品详情
 */
public class SchemaControllerActivity extends Activity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Uri linkUri;
            Intent intent = getIntent();
            if (intent != null && (linkUri = intent.getData()) != null) {
                if (isNotCreditLink(linkUri)) {
                    finish();
                    return;
                }
                handleDeepLink(linkUri);
            }
        } catch (Exception e) {
        }
        // Reached after routing, after a swallowed exception, or when the intent carries no data.
        finish();
    }

    private void handleDeepLink(Uri linkUri) {
        List<String> paths = linkUri.getPathSegments();
        if (paths == null || paths.isEmpty()) {
            finish();
            return;
        }
        // host /credit/*
        String targetPath = paths.get(paths.size() - 1);
        switch (targetPath) {
            case "home":
                // 打开积分首页
                CreditUtils.openHome(this);
                break;
            case "store":
                // 打开积分商城
                CreditUtils.openStore(this);
                break;
            case "order":
                // 打开订单详情
                String orderId = linkUri.getQueryParameter("order_id");
                // A missing or empty id opens nothing.
                if (!TextUtils.isEmpty(orderId)) {
                    CreditUtils.openOrderDetailById(this, orderId);
                }
                break;
            case "task":
                // 打开去赚积分
                CreditUtils.openTaskList(this, getPackageName(), 3);
                break;
            case "vip":
                // 打开会员兑换页
                CreditUtils.openVip(this);
                break;
            case "goods":
                // 打开商品详情页
                String goodId = linkUri.getQueryParameter("goods_id");
                if (!TextUtils.isEmpty(goodId)) {
                    // A non-numeric goods_id makes parseInt throw; the catch in onCreate swallows
                    // it and the activity finishes.
                    CreditUtils.openGoodsDetail(this, Integer.parseInt(goodId));
                }
                break;
        }
    }

    /**
     * The scheme comparison is exact and case-sensitive. The path test is only a prefix match, so
     * /creditx also passes.
     */
    private boolean isNotCreditLink(Uri uri) {
        return uri == null ||
                !TextUtils.equals("xapplink", uri.getScheme()) ||
                uri.getPath() == null ||
                !uri.getPath().startsWith("/credit");
    }
}
