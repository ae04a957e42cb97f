/*
 * Caches the browser's stored settings in one process-wide instance. The constructor reads each
 * stored value through PrefsUtils2 once. Getters return the cached fields, and most setters update
 * the field and write the same key back. getInstance builds the instance on its first call and
 * keeps the application context, so Context arguments to later calls are ignored. The pattern and
 * the privacy answer are kept only as PatternHasher hashes, and resetPrivacy clears both and sets
 * the first-open flag again. The default-browser flag is changed only in memory by
 * refreshDefaultBrowser, and the two refresh flags are never stored.
 */
package unnamed;

import android.content.Context;

import org.solrirel.litebrowser.R;

public class AppSettings {

    /**
     * The single instance, created lazily by getInstance and never reassigned afterwards.
     */
    private static AppSettings instance;

    /**
     * Application context from the first getInstance call; every setter except setAdBlockedCount
     * writes through it.
     */
    private Context appContext;
    /**
     * These initial values also serve as the defaults the constructor passes for keys that were
     * never stored, so a fresh install reads adBlockEnabled as true and toastWhenBlocked as false.
     */
    private boolean firstOpenApp = true;
    private boolean adBlockEnabled = true;
    private boolean toastWhenBlocked = false;
    private long adBlockedCount = 0;
    /**
     * Holds the PatternHasher hash of the pattern, or the empty string when no pattern is set.
     */
    private String savedPattern = "";
    private boolean shouldLockState=true;
    private boolean speedMode = false;
    private String privacyAnswer ="";

    /*是否是第一次上启动私密空间*/
    private boolean firstOpenPrivacy=true;
    /*是否是第一次设置密码*/
    private boolean firstUsePassword=true;
    /**
     * Stored exactly as passed to setDefaultBrowserPromptCounts; this class never changes it by
     * itself.
     */
    private int defaultBrowserPromptCounts =0;
    /**
     * Changes only by one step through incrementSearchKey or back to zero through resetSearchKey,
     * and each change is persisted.
     */
    private int searchKey = 0;

    private int hostFileVersion = 0;
    private long hostFileTime = 0;
    /*
     * 状态栏的高度
     */
    private int statusBarHeight;

