/*
 * Holds one library institution's code, name, catalogue web address, creation and last-modified
 * times and logo as a serializable bean. Every accessor reads or writes its field directly, with
 * one exception. getGlobalLibraryCode, when the debug-address setting is on, returns a non-empty
 * code held statically by the debug address screen instead of the stored one.
 */
package com.telrivo.yunspace.domain;

import com.telrivo.yunspace.setting.SettingStatic;
import com.telrivo.yunspace.userinterface.DebugAddressActivity;

import java.io.Serializable;
import java.util.Date;

/**图书馆的域实体
 * @classname: GlobalLibraryInfo
 */
public class GlobalLibraryInfo implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized under the old value
     * unreadable.
     */
    private static final long serialVersionUID = -4758636073620408981L;

    /*图书馆馆藏机构*/
    private String globalLibraryCode;
    /*图书馆馆藏机构名称*/
    private String globalLibraryName;
    /*图书馆馆藏机构网站*/
    private String opacWebUrl;
    /*创建时间*/
    private Date createTime;
    /*上次修改时间*/
    private Date lastModifiedTime;
    /*图书馆的图标*/
    private int libraryLogoRes =0;

    /**
     * Logo given as an address string, kept beside the integer logo field that defaults to 0; the
     * two are set independently and nothing here keeps them consistent.
     */
    private String libraryLogoUrl;

    /**
     * 获取馆藏机构
     * @return  返回馆藏机构代码
     */
    public String getGlobalLibraryCode() {

        // The override is checked on every call, so while it is active setGlobalLibraryCode has no
        // visible effect on what this getter returns.
        if(SettingStatic.DEBUG_ADDRESS){
            String code = DebugAddressActivity.globalLibraryCode;
            // A null or empty override falls through to the stored field; for example, an override
            // of "" with a stored code of "A1" returns "A1".
            if(code!=null&&!"".equals(code))
                return code;
        }
        return globalLibraryCode;
    }

    /**设置馆藏机构
     * @param globalLibraryCode  馆藏机构的代码
     */
    public void setGlobalLibraryCode(String globalLibraryCode) {
        this.globalLibraryCode = globalLibraryCode;
    }

    /**获取属于哪个馆藏机构
     *
     * @return 返回馆藏机构名称
     */
    public String getGlobalLibraryName() {
        return globalLibraryName;
    }

    /**
     * 设置馆藏机构名称
     * @param globalLibraryName 馆藏机构的名称
     */
    public void setGlobalLibraryName(String globalLibraryName) {
        this.globalLibraryName = globalLibraryName;
    }

    /**
     * 获取馆藏机构OPAC的网址
     * @return  返回馆藏机构OPAC网址
     */
    public String getOpacWebUrl() {
        return opacWebUrl;
    }

    /**
     * 设置馆藏机构OPAC网址
     * @param opacWebUrl  馆藏机构OPAC网址
     */
    public void setOpacWebUrl(String opacWebUrl) {
        this.opacWebUrl = opacWebUrl;
    }

    /**获取创建时间
     *
     * @return 创建时间
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * 设置创建时间
     * @param createTime  图书馆馆藏机构的创建时间
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * 获取馆藏机构的最后修改时间
     * @return 最后修改时间
     */
    public Date getLastModifiedTime() {
        return lastModifiedTime;
    }

    /**
     * 设置馆藏机构的最后修改时间
     * @param lastModifiedTime 修改时间
     */
    public void setLastModifiedTime(Date lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public int getLibraryLogoRes() {
        return libraryLogoRes;
    }

    public void setLibraryLogoRes(int libraryLogoRes) {
        this.libraryLogoRes = libraryLogoRes;
    }

    public String getLibraryLogoUrl() {
        return libraryLogoUrl;
    }

    public void setLibraryLogoUrl(String libraryLogoUrl) {
        this.libraryLogoUrl = libraryLogoUrl;
    }
}
