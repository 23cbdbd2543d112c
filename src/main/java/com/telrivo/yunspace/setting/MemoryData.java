/*
 * Keeps one holder object per stored setting, such as server URLs, reader account and password,
 * push alias and tags, FAQ version, login time and status, branch and library lists, favourites,
 * search history, lookup tables and options, with a get and a set method for each. Every accessor
 * creates its field's holder if it is still null, then passes the Context to that holder's getData
 * or putData. Reads also pass on the caller's SettingGeter. The class holds no values beyond these
 * holders, and since both directions run the same null check, no call order is required.
 */
package com.telrivo.yunspace.setting;

import android.content.Context;
import android.util.SparseArray;

import com.telrivo.yunspace.domain.ConfigUrl;
import com.telrivo.yunspace.domain.ConsumerRecords;
import com.telrivo.yunspace.domain.FAQVersion;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.domain.Local;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.domain.OpacOptions;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.SearchHistory;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.setting.datadomain.BooktypesData;
import com.telrivo.yunspace.setting.datadomain.BooleanData;
import com.telrivo.yunspace.setting.datadomain.CollectData;
import com.telrivo.yunspace.setting.datadomain.ConfigUrlData;
import com.telrivo.yunspace.setting.datadomain.FAQListData;
import com.telrivo.yunspace.setting.datadomain.FTTCRTypeListData;
import com.telrivo.yunspace.setting.datadomain.GlobalLibraryInfoData;
import com.telrivo.yunspace.setting.datadomain.GlobalLibraryInfoListData;
import com.telrivo.yunspace.setting.datadomain.HoldingStatusData;
import com.telrivo.yunspace.setting.datadomain.IRMSTypeListData;
import com.telrivo.yunspace.setting.datadomain.LibcodeListData;
import com.telrivo.yunspace.setting.datadomain.LocalListDate;
import com.telrivo.yunspace.setting.datadomain.LoginStaticData;
import com.telrivo.yunspace.setting.datadomain.LongData;
import com.telrivo.yunspace.setting.datadomain.OpacOptionsData;
import com.telrivo.yunspace.setting.datadomain.OpacURlData;
import com.telrivo.yunspace.setting.datadomain.PullTagData;
import com.telrivo.yunspace.setting.datadomain.RCURLData;
import com.telrivo.yunspace.setting.datadomain.ReaderData;
import com.telrivo.yunspace.setting.datadomain.SearchHistoryData;
import com.telrivo.yunspace.setting.datadomain.SpaceReaderData;
import com.telrivo.yunspace.setting.datadomain.StringData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;
import java.util.Set;

public class MemoryData {

    /**
     * Holder behind getConfigUrl and setConfigUrl; like every field below, it stays null until the
     * first of its two accessors runs.
     */
    private ConfigUrlData configUrlData;
    private OpacURlData OpacUrlData;// 获取登陆Url
    private ReaderData readerData;// 用户基本信息
    /**
     * A StringData created with the RDID key; the key is all that separates it from passwordData
     * and pullAliasData, which share the type but get PASSWORD and PULLALIAS.
     */
    private StringData rdidData;// 用户账号
    private StringData passwordData;// 用户密码
    private StringData pullAliasData;// push别名
    private PullTagData pullTagData;// push标签
    private FAQListData faqListData;// faq版本
    /**
     * A LongData created with the LASTLOGINTIME key; the other typed holders with their own
     * classes take no key in their constructors here.
     */
    private LongData lastLoginTime;// 最后一次登陆时间
    private LoginStaticData loginStaticData;// 登陆状态
    private LibcodeListData libcodeListData; // 本地的所有分馆
    private CollectData collectData;// 用户收藏内容
    private LocalListDate localListData;
    private GlobalLibraryInfoData selectGlobalLibraryInfo;
    private GlobalLibraryInfoListData globalLibraryInfoListData;
    /**
     * A BooleanData created with the SEARCHSHOWENSURE key; it is the only holder that also gets a
     * default, true, right after creation.
     */
    private BooleanData isShowSearchEnsureData;
    private SearchHistoryData searchHistoryData;
    /**
     * Booktypes and holding status are both SparseArray<String> but use separate holder types, so
     * each table is read and written on its own.
     */
    private BooktypesData booktypesData;
    private SpaceReaderData spaceReaderData;
    /**
     * Holds the single ConsumerRecords value served by getConsumerRecords and setConsumerRecords,
     * not a list.
     */
    private FTTCRTypeListData fttCRtypeData;
    /**
     * Holds the List<MaaType> served by getMaaTypes and setMaaTypes.
     */
    private IRMSTypeListData irmsTypsData;
    private OpacOptionsData opacOptionsData;
    private RCURLData rcurlData;
    private HoldingStatusData holdingStatusData;
    /**
     * Starts with every holder null; nothing is read or written until an accessor runs.
     */
    public MemoryData() {
        super();
    }

