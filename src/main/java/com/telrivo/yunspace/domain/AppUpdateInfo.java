/*
 * Carries one update record for the app: where to download the package, the notes to show, and the
 * version as both a name and a code. Every field is a plain string set through its setter, with no
 * checks or defaults, so anything unset stays null.
 */
package com.telrivo.yunspace.domain;

/**
 * 应用更新信息
 */
public class AppUpdateInfo {

    /**
     * 平台
     */
    private String platform;

    /**
     * 安装包下载地址
     */
    private String appTargetUrl;

    private String appUpdateUrl;

    /**
     * 更新说明
     */
    private String updateIntroduction;

    /**
     * 版本号（数字，可能带分隔符）
     */
    private String versionCode;

    /**
     * 版本名
     */
    private String version;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppTargetUrl() {
        return appTargetUrl;
    }

    public void setAppTargetUrl(String appTargetUrl) {
        this.appTargetUrl = appTargetUrl;
    }

    public void setAppUpdateUrl(String appUpdateUrl) {
        this.appUpdateUrl = appUpdateUrl;
    }

    public String getUpdateIntroduction() {
        return updateIntroduction;
    }

    public void setUpdateIntroduction(String updateIntroduction) {
        this.updateIntroduction = updateIntroduction;
    }

    /**
     * Held as text, so comparing two codes as strings puts "10" before "9"; compare them as
     * numbers.
     */
    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
