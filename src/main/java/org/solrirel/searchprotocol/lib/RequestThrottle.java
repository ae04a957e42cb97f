/*
 * Rate-limits four kinds of protocol requests: search engine, hot words, top sites and top rank,
 * held as flags 0 to 3 in the request's dataModelArray. reportRequest loads the request and the
 * last request times saved in preferences under keys scoped by the request position. It runs the
 * matching throttle for each set flag, clears the flag of any kind asked for too soon, and passes
 * the request on to the listener if at least one kind remains. A stored time of -1 means none is
 * recorded. Intervals are read from ProtocolConfig once, when the object is built.
 */
package org.solrirel.searchprotocol.lib;

import android.content.Context;
import android.text.TextUtils;

import unnamed.PrefsUtils2;

/**
 * 请求合法性判断
 *
 */
public class RequestThrottle {
    private Context context;

    // se请求相关时间
    private long seFailInterval;
    private long seSuccessInterval;
    /**
     * The Time fields hold the last recorded times in milliseconds and are reread from preferences
     * by loadState.
     */
    private long seFailTime = -1;
    private long seSuccessTime = -1;

    // 热词间隔
    private long hwRequestInterval;
    private long hwRequestTime = -1;

    // topsite请求相关.此处相关统一称作ts,表示top site
    private long tsFailInterval;
    private long tsSuccessInterval;
    private long tsFailTime = -1;
    private long tsSuccessTime = -1;

    // top rank请求相关
    private long topRankInterval;
    private long topRankTime = -1;


    /**
     * Working object for the current request; the throttles clear its flags, and reportRequest
     * hands it to the listener.
     */
    private SearchProtocolInfo info;
    private RequestListener listener;

    /**
     * Intervals are loaded once here, so later config changes do not affect this instance.
     */
    RequestThrottle(Context context) {
        this.context = context;

        loadIntervals();
    }

    /**
     * 从配置中加载最小时间间隔
     */
    private final void loadIntervals() {
        // 请求Se失败或成功的最小时间判断
        seSuccessInterval = ProtocolConfig.getInstance(context).getSeSuccessInterval();
        seFailInterval = ProtocolConfig.getInstance(context).getSeFailInterval();

        // 热词强制的最小时间
        hwRequestInterval = ProtocolConfig.getInstance(context).getHwRequestInterval();

        // 请求ts失败或成功的最小时间判断
        tsSuccessInterval = ProtocolConfig.getInstance(context).getTsSuccessInterval();
        tsFailInterval = ProtocolConfig.getInstance(context).getTsFailInterval();

        // top rank最小时间判断
        topRankInterval = ProtocolConfig.getInstance(context).getTopRankInterval();

        // Created here because loadState calls clone on it for every request.
        info = new SearchProtocolInfo();

    }

    /**
     * 更新se请求的失败时间
     */
    private final void saveSeFailTime(long time) {
        // 更新或添加到配置文件中
        PrefsUtils2.putLong(context, getSeFailKey(), time);
    }


    /**
     * 更新热词的请求时间
     */
    private final void saveHwRequestTime(long time) {
        PrefsUtils2.putLong(context, getHwKey(), time);
    }

    /**
     * 更新request ts失败时间
     */
    private final void saveTsFailTime(long time) {
        PrefsUtils2.putLong(context, getTsFailKey(), time);
    }

    /**
     * 把某次请求的状态推送到内部，当发生请求时可以依此判断是否可以放行
     *
     * @param request
     */
    private void loadState(SearchProtocolInfo request) {
        // Must run before any key is built, because every key depends on the position taken from
        // the request; the saved times are then reread on each call.
        info.clone(request);
        seSuccessTime = PrefsUtils2.getLong(context, getSeSuccessKey(), -1L);
        seFailTime= PrefsUtils2.getLong(context, getSeFailKey(), -1L);
        hwRequestTime = PrefsUtils2.getLong(context, getHwKey(), -1L);
        tsSuccessTime= PrefsUtils2.getLong(context, getTsSuccessKey(), -1L);
        tsFailTime = PrefsUtils2.getLong(context, getTsFailKey(), -1L);
        topRankTime = PrefsUtils2.getLong(context, getTopRankKey(), -1L);
    }

    /**
     * 更新top rank更新时间
     */
    private final void saveTopRankTime(long time) {
        PrefsUtils2.putLong(context, getTopRankKey(), time);
    }