    /**
     * 获取配置的Opacgetter
     */
    public String getOpacUrl(Context context, SettingGeter<String> getter) {
        // Creating the holder here lets getOpacUrl run before any setOpacUrl; whichever of the two
        // runs first creates the instance both then share.
        if (this.OpacUrlData == null) {
            this.OpacUrlData = new OpacURlData();
        }
        // The caller's getter is handed through unchanged, and the result is whatever the holder's
        // getData returns for it.
        return this.OpacUrlData.getData(context, getter);
    }

    /**
     * 设置配置的Opac
     */
    public void setOpacUrl(Context context, String OpacUrl) {
        if (this.OpacUrlData == null) {
            this.OpacUrlData = new OpacURlData();
        }
        // Writes through the same holder getOpacUrl reads from, so later reads on this instance go
        // through it too.
        this.OpacUrlData.putData(context, OpacUrl);
    }

    /**
     * 获取配置的RCUrl
     */
    public String getRCUrl(Context context, SettingGeter<String> getter) {
        // Same lazy pattern as the OPAC URL, but on a separate RCURLData holder, so the two URLs
        // never share storage.
        if (this.rcurlData == null) {
            this.rcurlData = new RCURLData();
        }
        return this.rcurlData.getData(context, getter);
    }

    /**
     * 设置配置的RCUrl
     */
    public void setRCUrl(Context context, String rcUrl) {
        if (this.rcurlData == null) {
            this.rcurlData = new RCURLData();
        }
        this.rcurlData.putData(context, rcUrl);
    }

    /**
     * @getter 用户account
     */
    public Reader getReader(Context context, SettingGeter<Reader> getter) {
        // The Reader holder is created on first need; getReader and setReader share it afterwards.
        if (this.readerData == null) {
            this.readerData = new ReaderData();
        }
        return this.readerData.getData(context, getter);
    }

    /**
     * @设置 用户account
     */
    public void setReader(Context context, Reader reader) {
        if (this.readerData == null) {
            this.readerData = new ReaderData();
        }
        this.readerData.putData(context, reader);
    }

    /**
     * @getter 用户rdid
     */
    public String getRdid(Context context, SettingGeter<String> getter) {
        // The getter and setter both build this holder with RDID. Because whichever runs first
        // creates the field, giving them different keys would make the key depend on call order.
        if (this.rdidData == null) {
            this.rdidData = new StringData(SettingStatic.RDID);
        }
        return this.rdidData.getData(context, getter);
    }

    /**
     * @设置 用户rdid
     */
    public void setRdid(Context context, String string) {
        if (this.rdidData == null) {
            this.rdidData = new StringData(SettingStatic.RDID);
        }
        this.rdidData.putData(context, string);
    }

    /**
     * @getter 用户password
     */
    public String getPassword(Context context, SettingGeter<String> getter) {
        // Mirrors the rdid accessors with the PASSWORD key; the key must stay the same in
        // getPassword and setPassword for the reason given at the rdid accessors.
        if (this.passwordData == null) {
            this.passwordData = new StringData(SettingStatic.PASSWORD);
        }
        return this.passwordData.getData(context, getter);
    }

    /**
     * @设置 用户password
     */
    public void setPassword(Context context, String string) {
        if (this.passwordData == null) {
            this.passwordData = new StringData(SettingStatic.PASSWORD);
        }
        this.passwordData.putData(context, string);
    }

    /**
     * @getter push别名
     */
    public String getpullAlias(Context context, SettingGeter<String> getter) {
        // PULLALIAS must match the key used in setpullAlias, since the first call decides which
        // key the shared holder gets.
        if (this.pullAliasData == null) {
            this.pullAliasData = new StringData(SettingStatic.PULLALIAS);
        }
        return this.pullAliasData.getData(context, getter);
    }

    /**
     * @设置 push别名
     */
    public void setpullAlias(Context context, String string) {
        if (this.pullAliasData == null) {
            this.pullAliasData = new StringData(SettingStatic.PULLALIAS);
        }
        this.pullAliasData.putData(context, string);
    }

