/*
 * Keeps a lazily loaded list of search engines from the subclass's fetchSearchInfos and works out
 * the selected one from the key that SearchEngineUtil saves. An empty or unmatched saved key falls
 * back to the first engine in the list. The selected engine's channels, minus those keyed app and
 * game, are cached in channelInfos. That cache is rebuilt by setListener, by applySavedKey and by
 * the first load in getChannelUrl. restoreSearchState reconciles the saved key with the list and
 * reports the result to the SearchSelectionListener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.solrirel.litebrowser.search.SearchEngineUtil;
import org.solrirel.searchprotocol.lib.SEChannelInfo;
import org.solrirel.searchprotocol.lib.SEInfo;

public abstract class SearchEngineManager {

    /**
     * Set by subclass constructors; filterChannels reads the saved key through it.
     */
    protected Context context;
    private SearchSelectionListener listener;

    public SearchEngineManager(){
        // Both lists start empty, and an empty searchInfos is what triggers a fetch.
        searchInfos = new ArrayList<>();
        channelInfos = new ArrayList<>();
    }

    private List<SEInfo> searchInfos;
    private List<SEChannelInfo> channelInfos;

    public final void setListener(SearchSelectionListener listener){
        this.listener = listener;
        // Rebuilds the channel cache from whatever engines are loaded; with none loaded it becomes
        // an empty list.
        this.channelInfos = filterChannels(searchInfos);
    }

    private  final void applySavedKey(Activity activity) {
        boolean isSelectedSearchEngine = false;
        // An empty saved key means no engine was chosen, so the listener gets the first engine and
        // nothing is saved.
        if (TextUtils.equals(SearchEngineUtil.getSelectedKey(activity), "")) {
            isSelectedSearchEngine = true;
            notifySelected();
        } else {

            /*已保存选中键时，查找对应的搜索引擎进行选中处理*/
            String selectedKey = SearchEngineUtil.getSelectedKey(activity);
            // The first engine whose key matches is reported and saved again through
            // applySearchInfo.
            for (SEInfo info : searchInfos) {
                if (SearchEngineUtil.isSameKey(selectedKey, info.key)) {
                    /*匹配到当前选中的搜索引擎*/
                    applySearchInfo(activity, info);
                    isSelectedSearchEngine = true;
                    break;
                }
            }
        }

        // An unknown saved key, for example one naming an engine missing from the list, is cleared
        // and the first engine is reported instead.
        if (!isSelectedSearchEngine) {
            /*没匹配到当前选中的搜索引擎*/
            SearchEngineUtil.clearSelectedKey(activity);
            notifySelected();
        }

        // Runs after any clearing, so the channel cache follows the key as it is now saved.
        this.channelInfos = filterChannels(searchInfos);
    }


    private final List<SEChannelInfo> filterChannels(List<SEInfo> infos) {
        List<SEChannelInfo> list;
        String selectedKey;
        selectedKey=SearchEngineUtil.getSelectedKey(context);
        list= findChannelsByKey(infos,selectedKey);

        List<SEChannelInfo> tmpList=new ArrayList<>();
        // A null result from findChannelsByKey gives an empty list rather than null.
        if(list!=null&&list.size()>0){
            for(int index=0;index<list.size();index++){
                SEChannelInfo info=list.get(index);
                // Channels keyed app or game are dropped, so positions passed to getChannelUrl
                // count only the rest: from web, app and news, position 1 gives news.
                if(TextUtils.equals(info.channelKey,"app")||TextUtils.equals(info.channelKey,"game")){
                    continue;
                }else{
                    tmpList.add(info);
                }
            }
        }

        return tmpList;
    }

    private final List<SEChannelInfo> findChannelsByKey( List<SEInfo> infos, String key){
        List<SEChannelInfo> result=null;
        // An empty key selects the first engine's channels; null or empty infos give null.
        if("".equals(key)){
            if(infos!=null&&infos.size()!=0){
                result=infos.get(0).channelInfoList;
            }

        }else{
            if (infos != null && infos.size() != 0) {
                /*根据传入key，获取对应渠道集合*/
                for (SEInfo info : infos) {
                    if (info.key.equals(key)) {
                        result=info.channelInfoList;
                        return result;
                    }
                }
                /*未获取到对应渠道集合时，默认返回第一个渠道集合*/
                SEInfo defaultInfo=infos.get(0);
                if(defaultInfo!=null){
                    result=defaultInfo.channelInfoList;
                }

            }
        }
        return result;
    }


    public abstract List<SEInfo> fetchSearchInfos();





    /**首页点击搜索过程中，必须判断是否有频道数据*/
    public final void restoreSearchState(Activity activity) {
        ensureSearchInfos();
        if (searchInfos != null && searchInfos.size() != 0) {
            applySavedKey(activity);
        }
    }

    /**
     * Returns the saved key, or the first engine's key when none is saved, or the empty string
     * when nothing is loaded; it does not load the list itself.
     */
    public final String getCurrentKey(Context context) {
        String key = "";
        key= SearchEngineUtil.getSelectedKey(context);
        if(TextUtils.equals(key,"")){
            if (searchInfos != null && searchInfos.size() >= 1) {
                SEInfo info = searchInfos.get(0);
                key =info .key;
            }else{
                key="";
            }
        }

        return key;
    }

    public final String getChannelUrl(Context context,int selectedPos) {
        // Loads the list on first use like ensureSearchInfos, but also rebuilds channelInfos
        // because the lookup below reads that cache.
        if(searchInfos.size()==0){
            List<SEInfo> tmp;
            tmp= fetchSearchInfos();
            if(tmp!=null&&tmp.size()>0){
                searchInfos=tmp;
                channelInfos=filterChannels(searchInfos);
            }

        }

        return getChannelUrlAt(getCurrentKey(context),selectedPos);
    }

    /**
     * Reads the filtered channelInfos cache; a negative position, or one at or past its size such
     * as 3 with three channels, returns null.
     */
    private final String getChannelUrlAt(String key,int position) {
        String result = null;
        if (channelInfos != null && position >= 0 && position < channelInfos.size()) {
            result = channelInfos.get(position).channelUrl;
        }
        return result;
    }

    /**
     * A fetch that returns null or an empty list leaves searchInfos empty, so the next call
     * fetches again; channelInfos is left unchanged here.
     */
    private void ensureSearchInfos() {
        if(searchInfos.size()==0){
            List<SEInfo> tmp;
            tmp= fetchSearchInfos();
            if(tmp!=null&&tmp.size()>0){
                searchInfos=tmp;
            }

        }
    }

    public final String getChannelName(Context context,int selectedPos) {
        String result = "";
        ensureSearchInfos();
        /*当前选中的搜索引擎键*/
        String selectedKey =getCurrentKey(context);
        if("".equals(selectedKey)){
            if(searchInfos!=null&&searchInfos.size()!=0){
                result=searchInfos.get(0).name;
            }
            return result;

        }else{
            // A key that matches no loaded engine falls back to the first engine's name, as
            // findChannelsByKey does for channels.
            if (searchInfos != null && searchInfos.size() != 0) {
                for (SEInfo info : searchInfos) {
                    if (info.key.equals(selectedKey)) {
                        return info.name;
                    }
                }
                return searchInfos.get(0).name;
            }
        }

        return "";
    }

    /**
     * Reports the first engine without saving it, so the saved key stays empty or cleared.
     */
    private final void notifySelected() {
        if (searchInfos != null && searchInfos.size() >= 1) {
            SEInfo info = searchInfos.get(0);
            if (listener != null) {
                listener.onSearchInfoSelected(info);
            }
        }
    }

    /**
     * The listener is told before the key is saved; with no listener set, the key is still saved.
     */
    private final void applySearchInfo(Context context,SEInfo info) {
        if (listener != null) {
            listener.onSearchInfoSelected(info);
        }
        SearchEngineUtil.saveSelectedEngine(context,info);
    }
}