    /**
     * An empty position yields the unsuffixed key names.
     */
    private String getPosition() {
        return info == null ? "" : info.pos;
    }


    private String getSeSuccessKey() {
        return buildSeSuccessKey(getPosition());
    }

    /**
     * Non-empty positions add "_" plus the position, so each position is throttled separately;
     * e.g. position home gives sp_key_se_request_fail_time_home.
     */
    private String getSeFailKey() {
        final String position = getPosition();
        if (TextUtils.isEmpty(position)) {
            return "sp_key_se_request_fail_time";
        } else {
            return "sp_key_se_request_fail_time_" + position;
        }
    }

    private String getTsSuccessKey() {
        return buildTsSuccessKey(getPosition());
    }

    private String getHwKey() {
        return buildHwKey(getPosition());
    }

    private String getTsFailKey() {
        final String position = getPosition();
        if (TextUtils.isEmpty(position)) {
            return "sp_key_ts_request_fail_time";
        } else {
            return "sp_key_ts_request_fail_time_" + position;
        }
    }


    private String getTopRankKey() {
        return buildTopRankKey(getPosition());
    }

    /**
     * 对se请求频率的管理
     *
     * @param currentTime
     */
    private final void throttleSe(long currentTime) {
        // An allowed request saves its time as the fail time; success times are only reset here.
        // It is allowed when nothing is recorded, or when there is no success and the last fail is
        // at least seFailInterval old. It is also allowed when a stored time lies after now (clock
        // set back), which resets success to -1, or when both intervals have passed. Example with
        // seFailInterval 60000: no success and a fail 30000 ms ago matches no case, so flag 0 is
        // cleared.
        if (seSuccessTime == -1 && seFailTime == -1) {
            saveSeFailTime(currentTime);
        } else if (seSuccessTime == -1 && (currentTime - seFailTime >= seFailInterval)) {
            saveSeFailTime(currentTime);
        } else if (seSuccessTime == -1 && seFailTime > currentTime) {
            // 此种情况表示时间被修改。处理方式：清空success记录，重新记录fail时间
            seSuccessTime = -1;
            PrefsUtils2.putLong(context, getSeSuccessKey(), seSuccessTime);
            saveSeFailTime(currentTime);
        } else if (seSuccessTime != -1 && seSuccessTime > currentTime) {
            seSuccessTime = -1;
            PrefsUtils2.putLong(context, getSeSuccessKey(), seSuccessTime);
            saveSeFailTime(currentTime);
        } else if (seSuccessTime != -1 && (currentTime - seSuccessTime >= seSuccessInterval)
                && (currentTime - seFailTime >= seFailInterval)) {
            saveSeFailTime(currentTime);
        } else {
            // 此属性设置为false,表示此条数据被拒绝,由后续的执行决定是否不执行其他部分
            info.dataModelArray[0] = false;
        }
    }

    /**
     * 添加热词请求时间，或判断是否可以继续请求
     */
    private final void throttleHw(long time) {
        // Allows the request when no time is recorded, when at least hwRequestInterval has passed,
        // or when the stored time lies in the future; each allowed case saves the current time.
        // Example with an interval of 3600000: a request 600000 ms after the last one is rejected
        // and flag 1 is cleared.
        if (hwRequestTime == -1) {
            // 第一次写，不影响
            saveHwRequestTime(time);
        } else if (hwRequestTime != -1 && (time - hwRequestTime) >= hwRequestInterval) {
            // 请求间隔过长，不影响
            saveHwRequestTime(time);
        } else if (hwRequestTime != -1 && hwRequestTime > time) {
            // 此种情况是指时间向前乱调了，无影响
            hwRequestTime = -1;
            PrefsUtils2.putLong(context, getHwKey(), hwRequestTime);
            saveHwRequestTime(time);
        } else {
            // 此属性设置为false,表示此条数据被拒绝,由后续的执行决定是否不执行着部分
            info.dataModelArray[1] = false;
        }
    }

