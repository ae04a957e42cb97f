package com.taldario.weather.refresh;

/** Pull-to-refresh callbacks of MaterialRefreshLayout. */
public interface RefreshListener {
    void onRefresh();

    /**
     * finishRefresh calls this only when a refresh was running, after the content is back in
     * place.
     */
    void onRefreshReset();
}
