/*
 * Shows search suggestions in a two-column grid under the locker search box. requestSuggest posts
 * a request message delayed by 150 ms and drops any request still waiting, so a burst of typing
 * sends one request. SuggestHandler passes the text, the first locker search-engine key and
 * ProxyCallback to the SearchSuggestionProxy. ProxyCallback wraps each reply in an update message
 * on the same handler. That message fills the adapter (at most six items, with input matches
 * highlighted) and shows or hides the view, but only while the showing flag is set. hideSuggest
 * drops every queued message and clears showing, so later replies refresh the data without making
 * the view visible.
 */
package org.solrirel.searchlocker.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.superman.suggestion.ISuggestionProxy;
import com.superman.suggestion.SearchSuggestionProxy;
import com.superman.suggestion.SuggestionExpInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.solrirel.searchlocker.R;
import org.solrirel.searchprotocol.lib.SEInfo;
import org.solrirel.searchprotocol.lib.TopSiteManager;

import unnamed.StatsSender;

/**
 * Locker页面搜索框的搜索联想词布局
 */
public class LockerSearchSuggestView extends RecyclerView {

    private SuggestAdapter adapter;

    /**
     * True from requestSuggest until hideSuggest; update messages change visibility only while it
     * is true.
     */
    private boolean showing = false; // If it's showing suggest data;
    /**
     * Built in the constructor with the default Handler constructor, so its messages run on the
     * looper of the thread that created the view.
     */
    private SuggestHandler handler;
    private ProxyCallback callBack;
    private SuggestClickListener clickListener;//点击搜索联想词时的监听回调

    private Context context;

    public LockerSearchSuggestView(Context context) {
        this(context, null);
    }