    /**
     * @getter push标签
     */
    public Set<String> getpullTag(Context context, SettingGeter<Set<String>> getter) {
        // Push tags use a PullTagData holder, which takes no key here, and travel as a
        // Set<String>.
        if (this.pullTagData == null) {
            this.pullTagData = new PullTagData();
        }
        return this.pullTagData.getData(context, getter);
    }

    /**
     * @设置 push标签
     */
    public void setpullTag(Context context, Set<String> pullTag) {
        if (this.pullTagData == null) {
            this.pullTagData = new PullTagData();
        }
        this.pullTagData.putData(context, pullTag);
    }

    /**
     * @getter faq版本
     */
    public FAQVersion getFAQVersion(Context context, SettingGeter<FAQVersion> getter) {
        // The FAQ version is read as one FAQVersion object through FAQListData, not as a list.
        if (this.faqListData == null) {
            this.faqListData = new FAQListData();
        }
        return this.faqListData.getData(context, getter);
    }

    /**
     * @设置 faq版本
     */
    public void setFAQVersion(Context context, FAQVersion faqVersion) {
        if (this.faqListData == null) {
            this.faqListData = new FAQListData();
        }
        this.faqListData.putData(context, faqVersion);
    }

    /**
     * @getter 最后一次登陆时间
     */
    public Long getLastLoginTime(Context context, SettingGeter<Long> getter) {
        // The boxed Long is passed in and returned as it is; this class adds no handling for a
        // null time.
        if (this.lastLoginTime == null) {
            this.lastLoginTime = new LongData(SettingStatic.LASTLOGINTIME);
        }
        return this.lastLoginTime.getData(context, getter);
    }

    /**
     * @设置 最后一次登陆时间
     */
    public void setLastLoginTime(Context context, Long lastTime) {
        if (this.lastLoginTime == null) {
            this.lastLoginTime = new LongData(SettingStatic.LASTLOGINTIME);
        }
        this.lastLoginTime.putData(context, lastTime);
    }

    /**
     * @getter 登陆状态
     */
    public Integer getLoginStatic(Context context, SettingGeter<Integer> getter) {
        // The login status is carried as a boxed Integer through LoginStaticData; this class does
        // not interpret its values.
        if (this.loginStaticData == null) {
            this.loginStaticData = new LoginStaticData();
        }
        return this.loginStaticData.getData(context, getter);
    }

    /**
     * @设置登陆状态
     */
    public void setLoginStatic(Context context, Integer loginStatic) {
        if (this.loginStaticData == null) {
            this.loginStaticData = new LoginStaticData();
        }
        this.loginStaticData.putData(context, loginStatic);
    }

    /**
     * @getter 分馆列表
     */
    public List<Libcode> getLibcodeList(Context context, SettingGeter<List<Libcode>> getter) {
        // Branch list holder; the list reference given to setLibcodeList goes straight to putData.
        if (this.libcodeListData == null) {
            this.libcodeListData = new LibcodeListData();
        }
        return this.libcodeListData.getData(context, getter);
    }

    /**
     * @设置分馆列表
     */
    public void setLibcodeList(Context context, List<Libcode> list) {
        if (this.libcodeListData == null) {
            this.libcodeListData = new LibcodeListData();
        }
        this.libcodeListData.putData(context, list);
    }

    /**
     * @getter 本地库列表
     */
    public List<Local> getLocalList(Context context, SettingGeter<List<Local>> getter) {
        // The holder type is LocalListDate; it is created and used the same way as the other list
        // holders.
        if (this.localListData == null) {
            this.localListData = new LocalListDate();
        }
        return this.localListData.getData(context, getter);
    }

    /**
     * @设置本地库列表
     */
    public void setLocalList(Context context, List<Local> list) {
        if (this.localListData == null) {
            this.localListData = new LocalListDate();
        }
        this.localListData.putData(context, list);
    }

    /**
     * @getter 本地馆少儿馆列表
     */
    public List<GlobalLibraryInfo> getGlobalLibraryInfoList(Context context, SettingGeter<List<GlobalLibraryInfo>> getter) {
        // The list of library entries and the selected entry use two different holders, so setting
        // one does not change the other.
        if (this.globalLibraryInfoListData == null) {
            this.globalLibraryInfoListData = new GlobalLibraryInfoListData();
        }
        return this.globalLibraryInfoListData.getData(context, getter);
    }

