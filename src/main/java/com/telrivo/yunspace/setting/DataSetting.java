/*
 * Keeps one process-wide settings object that fronts MemoryData. Every getter and setter forwards
 * to the MemoryData instance together with the stored application context, and each getter also
 * forwards the caller's SettingGeter unchanged. The instance is made lazily by whichever
 * getAppsetting overload runs first, and only that first call's context is kept; later contexts
 * are ignored. PullTools relies on this by creating the instance with a context before calling
 * getAppsetting(null).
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
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;
import java.util.Set;

public class DataSetting {

	/**
	 * Three distinct login-state codes, 1, 2 and 3. setLoginStatic takes any Integer and does not
	 * check it against them.
	 */
	public static final int LOGINSTATIC_LOGIN = 1;
	
	public static final int LOGINSTATIC_NOLOGIN = 2;

	public static final int LOGINSTATIC_NOTNEET = 3;

	/**
	 * volatile lets the double-checked locking in getAppsetting publish a fully built instance to
	 * other threads.
	 */
	private static volatile DataSetting appsetting = null;

	private Context context;

	private MemoryData memory = null;

	/**
	 * Stores the application context, which lives as long as the process, so holding it does not
	 * keep an Activity alive. A null context leaves the field null for the instance's whole life.
	 */
	private DataSetting(Context context) {
		super();
		if (this.context == null && context != null) {
			this.context = context.getApplicationContext();
		}
		memory = new MemoryData();
	}

	private DataSetting() {
		this(null);
	}

	/**
	 * Double-checked: the unsynchronized test skips the lock once the instance exists, and the
	 * second test inside the lock stops two threads from both constructing one. Creating the
	 * instance here leaves its context null.
	 */
	public static DataSetting getAppsetting() {
		if (appsetting == null) {
			synchronized (DataSetting.class) {
				if (appsetting == null) {
					appsetting = new DataSetting();
				}
			}
		}
		return appsetting;
	}

	/**
	 * Same as the no-argument overload, but context is used only if this call creates the
	 * instance; passing null after creation simply returns the existing one.
	 */
	public static DataSetting getAppsetting(Context context) {
		if (appsetting == null) {
			synchronized (DataSetting.class) {
				if (appsetting == null) {
					appsetting = new DataSetting(context);
				}
			}
		}
		return appsetting;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * getContext() and the context field hold the same value, so these delegates and the
	 * field-based ones below behave alike.
	 */
	public String getOpacUrl(SettingGeter<String> getter) {
		return memory.getOpacUrl(getContext(), getter);
	}

	public String getRCUrl(SettingGeter<String> getter) {
		return memory.getRCUrl(getContext(), getter);
	}

	public ConfigUrl getConfigUrl(SettingGeter<ConfigUrl> getter) {
		return memory.getConfigUrl(getContext(), getter);
	}

	public void setConfigUrl(ConfigUrl cUrl) {
		memory.setConfigUrl(getContext(), cUrl);
	}

	public Reader getReader(SettingGeter<Reader> getter) {
		return memory.getReader(context, getter);
	}

	public void setReader(Reader reader) {
		memory.setReader(context, reader);
	}

	public String getRdid(SettingGeter<String> getter) {
		return memory.getRdid(context, getter);
	}

	public void setRdid(String readId) {
		memory.setRdid(context, readId);
	}
	
	public String getPassword(SettingGeter<String> getter){
		return memory.getPassword(context, getter);
	}
	
	public void setPassword(String password){
		memory.setPassword(context, password);
	}
	
	/**
	 * Alias and tag set for push. PullTools reads them before calling JPush and writes them in its
	 * success callback.
	 */
	public String getpullAlias(SettingGeter<String> getter) {
		return memory.getpullAlias(context, getter);
	}
	
	public void setpullAlias(String alias) {
		memory.setpullAlias(context, alias);
	}
	
	public Set<String> getpullTag(SettingGeter<Set<String>> getter) {
		return memory.getpullTag(context, getter);
	}
	
	public void setpullTag(Set<String> tags) {
		memory.setpullTag(context, tags);
	}

	public FAQVersion getFAQVersion(SettingGeter<FAQVersion> getter) {
		return memory.getFAQVersion(context, getter);
	}

	public void setFAQVersion(FAQVersion version) {
		memory.setFAQVersion(context, version);
	}
	
	public Long getLastLoginTime(SettingGeter<Long> getter) {
		return memory.getLastLoginTime(context, getter);
	}

	public void setLastLoginTime(Long version) {
		memory.setLastLoginTime(context, version);
	}
	
	public Integer getLoginStatic(SettingGeter<Integer> getter) {
		return memory.getLoginStatic(context, getter);
	}

	public void setLoginStatic(Integer version) {
		memory.setLoginStatic(context, version);
	}
	
	public List<Libcode> getLibcodeList(SettingGeter<List<Libcode>> getter){
		return memory.getLibcodeList(context, getter);
	}
	
	public void setLibcodeList(List<Libcode> libcodeList){
		memory.setLibcodeList(context, libcodeList);
	}
	
	
	
	public List<Local> getLocalList(SettingGeter<List<Local>> getter){
		return memory.getLocalList(context, getter);
	}
	
	public void setLocalList(List<Local> localList){
		memory.setLocalList(context, localList);
	}
	
	public List<GlobalLibraryInfo> getGlobalLibraryInfoList(SettingGeter<List<GlobalLibraryInfo>> getter){
		return memory.getGlobalLibraryInfoList(context, getter);
	}
	
	public void setGlobalLibraryInfoList(List<GlobalLibraryInfo> globalLibraryInfoList){
		memory.setGlobalLibraryInfoList(context, globalLibraryInfoList);
	}
	

	/**
	 * PullTools reads getGlobalLibraryCode from this when registering with the server, and sends
	 * null when nothing is stored here.
	 */
	public GlobalLibraryInfo getGlobalLibraryInfo(SettingGeter<GlobalLibraryInfo> getter){
		return memory.getGlobalLibraryInfo(context, getter);
	}
	
	public void setGlobalLibraryInfo(GlobalLibraryInfo globalLibraryInfo){
		memory.setGlobalLibraryInfo(context, globalLibraryInfo);
	}
	
	
	public List<Long> getCollectBookrecnoes(SettingGeter<List<Long>> getter){
		return memory.getCollectBookrecnoes(context, getter);
	}
	
	public void setCollectBookrecnoes(List<Long> collectBookrecnoes){
		memory.setCollectBookrecnoes(context, collectBookrecnoes);
	}
	
	
	/**
	 * List of SearchHistory entries, each of which can convert itself to and from JSON.
	 */
	public List<SearchHistory> getSearchHistorys(SettingGeter<List<SearchHistory>> getter){
		return memory.getSearchHistorys(context, getter);
	}
	public void setSearchHistorys(List<SearchHistory> searchHistorys){
		memory.setSearchHistorys(context, searchHistorys);
	}
	
	
	/**
	 * SparseArray maps int keys to strings without boxing the keys.
	 */
	public SparseArray<String> getBooktypes(SettingGeter<SparseArray<String>> getter){
		return memory.getBooktypes(context, getter);
	}
	
	public void setBooktypes(SparseArray<String> booktypes){
		memory.setBooktypes(context, booktypes);
	}
	
	public Boolean isShowSearchEnsure(SettingGeter<Boolean> getter){
		return memory.isShowSearchEnsure(context, getter);
	}

	public void setShowSearchEnsure(Boolean isShow){
		memory.setShowSearchEnsure(context, isShow);
	}

	public SpaceReader getSpaceReader(SettingGeter<SpaceReader> getter){
		return memory.getSpaceReader(context, getter);
	}
	
	public void setSpaceReader(SpaceReader reader){
		memory.setSpaceReader(context, reader);
	}
	
	
	public ConsumerRecords getConsumerRecords(SettingGeter<ConsumerRecords> getter){
		return memory.getConsumerRecords(context, getter);
	}
	
	public void setConsumerRecords(ConsumerRecords record){
		memory.setConsumerRecords(context, record);
	}
	
	
	public List<MaaType> getMaaTypes(SettingGeter<List<MaaType>> getter){
		return memory.getMaaTypes(context, getter);
	}
	
	public void setMaaTypes(List<MaaType> maaTypes){
		memory.setMaaTypes(context, maaTypes);
	}

	public OpacOptions getOpacOptions(SettingGeter<OpacOptions> getter){
		return memory.getOpacOptions(context, getter);
	}

	/**
	 * Unlike every other setter here, this one passes the caller's context to MemoryData instead
	 * of the stored one.
	 */
	public void setOpacOptions(Context context,OpacOptions index){
		memory.setOpacOptions(context, index);
	}
	
	/**
	 * Takes the same int-to-string SparseArray form as booktypes.
	 */
	public SparseArray<String> getHoldingStatus(SettingGeter<SparseArray<String>> getter){
		return memory.getHoldingStatus(context, getter);
	}
	
	public void setHoldingStatus(SparseArray<String> holdingStatusList){
		memory.setHoldingStatus(context, holdingStatusList);
	}
}