    /**
     * Runs once per process through getInstance. Each field is loaded from its own key, with the
     * field's current value or a literal as the fallback, and the only key written here is
     * sp_key_start_random_time.
     */
    private AppSettings(Context context) {
        appContext = context.getApplicationContext();

        /*
        init value
         */
        firstOpenApp = PrefsUtils2.getBoolean(appContext, "sp_key_is_first_open_app", firstOpenApp);
        adBlockEnabled = PrefsUtils2.getBoolean(appContext, "sp_is_ad_block_enable", adBlockEnabled);
        toastWhenBlocked = PrefsUtils2.getBoolean(appContext, "sp_is_toast_when_blocked", toastWhenBlocked);
        adBlockedCount = PrefsUtils2.getLong(appContext, "sp_ad_blocked_count", adBlockedCount);
        hostFileVersion = PrefsUtils2.getInt(appContext, "sp_ad_blocked_host_file_version", hostFileVersion);
        hostFileTime = PrefsUtils2.getLong(appContext, "sp_ad_download_host_file_time", hostFileTime);
        speedMode= PrefsUtils2.getBoolean(appContext, "sp_key_mode_speed", speedMode);
        shouldLockState=PrefsUtils2.getBoolean(appContext, "sp_key_should_lock_state", shouldLockState);
        // Both strings come back as the hashes stored by setSavedPattern and setPrivacyAnswer, or
        // empty when nothing was set.
        savedPattern = PrefsUtils2.getString(appContext, "sp_key_saved_pattern", "");
        privacyAnswer = PrefsUtils2.getString(appContext, "sp_key_saved_privacy_answer", "");
        firstOpenPrivacy=PrefsUtils2.getBoolean(appContext, "sp_key_is_first_open_privacy", true);
        // When no height is stored yet, the fallback is the default_status_height dimension
        // converted to pixels by getDimensionPixelSize.
        statusBarHeight= PrefsUtils2.getInt(appContext, "sp_key_status_bar_height", context.getResources().getDimensionPixelSize(R.dimen.default_status_height));


        firstUsePassword = PrefsUtils2.getBoolean(appContext, "sp_is_first_use_password", true);

        searchRecord =PrefsUtils2.getBoolean(appContext, "sp_key_search_record", false);

        searchRecordShown=PrefsUtils2.getBoolean(appContext, "sp_key_search_record_has_show", false);

        // privacyAgreed has no initializer, so it is false at this point and an unset key reads as
        // false.
        privacyAgreed = PrefsUtils2.getBoolean(appContext, "is_user_agree_privacy_policy", privacyAgreed);

        homeCleanButton=PrefsUtils2.getBoolean(appContext, "sp_home_clean_btn", true);


        // Fields declared below this constructor, such as themePosition = 1 and themeType = 0, are
        // initialised before this body runs, so the values read here replace them; an unset theme
        // type therefore ends up as 1, not 0.
        themePosition = PrefsUtils2.getInt(appContext,"sp_key_current_theme_position",1);


        themeType = PrefsUtils2.getInt(appContext,"sp_key_current_theme_type",1);
        // Both theme defaults are resource ids, a drawable and a colour resource, rather than
        // packed colour values.
        themeColor = PrefsUtils2.getInt(appContext,"sp_key_current_theme_color", R.drawable.home_page_main_picture_bg);
        themeViceColor =PrefsUtils2.getInt(appContext,"sp_key_current_theme_vice_color",R.color.theme_picture_vice_color_random);

        themeRandomTime = PrefsUtils2.getInt(appContext,"sp_key_theme_random_time",10);

        // nowTime doubles as a marker: getLong returns it only when the key is missing, so the
        // equality test detects the first run and stores that time, keeping the random-theme start
        // point fixed on later launches.
        long nowTime = System.currentTimeMillis();

        themeStartRandomTime =PrefsUtils2.getLong(appContext, "sp_key_start_random_time",nowTime);
        if( themeStartRandomTime==nowTime) {
            PrefsUtils2.putLong(appContext, "sp_key_start_random_time", themeStartRandomTime);
        }

        themeRandomOn = PrefsUtils2.getBoolean(appContext,"sp_key_theme_random_on",true);

        themeRandomSwitched = PrefsUtils2.getInt(appContext,"sp_key_theme_random_switched",0);

        compatibleVersion = PrefsUtils2.getInt(appContext,"sp_key_current_compatible_version",1);

        creditToast = PrefsUtils2.getBoolean(appContext,"sp_key_credit_toast",true);
        defaultBrowser = PrefsUtils2.getBoolean(appContext,"sp_key_is_default_browser",false);
        defaultBrowserPromptCounts =PrefsUtils2.getInt(appContext,"sp_key_show_set_default_browser_counts",0);
        searchKey=PrefsUtils2.getInt(appContext,"sp_key_search_key",0);

        mainActivityLastHideTime = PrefsUtils2.getLong(appContext,"main_activity_last_hide_time",0);
    }

    /**
     * Synchronized so two threads cannot each build an instance; only the context of the first
     * call is ever used.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }
    private long mainActivityLastHideTime;

    public long getMainActivityLastHideTime() {
        return mainActivityLastHideTime;
    }

    public void setMainActivityLastHideTime(long mainActivityLastHideTime) {
        this.mainActivityLastHideTime = mainActivityLastHideTime;
        PrefsUtils2.putLong(appContext,"main_activity_last_hide_time",mainActivityLastHideTime);
    }

    public final  int getSearchKey(){
        return searchKey;
    }

    /**
     * The counter is incremented before it is persisted, so memory and storage agree, e.g. 4
     * becomes 5 in both.
     */
    public final void incrementSearchKey(){
        searchKey++;
        PrefsUtils2.putInt(appContext,"sp_key_search_key",searchKey);
    }

    public final void resetSearchKey(){
        searchKey=0;
        PrefsUtils2.putInt(appContext,"sp_key_search_key",searchKey);
    }

    public final int getDefaultBrowserPromptCounts() {
        return defaultBrowserPromptCounts;
    }