    /**
     * @设置本地少儿馆列表
     */
    public void setGlobalLibraryInfoList(Context context, List<GlobalLibraryInfo> list) {
        if (this.globalLibraryInfoListData == null) {
            this.globalLibraryInfoListData = new GlobalLibraryInfoListData();
        }
        this.globalLibraryInfoListData.putData(context, list);
    }

    /**
     * @getter 选中的本地少儿馆
     */
    public GlobalLibraryInfo getGlobalLibraryInfo(Context context, SettingGeter<GlobalLibraryInfo> getter) {
        // Holder for the single selected GlobalLibraryInfo, separate from
        // globalLibraryInfoListData.
        if (this.selectGlobalLibraryInfo == null) {
            this.selectGlobalLibraryInfo = new GlobalLibraryInfoData();
        }
        return this.selectGlobalLibraryInfo.getData(context, getter);
    }

    /**
     * @设置选中的本地少儿馆
     */
    public void setGlobalLibraryInfo(Context context, GlobalLibraryInfo globalLibraryInfo) {
        if (this.selectGlobalLibraryInfo == null) {
            this.selectGlobalLibraryInfo = new GlobalLibraryInfoData();
        }
        this.selectGlobalLibraryInfo.putData(context, globalLibraryInfo);
    }

    /**
     * @getter 用户收藏列表
     */
    public List<Long> getCollectBookrecnoes(Context context, SettingGeter<List<Long>> getter) {
        // Favourites are kept as a List<Long> of record numbers through CollectData.
        if (this.collectData == null) {
            this.collectData = new CollectData();
        }
        return this.collectData.getData(context, getter);
    }

    /**
     * @设置用户收藏列表
     */
    public void setCollectBookrecnoes(Context context, List<Long> list) {
        if (this.collectData == null) {
            this.collectData = new CollectData();
        }
        this.collectData.putData(context, list);
    }

    /**
     * @getter 查询历史
     */
    public List<SearchHistory> getSearchHistorys(Context context, SettingGeter<List<SearchHistory>> getter) {
        // Search history goes through SearchHistoryData; this class applies no length limit of its
        // own before storing a list.
        if (this.searchHistoryData == null) {
            this.searchHistoryData = new SearchHistoryData();
        }
        return this.searchHistoryData.getData(context, getter);
    }

    /**
     * @设置查询历史
     */
    public void setSearchHistorys(Context context, List<SearchHistory> list) {
        if (this.searchHistoryData == null) {
            this.searchHistoryData = new SearchHistoryData();
        }
        this.searchHistoryData.putData(context, list);
    }

    /**
     * @getter 图书类型对照表
     */
    public SparseArray<String> getBooktypes(Context context, SettingGeter<SparseArray<String>> getter) {
        // Book type table holder; the SparseArray maps int keys to type strings and is passed
        // whole.
        if (this.booktypesData == null) {
            this.booktypesData = new BooktypesData();
        }
        return this.booktypesData.getData(context, getter);
    }

    /**
     * @设置图书类型对照表
     */
    public void setBooktypes(Context context, SparseArray<String> list) {
        if (this.booktypesData == null) {
            this.booktypesData = new BooktypesData();
        }
        this.booktypesData.putData(context, list);
    }

    public void isShowSearchEnsure() {
        // 空实现
    }

    /**
     * @getter 是否显示查询确认框
     */
    public Boolean isShowSearchEnsure(Context context, SettingGeter<Boolean> getter) {
        // Both this getter and setShowSearchEnsure register the default when they create the
        // holder, so the default is in place whichever runs first.
        if (this.isShowSearchEnsureData == null) {
            this.isShowSearchEnsureData = new BooleanData(SettingStatic.SEARCHSHOWENSURE);
            // Runs only at creation, before any getData or putData on the new holder, so later
            // calls never reset the default.
            this.isShowSearchEnsureData.putDefault(true);
        }
        return this.isShowSearchEnsureData.getData(context, getter);
    }

    /**
     * @设置是否显示查询确认框
     */
    public void setShowSearchEnsure(Context context, Boolean list) {
        // Repeats the creation and default from the getter; dropping putDefault here would leave
        // the default unset when a write comes first.
        if (this.isShowSearchEnsureData == null) {
            this.isShowSearchEnsureData = new BooleanData(SettingStatic.SEARCHSHOWENSURE);
            this.isShowSearchEnsureData.putDefault(true);
        }
        this.isShowSearchEnsureData.putData(context, list);
    }

