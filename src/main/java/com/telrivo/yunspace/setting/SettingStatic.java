/*
 * Gathers app-wide constants: string keys for stored settings, the app name, numeric limits and
 * timings, two debug switches and a default picture address. Each is a public static final value
 * read directly by other classes.
 */
package com.telrivo.yunspace.setting;

public class SettingStatic {
    public static final String APPNAME = "汇智空间";
    public static final String SharedPreferencesName = "YNU";
    /**
     * Keys for stored settings. MemoryData passes RDID, PASSWORD, PULLALIAS, LASTLOGINTIME and
     * SEARCHSHOWENSURE to its StringData, LongData and BooleanData holders.
     */
    public static final String OPACURL = "opacUrl";
    public static final String RDID = "rdid";
    public static final String PASSWORD = "password";
    public static final String PULLTAG = "pulltag";
    public static final String PULLALIAS = "pullAlias";
    public static final String FAQVERSION = "FaqVersion";
    public static final String LASTLOGINTIME = "lastLoginTime";
    public static final String COLLECT = "Collect";
    public static final String SEARCHHISTORY = "searchHistorys";
    public static final String BOOKTYPES = "booktypes";
    public static final String SEARCHSHOWENSURE = "showSearchEnsureDialog";
    //上一次验证时间在该时间内不需要重新验证，否则需要重新验证，当前定义30天
    public static final Long VERIFYTIME = 1000L * 60L * 60L * 24L * 30L;
    //定义查询历史为10条 即最多存储10条历史记录
    public static final int MaxSearchHistory = 10;
    //定义首页图片切换时间10秒
    public static final int HOMEPCICHANGETIME = 10000;
    /**
     * Both switches are boxed Boolean values rather than primitives.
     */
    public static final Boolean DEBUG = true;
    public static final Boolean DEBUG_ADDRESS = false;
    public static final String DEFAULTMAINPIC = "http://www.banner.example/web/banner_img/5.jpg";
}