    public final void setDefaultBrowserPromptCounts(int defaultBrowserPromptCounts) {
        this.defaultBrowserPromptCounts = defaultBrowserPromptCounts;
        PrefsUtils2.putInt(appContext,"sp_key_show_set_default_browser_counts",this.defaultBrowserPromptCounts);
    }

    /**
     * 是否是默认浏览器
     */
    private boolean defaultBrowser=false;

    public final boolean isDefaultBrowser(){
        return defaultBrowser;
    }
    /**
     * Only the cached flag changes; nothing is written, so the value read from
     * sp_key_is_default_browser at construction stays in use until this is called.
     */
    public final void refreshDefaultBrowser(){
        defaultBrowser=ClipboardUtil.isDefaultBrowserSelf(appContext);

    }

    public final boolean isFirstUsePassword() {
        return firstUsePassword;
    }

    public final void setFirstUsePassword(boolean firstUsePassword) {
        this.firstUsePassword = firstUsePassword;
        PrefsUtils2.putBoolean(appContext,"sp_is_first_use_password",this.firstUsePassword);
    }

    public final  long getAdBlockedCount(){
        return adBlockedCount;
    }

    /**
     * Writes through the caller's context instead of appContext; PrefsUtils2 resolves either one
     * to the application context, so the same preference file receives the value.
     */
    public final  void setAdBlockedCount(Context context, long c){
        adBlockedCount=c;
        PrefsUtils2.putLong(context, "sp_ad_blocked_count", adBlockedCount);
    }

    public final  boolean isAdBlockEnabled() {
        return adBlockEnabled;
    }

    public final  boolean isToastWhenBlocked(){
        return toastWhenBlocked;
    }

    public final  void setAdBlockEnabled(boolean enable){
        adBlockEnabled=enable;
        PrefsUtils2.putBoolean(appContext,"sp_is_ad_block_enable",adBlockEnabled);

    }

    public final  void setToastWhenBlocked(boolean enable){
        toastWhenBlocked=enable;
        PrefsUtils2.putBoolean(appContext,"sp_is_toast_when_blocked",toastWhenBlocked);
    }

    public final  int getHostFileVersion(){
        return hostFileVersion;
    }

    public final  void setHostFileVersion(int version){
        hostFileVersion = version;
        PrefsUtils2.putInt(appContext,"sp_ad_blocked_host_file_version",hostFileVersion);
    }

    public final  long  getHostFileTime(){
        return hostFileTime;
    }

    public final  void setHostFileTime(long time){
        hostFileTime = time;
        PrefsUtils2.putLong(appContext,"sp_ad_download_host_file_time",hostFileTime);
    }


    /** 是否第一次打开App */
    public boolean isFirstOpenApp() {
        return firstOpenApp;
    }

    public void setFirstOpenApp(boolean firstOpenApp) {
        this.firstOpenApp = firstOpenApp;
        PrefsUtils2.putBoolean(appContext, "sp_key_is_first_open_app", this.firstOpenApp);
    }


    /**
     * 是否是极速模式
     *
     * @return
     */
    public boolean isSpeedMode() {
        return speedMode;
    }

    /**
     * 设置极速模式和普通模式
     */
    public void setSpeedMode(boolean speedMode) {
        this.speedMode = speedMode;
        PrefsUtils2.putBoolean(appContext, "sp_key_mode_speed", this.speedMode);
    }

    /**
     * 获取图案密锁的密码
     *
     * @return
     */
    public String getSavedPattern() {
        return savedPattern;
    }