    /**
     * @getter 存储的用户分馆信息
     */
    public SpaceReader getSpaceReader(Context context, SettingGeter<SpaceReader> getter) {
        // Holder for the stored SpaceReader; one object, not a list, despite the setter's
        // parameter name.
        if (this.spaceReaderData == null) {
            this.spaceReaderData = new SpaceReaderData();
        }
        return this.spaceReaderData.getData(context, getter);
    }

    /**
     * @设置存储的用户分馆信息
     */
    public void setSpaceReader(Context context, SpaceReader list) {
        if (this.spaceReaderData == null) {
            this.spaceReaderData = new SpaceReaderData();
        }
        this.spaceReaderData.putData(context, list);
    }

    /**
     * @getter 获取服务器
     */
    public ConfigUrl getConfigUrl(Context context, SettingGeter<ConfigUrl> getter) {
        // Server configuration is read and written as one ConfigUrl object through ConfigUrlData.
        if (this.configUrlData == null) {
            this.configUrlData = new ConfigUrlData();
        }
        return this.configUrlData.getData(context, getter);
    }

    /**
     * @设置服务器
     */
    public void setConfigUrl(Context context, ConfigUrl list) {
        if (this.configUrlData == null) {
            this.configUrlData = new ConfigUrlData();
        }
        this.configUrlData.putData(context, list);
    }

    /**
     * @getter 获取ConsumerRecords类型
     */
    public ConsumerRecords getConsumerRecords(Context context, SettingGeter<ConsumerRecords> getter) {
        // FTTCRTypeListData carries a single ConsumerRecords value in both directions.
        if (this.fttCRtypeData == null) {
            this.fttCRtypeData = new FTTCRTypeListData();
        }
        return this.fttCRtypeData.getData(context, getter);
    }

    /**
     * @设置ConsumerRecords类型
     */
    public void setConsumerRecords(Context context, ConsumerRecords fttCRtype) {
        if (this.fttCRtypeData == null) {
            this.fttCRtypeData = new FTTCRTypeListData();
        }
        this.fttCRtypeData.putData(context, fttCRtype);
    }

    /**
     * @getter 获取irmsTypes类型
     */
    public List<MaaType> getMaaTypes(Context context, SettingGeter<List<MaaType>> getter) {
        // The MaaType list is kept in an IRMSTypeListData holder; getMaaTypes and setMaaTypes
        // share it.
        if (this.irmsTypsData == null) {
            this.irmsTypsData = new IRMSTypeListData();
        }
        return this.irmsTypsData.getData(context, getter);
    }

    /**
     * @设置irmsTypes类型
     */
    public void setMaaTypes(Context context, List<MaaType> list) {
        if (this.irmsTypsData == null) {
            this.irmsTypsData = new IRMSTypeListData();
        }
        this.irmsTypsData.putData(context, list);
    }

    /**
     * @getter 获取OpacOptions类型
     */
    public OpacOptions getOpacOptions(Context context, SettingGeter<OpacOptions> getter) {
        // OPAC options are a single OpacOptions object, separate from the OPAC URL holder.
        if (this.opacOptionsData == null) {
            this.opacOptionsData = new OpacOptionsData();
        }
        return this.opacOptionsData.getData(context, getter);
    }

    /**
     * @设置OpacOptions类型
     */
    public void setOpacOptions(Context context, OpacOptions opacOptions) {
        if (this.opacOptionsData == null) {
            this.opacOptionsData = new OpacOptionsData();
        }
        this.opacOptionsData.putData(context, opacOptions);
    }
    /**
     * @getter 获取持有情况
     */
    public SparseArray<String> getHoldingStatus(Context context, SettingGeter<SparseArray<String>> getter) {
        // The holding status table has its own HoldingStatusData holder, so it never shares
        // storage with the book type table of the same SparseArray type.
        if (this.holdingStatusData == null) {
            this.holdingStatusData = new HoldingStatusData();
        }
        return this.holdingStatusData.getData(context, getter);
    }

    /**
     * @设置持有情况
     */
    public void setHoldingStatus(Context context, SparseArray<String> statusList) {
        if (this.holdingStatusData == null) {
            this.holdingStatusData = new HoldingStatusData();
        }
        // Passes the whole statusList to putData; this class does not check it for null or
        // emptiness.
        this.holdingStatusData.putData(context, statusList);
    }
}
