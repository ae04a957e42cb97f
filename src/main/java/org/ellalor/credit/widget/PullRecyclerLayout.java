package org.ellalor.credit.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.ellalor.credit.ui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DataParser;
import unnamed.NetClient;
import unnamed.RecyclerListAdapter;
import unnamed.RequestCallback;
import unnamed.RequestSigner;

/**
 * A paged list from the credit server with pull-to-refresh, load-more at the end, and empty and
 * error views. Load types: 16 first page, 17 refresh, 18 next page.
 */
public class PullRecyclerLayout<T> extends FrameLayout {

    public interface LoadListener {
        void onLoadSuccess(int loadType, Object result);

        void onLoadCompleted(int loadType, Object result);

        void onLoadFailed(int loadType, int errorCode);
    }

    private final SwipeRefreshLayout refreshLayout;
    private final CreditRecyclerView recyclerView;
    private View emptyView;
    private View errorView;
    private int emptyLayout;
    private OnClickListener emptyClickListener;

    /**
     * The type of the request in flight. The request callbacks read it to tell a next-page load
     * (18) from a first-page or refresh load.
     */
    int loadType = 16;
    boolean useCache;
    String cacheKey;
    /**
     * While this is set, load returns at once. A second load is dropped, not queued.
     */
    final AtomicBoolean isLoading = new AtomicBoolean(false);
    RecyclerListAdapter adapter;
    LoadListener loadListener;
    /**
     * When set, next-page requests also send lastId as last_id.
     */
    boolean recordLastId = true;
    long lastId;

    private String url;
    private Map<String, String> requestParams = new HashMap<>();
    private int httpMethod = 17;
    private DataParser parser;
    private boolean loadMoreEnable;
    /**
     * Cleared when a next page comes back empty or is not a list. Set again by any first-page or
     * refresh load.
     */
    private boolean hasMore = true;
    private int page;

    public PullRecyclerLayout(Context context) {
        this(context, null);
    }

    public PullRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new CreditRecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Fires only on a downward scroll (dy > 0) that has reached the bottom. Repeats
                // during a running load are dropped by load's busy flag.
                if (loadMoreEnable && hasMore && dy > 0 && !rv.canScrollVertically(1)) {
                    load(18);
                }
            }
        });
    }

    public CreditRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setNetDataParser(DataParser parser) {
        this.parser = parser;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setRequestParams(Map<String, String> params) {
        this.requestParams = params;
    }

    public void setHttpMethod(int method) {
        this.httpMethod = method;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    public void setRefreshEnable(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    public void setAdapter(RecyclerListAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }


    public void setEmptyLayoutResource(int layout) {
        this.emptyLayout = layout;
    }

    public void setEmptyViewClickListener(OnClickListener listener) {
        this.emptyClickListener = listener;
    }

    public void requestFirstPage() {
        load(16);
    }

    public void refresh() {
        load(17);
    }

    private void load(int type) {
        // One request at a time: a refresh that starts while a page is loading is ignored.
        if (!isLoading.compareAndSet(false, true)) {
            return;
        }
        loadType = type;
        // A copy, so "page" and "last_id" never go into the caller's map.
        Map<String, String> params = new HashMap<>(requestParams);
        if (type == 18) {
            // Pages count from 0. The first load sends 0 and the following ones send 1, 2 and so
            // on. onError steps the count back, so a retry asks for the same page again.
            page++;
            if (recordLastId) params.put("last_id", String.valueOf(lastId));
        } else {
            page = 0;
            hasMore = true;
        }
        params.put("page", String.valueOf(page));
        final PullRecyclerCallback callback = new PullRecyclerCallback(this);
        NetClient.getInstance(getContext()).newRequestBuilder().url(url).requestType(httpMethod).params(params)
                .signer(new RequestSigner(getContext())).parser(parser)
                .callback(new RequestCallback() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // An empty or non-list next page means the end of the list. Load-more
                        // stays off until the next first-page or refresh load.
                        if (loadType == 18 && (!(result instanceof List) || ((List) result).isEmpty())) {
                            hasMore = false;
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Undoes the increment made in load, so the failed page is requested
                        // again.
                        if (loadType == 18) {
                            page--;
                        }
                        callback.onFailure(code, message);
                    }

                    @Override
                    public void onEnd() {
                        callback.onFinish();
                    }
                }).build().execute();
    }

    void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    void hideRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * The empty view shows only when the list is empty, an empty layout is set and no error view
     * is visible. It is inflated once and then reused.
     */
    void onLoadFinished() {
        hideRefreshing();
        boolean empty = adapter == null || adapter.getData() == null || adapter.getData().isEmpty();
        if (empty && emptyLayout != 0 && (errorView == null || errorView.getVisibility() != VISIBLE)) {
            if (emptyView == null) {
                emptyView = LayoutInflater.from(getContext()).inflate(emptyLayout, this, false);
                emptyView.setOnClickListener(emptyClickListener);
                addView(emptyView);
            }
            emptyView.setVisibility(VISIBLE);
        } else if (emptyView != null) {
            // When the list is empty and the error view is showing, the empty view keeps whatever
            // visibility it had.
            emptyView.setVisibility(empty ? emptyView.getVisibility() : GONE);
        }
        // Once there is data, the error view is hidden.
        if (!empty && errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * Inflated on the first error. Tapping it hides it and reloads from the first page.
     */
    void showErrorView() {
        if (errorView == null) {
            errorView = LayoutInflater.from(getContext()).inflate(R.layout.widget_credit_list_error, this, false);
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setVisibility(GONE);
                    requestFirstPage();
                }
            });
            addView(errorView);
        }
        errorView.setVisibility(VISIBLE);
    }

}