    /**
     * 设置图案密锁的密码
     *
     * @param savedPattern
     */
    public void setSavedPattern(String savedPattern) {
        // An empty pattern is stored unhashed so that it clears the lock; any other pattern is
        // replaced by its hash, so a check against getSavedPattern must hash the drawn pattern
        // first.
        if ("".equals(savedPattern)) {
            this.savedPattern=savedPattern;
        } else {
            this.savedPattern = PatternHasher.hash(savedPattern);
        }

        PrefsUtils2.putString(appContext, "sp_key_saved_pattern", this.savedPattern);
    }
    /**
     * 设置密码锁定的状态
     *
     * @param lock
     */
    public void setShouldLockState(boolean lock) {
        this.shouldLockState =lock;
        PrefsUtils2.putBoolean(appContext, "sp_key_should_lock_state", this.shouldLockState);
    }
    /**
     * 获取密码安全问题的答案
     *
     * @return
     */
    public  String getPrivacyAnswer() {
        return privacyAnswer;
    }
    /**
     * 获取密码锁定的状态
     *
     * @return
     */
    public boolean isShouldLockState() {
        return shouldLockState;
    }
    /**
     * 设置密码安全问题的答案
     *
     * @param answer
     */
    public void setPrivacyAnswer(String answer) {
        // The field and storage both hold the hash, so a check against getPrivacyAnswer hashes
        // the typed answer first.
        privacyAnswer=PatternHasher.hash(answer);
        PrefsUtils2.putString(appContext, "sp_key_saved_privacy_answer", privacyAnswer);
    }

    /**
     * Clears the pattern, the answer and the first-open flag in storage and in the cached fields.
     */
    public void resetPrivacy() {
        // The constructor is private, so the instance returned here is this object; passing the
        // empty string clears the pattern without hashing it.
        AppSettings.getInstance(appContext).setSavedPattern("");
        setFirstOpenPrivacy(true);
        // Cleared directly rather than through setPrivacyAnswer, which would store a hash of the
        // empty string instead of the empty value.
        privacyAnswer = "";
        PrefsUtils2.putString(appContext, "sp_key_saved_privacy_answer","");
    }
    public void setFirstOpenPrivacy(boolean firstOpenPrivacy) {
        this.firstOpenPrivacy=firstOpenPrivacy;
        PrefsUtils2.putBoolean(appContext, "sp_key_is_first_open_privacy", this.firstOpenPrivacy);
        // Mirrors the flag into the static BrowserConfig.firstOpenPrivacy so that code reading
        // that field sees the same value.
        BrowserConfig.firstOpenPrivacy=this.firstOpenPrivacy;
    }

    public boolean isFirstOpenPrivacy() {
        // Reading also copies the cached flag into BrowserConfig.firstOpenPrivacy, so this getter
        // resyncs the static copy with the loaded value.
        BrowserConfig.firstOpenPrivacy=firstOpenPrivacy;
        return firstOpenPrivacy;
    }
    /*状态栏高度*/
    public int getStatusBarHeight() {
        return  statusBarHeight;
    }