    /**
     * 对request topsite频率的管理
     *
     * @param currentTime
     */
    private final void throttleTs(long currentTime) {
        // Same rules as throttleSe, using the top site intervals and keys and clearing flag 2 on
        // rejection.
        if (tsSuccessTime == -1 && tsFailTime == -1) {
            saveTsFailTime(currentTime);
        } else if (tsSuccessTime == -1 && (currentTime - tsFailTime >= tsFailInterval)) {
            saveTsFailTime(currentTime);
        } else if (tsSuccessTime == -1 && tsFailTime > currentTime) {
            // 此种情况表示时间被修改。处理方式：清空success记录，重新记录fail时间
            tsSuccessTime = -1;
            PrefsUtils2.putLong(context, getTsSuccessKey(), tsSuccessTime);
            saveTsFailTime(currentTime);
        } else if (tsSuccessTime != -1 && tsSuccessTime > currentTime) {
            tsSuccessTime = -1;
            PrefsUtils2.putLong(context, getTsSuccessKey(), tsSuccessTime);
            saveTsFailTime(currentTime);
        } else if (tsSuccessTime != -1 && (currentTime - tsSuccessTime >= tsSuccessInterval)
                && (currentTime - tsFailTime >= tsFailInterval)) {
            saveTsFailTime(currentTime);
        } else {
            // 此属性设置为false,表示此条数据被拒绝,由后续的执行决定是否不执行其他部分
            info.dataModelArray[2] = false;
        }
    }

    /**
     * 添加top rank请求时间，或判断是否可以继续请求
     */
    private final void throttleTopRank(long time) {
        // Same rules as throttleHw with topRankInterval, clearing flag 3 on rejection.
        if (topRankTime == -1) {
            // 第一次写，不影响
            saveTopRankTime(time);
        } else if (topRankTime != -1 && (time - topRankTime) >= topRankInterval) {
            // 请求间隔过长，不影响
            saveTopRankTime(time);
        } else if (topRankTime != -1 && topRankTime > time) {
            // 此种情况是指时间向前乱调了，无影响
            topRankTime = -1;
            PrefsUtils2.putLong(context, getTopRankKey(), topRankTime);
            saveTopRankTime(time);
        } else {
            // 此属性设置为false,表示此条数据被拒绝,由后续的执行决定是否不执行着部分
            info.dataModelArray[3] = false;
        }
    }



    /**
     * Key builders visible to the package give the plain name for an empty position and
     * name_position otherwise, so keys can be computed for any position without going through
     * info.
     */
    String buildSeSuccessKey(String position) {
        if (TextUtils.isEmpty(position)) {
            return "sp_key_se_request_suc_time";
        } else {
            return "sp_key_se_request_suc_time_" + position;
        }
    }

    String buildHwKey(String position) {
        if (TextUtils.isEmpty(position)) {
            return "sp_key_hw_request_time";
        } else {
            return "sp_key_hw_request_time_" + position;
        }
    }

    String buildTsSuccessKey(String position) {
        if (TextUtils.isEmpty(position)) {
            return "sp_key_ts_request_suc_time";
        } else {
            return "sp_key_ts_request_suc_time_" + position;
        }
    }

    String buildTopRankKey(String position) {
        if (TextUtils.isEmpty(position)) {
            return "sp_key_top_rank_request_time";
        } else {
            return "sp_key_top_rank_request_time_" + position;
        }
    }

    /**
     * Public api
     *
     * @param request
     */
    public void reportRequest(SearchProtocolInfo request) {
        // A flag that is already false in the request skips its throttle and stays false.
        loadState(request);

        // One timestamp is shared by all four checks, so they judge the same moment.
        final long current = System.currentTimeMillis();
        if (info.dataModelArray[0]) {
            throttleSe(current);
        }

        if (info.dataModelArray[1]) {
            throttleHw(current);
        }

        if (info.dataModelArray[2]) {
            throttleTs(current);
        }

        if (info.dataModelArray[3]) {
            throttleTopRank(current);
        }

        // 是否还有被放行的数据
        boolean shouldNotify = false;
        // The listener is called only when at least one flag survives; if all flags were false
        // from the start, no call is made.
        if (info != null && info.dataModelArray != null) {
            for (int i = 0, len = info.dataModelArray.length; i < len; ++i) {
                if (info.dataModelArray[i]) {
                    shouldNotify = true;
                    break;
                }
            }
        }

        // The listener receives info, the throttled object, not the caller's request.
        if (listener != null && shouldNotify) {
            listener.onRequest(info);
        }
    }


    /**
     * setter:设置监听的对象
     *
     * @param listener
     */
    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    /**
     * Public api
     *
     * @param request
     */
    public void updateAndNotify(SearchProtocolInfo request) {
        // Reloads state, then notifies with the caller's request unchanged: no throttling, no
        // times saved, and the flags are not checked.
        loadState(request);

        if (listener != null) {
            listener.onRequest(request);
        }
    }

}