    public LockerSearchSuggestView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        init();
    }

    private void init() {
        this.setLayoutManager(new GridLayoutManager(getContext(), 2));
        //加入Adapter
        adapter = new SuggestAdapter();
        setAdapter(adapter);
        handler = new SuggestHandler(this);
        callBack = new ProxyCallback();
    }

    /**
     * 延迟请求搜索联想词
     */
    public void requestSuggest(String text) {
        // Set at once, before any result arrives, so that the first reply may make the view
        // visible.
        showing = true;
        Message msg = Message.obtain();
        msg.what = SuggestHandler.WHAT_REQUEST_SUGGEST;
        msg.obj = text;

        if (handler != null) {
            handler.removeMessages(SuggestHandler.WHAT_REQUEST_SUGGEST);
            // Only the last text within 150 ms is requested: typing "a" and then "ab" 100 ms later
            // sends a request only for "ab".
            handler.sendMessageDelayed(msg, 150);
        }
    }

    public void updateSuggestions(List<SuggestionExpInfo> infos, String searchKey) {
        if (adapter != null) {
            adapter.setData(infos, searchKey);
        }
    }

    /**
     * 当前搜索建议列表是否处于显示状态
     * @return true:表示显示状态。关联在{@link #hideSuggest()}
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * 隐藏搜索建议列表
     */
    public void hideSuggest() {
        // Removing every message cancels both a pending request and an undelivered result.
        handler.removeCallbacksAndMessages(null);
        this.setVisibility(GONE);//gone
        showing = false;
    }

    public ProxyCallback getCallBack() {
        return callBack;
    }

    /**
     * 获取locker渠道第一个搜索引擎的key，没有时返回空串
     */
    public String getDefaultSeKey() {
        // Returns the key of the first engine listed for the "locker" scene, or an empty string
        // when there is none; it is looked up again on every request.
        List<SEInfo> seInfoList = TopSiteManager.getInstance(getContext()).getSearchEngines("locker");
        if (seInfoList == null || seInfoList.size() < 1)
            return "";

        return seInfoList.get(0).key;
    }

    public void setOnSuggestClickListener(SuggestClickListener listener) {
        this.clickListener = listener;
    }

    public void setSuggestVisiable(boolean isShow) {
        if (isShow)
            setVisibility(VISIBLE);
        else
            setVisibility(GONE);
    }

    /**
     * Suggest点击事件
     */
    public interface SuggestClickListener {
        /**
         * 当suggest被点击
         */
        void onSuggestClick(String name);
    }

    private static class SuggestHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a detached view alive; each message
         * checks for null and does nothing once the view is gone.
         */
        private WeakReference<LockerSearchSuggestView> viewRef;
        static final int WHAT_REQUEST_SUGGEST = 0;
        static final int WHAT_UPDATE_SUGGEST = 1;
        private SearchSuggestionProxy proxy;
        private ISuggestionProxy callback;

        public SuggestHandler(LockerSearchSuggestView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockerSearchSuggestView suggestView = viewRef.get();
            switch (msg.what) {
                case WHAT_REQUEST_SUGGEST:
                    if (suggestView == null) {
                        break;
                    }
                    // The callback is fetched once and then reused for every later request.
                    if (callback == null) {
                        callback = suggestView.getCallBack();
                    }
                    if (callback != null) {
                        String text;
                        // A request without a String payload is dropped.
                        if (msg.obj instanceof String) {
                            text = (String) msg.obj;
                        } else {
                            break;
                        }
                        // The proxy is created on the first request and reused afterwards.
                        if (proxy == null)
                            proxy = new SearchSuggestionProxy(suggestView.getContext());

                        proxy.a(suggestView.getContext(), text, suggestView.getDefaultSeKey(), callback);
                    }
                    break;
                case WHAT_UPDATE_SUGGEST:
                    if(suggestView==null ) {
                        break;
                    }
                    List<SuggestionExpInfo> list = null;
                    //接口回来的新的列表
                    if (msg.obj != null && msg.obj instanceof List) {
                        list = (List<SuggestionExpInfo>) msg.obj;
                    }
                    Bundle bundle=msg.getData();
                    // The adapter is refreshed even while suggestions are not showing; the input
                    // key saved in the bundle is used to highlight matches.
                    suggestView.updateSuggestions(list,bundle!=null?bundle.getString(ProxyCallback.KEY_INPUT_KEY_WORD):null);
                    if (suggestView.isShowing()) {
                        // A null or empty result hides the view, so an empty grid is never shown.
                        if(list!=null && list.size() > 0){
                            suggestView.setSuggestVisiable(true);
                        }else {
                            suggestView.setSuggestVisiable(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private class ProxyCallback implements ISuggestionProxy {
        /**
         * Bundle key under which the input text travels with a result.
         */
        final static String KEY_INPUT_KEY_WORD ="key_input_key_word";
        @Override
        public void a(String inputKey, List<SuggestionExpInfo> list) {
            Message message = Message.obtain();
            message.what = SuggestHandler.WHAT_UPDATE_SUGGEST;
            message.obj = list;
            Bundle bundle=new Bundle();
            bundle.putString(KEY_INPUT_KEY_WORD,inputKey);
            message.setData(bundle);
            handler.removeMessages(SuggestHandler.WHAT_UPDATE_SUGGEST);//最新的
            handler.sendMessage(message);
        }
    }

    /**
     * 搜索建议词列表的适配器
     */
    class SuggestAdapter extends RecyclerView.Adapter {
        private List<SuggestionExpInfo> items;
        private String keyword;
        SuggestAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Replaces the items with at most the first six entries: a list of ten shows six, and a
         * null list empties the grid.
         */
        public void setData(List<SuggestionExpInfo> list, String key) {
            items.clear();
            keyword = key;
            if (list != null) {
                for (int i = 0; i < list.size() && i < 6; i++) {
                    SuggestionExpInfo item = list.get(i);
                    items.add(item);
                }
            }
            this.notifyDataSetChanged();
        }

        public void bindItem(final ItemHolder holder, final int position) {
            // A click sends a stat event and then passes this item's text to the click listener.
            final String text = items.get(position).a;
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    //统计
                    Bundle bundle = new Bundle();
                    bundle.putString("name_s", "ter_search_suggestion");
                    bundle.putString("from_source_s", "ter_locker");
                    StatsSender.sendEvent(67262581, bundle);

                    //触发监听事件
                    if (clickListener != null) {
                        clickListener.onSuggestClick(text);
                    }
                }
            });
            if (!TextUtils.isEmpty(text)) {
                // Without a keyword the text is shown plain; otherwise every case-insensitive
                // match is colored. Pattern.quote treats the keyword as literal text, so "c++"
                // marks "C++" in "C++ tutorial".
                if (TextUtils.isEmpty(keyword)) {
                    holder.textView.setText(text);
                } else {
                    Spannable span = new SpannableString(text);
                    try {
                        // 高亮与输入词相同的部分（不区分大小写）
                        Pattern p = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE);
                        Matcher m = p.matcher(span);
                        while (m.find()) {
                            int start = m.start();
                            int end = m.end();
                            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_locker_suggest_color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception ignored) {
                    }
                    holder.textView.setText(span);
                }
            }
        }


        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.locker_suggest_item, parent, false);
            return new ItemHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            TextView textView;
            LinearLayout layout;

            public ItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.locker_suggest_item_tv);
                layout = (LinearLayout) itemView.findViewById(R.id.sl_locker_suggest_item_layout);
            }
        }
    }
}