    /**
     * Once called, the stored height replaces the resource-based default on every later launch.
     */
    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
        PrefsUtils2.putInt(appContext, "sp_key_status_bar_height", this.statusBarHeight);

    }
    /**
     * 设置搜索记录保存的状态
     */
    private boolean searchRecord;
    public boolean isSearchRecord() {
        return  searchRecord;
    }

    public void setSearchRecord(boolean isStoreSearchRecord) {
        this.searchRecord = isStoreSearchRecord;
        PrefsUtils2.putBoolean(appContext, "sp_key_search_record", this.searchRecord);

    }
    /**
     * 是否提示用户保存搜索记录
     */
    private boolean searchRecordShown;
    public boolean isSearchRecordShown() {
        return  searchRecordShown;
    }

    public void setSearchRecordShown(boolean isSearchRecordHasShow) {
        this.searchRecordShown = isSearchRecordHasShow;
        PrefsUtils2.putBoolean(appContext, "sp_key_search_record_has_show", this.searchRecordShown);
    }

    /**
     * 是否同意用户隐私条款
     *
     * @return
     */
    private boolean privacyAgreed;
    public boolean isPrivacyAgreed() {
        return privacyAgreed;
    }

    public void setPrivacyAgreed(boolean isAgree) {
        privacyAgreed = isAgree;
        PrefsUtils2.putBoolean(appContext, "is_user_agree_privacy_policy", privacyAgreed);
    }

    /**
     * 是否显示清理按钮
     */
    private boolean homeCleanButton;
    public boolean isHomeCleanButton() {
        return homeCleanButton;
    }
    public void setHomeCleanButton(boolean setHomeCleanButton) {
        this.homeCleanButton = setHomeCleanButton;
        PrefsUtils2.putBoolean(appContext, "sp_home_clean_btn", setHomeCleanButton);
    }

    /**
     * 当前设置的主题位置
     */
    private int themePosition = 1;
    public int getThemePosition() {
        return themePosition;
    }

    public void setThemePosition(int themePosition) {
        PrefsUtils2.putInt(appContext,"sp_key_current_theme_position",themePosition);
        this.themePosition = themePosition;
    }


    /**
     * 主题的类型
     */


    private int themeType = 0;
    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int type) {
        PrefsUtils2.putInt(appContext,"sp_key_current_theme_type",type);
        this.themeType = type;
    }

    /**
     * 设置当前的主要颜色 主题资源颜色
     */
    private int themeColor=R.drawable.home_page_main_picture_bg;

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int color) {
        PrefsUtils2.putInt(appContext,"sp_key_current_theme_color",color);
        this.themeColor = color;
    }

    /**
     * 设置当前的次要颜色
     */
    private int themeViceColor=R.color.theme_picture_vice_color_random;
    public int getThemeViceColor() {
        return themeViceColor;
    }

    public void setThemeViceColor(int themeViceColor) {
        PrefsUtils2.putInt(appContext,"sp_key_current_theme_vice_color",themeViceColor);
        this.themeViceColor = themeViceColor;
    }

    /**
     * 设置首页随机主题的切换时间间隔
     */
    private int themeRandomTime = 10;

    public int getThemeRandomTime() {
        return themeRandomTime;
    }

    public void setThemeRandomTime(int themeRandomTime) {

        PrefsUtils2.putInt(appContext,"sp_key_theme_random_time",themeRandomTime);
        this.themeRandomTime = themeRandomTime;
    }


    /**
     * 设置首页开始随机主题的时间起点
     */
    private long themeStartRandomTime;

    public long getThemeStartRandomTime() {
        return themeStartRandomTime;
    }

    /**
     * Replaces the start point that the constructor recorded on first run, both in the field and
     * in storage.
     */
    public void setThemeStartRandomTime(long themeStartRandomTime) {
        PrefsUtils2.putLong(appContext,"sp_key_start_random_time",themeStartRandomTime);
        this.themeStartRandomTime = themeStartRandomTime;
    }
    /**
     * 设置首页随机主题的开关
     */
    private boolean themeRandomOn;

    public boolean isThemeRandomOn() {
        return themeRandomOn;
    }

    public void setThemeRandomOn(boolean themeRandomOn) {
        PrefsUtils2.putBoolean(appContext, "sp_key_theme_random_on", themeRandomOn);

        this.themeRandomOn = themeRandomOn;
    }

    /**
     * 首页随机主题已经执行切换过多少次主题
     */
    private int themeRandomSwitched;

    public int getThemeRandomSwitched() {
        return themeRandomSwitched;
    }

    /**
     * Adds value to the running total and stores the sum, e.g. 3 plus 1 stores 4; a negative value
     * lowers the total.
     */
    public void addThemeRandomSwitched(int value) {
        themeRandomSwitched += value;
        PrefsUtils2.putInt(appContext,"sp_key_theme_random_switched",themeRandomSwitched);

    }

    private int compatibleVersion;
    private boolean creditToast;

    /**
     * 兼容版本号
     */
    public int getCompatibleVersion() {
        return compatibleVersion;
    }

    public void setCompatibleVersion(int value) {
        PrefsUtils2.putInt(appContext,"sp_key_current_compatible_version",value);
        this.compatibleVersion = value;
    }

    // 是否显示积分Toast

    public boolean isCreditToast() {
        return creditToast;
    }

    public void setCreditToast(boolean value) {
        PrefsUtils2.putBoolean(appContext,"sp_key_credit_toast",value);
        this.creditToast = value;
    }

    /**
     * 是否需要刷新
     */
    private boolean refreshRequested=true;
    public void setRefreshRequested(boolean createRequested) {
        this.refreshRequested = createRequested;
    }

    /**
     * 是否已经执行过刷新
     */
    private boolean refreshPerformed;
    public boolean isRefreshPerformed() {
        return refreshPerformed;
    }

    public void setRefreshPerformed(boolean refreshPerformed) {
        this.refreshPerformed = refreshPerformed;
    }
}
