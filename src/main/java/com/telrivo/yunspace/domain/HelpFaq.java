/*
 * Holds one FAQ entry with its title, body, editor, edit time, visibility flag, unit and system
 * name, and offers it to list code through StringAdapterData. Since that interface's getDate is
 * answered with the title, a generic string list built from these entries shows FAQ titles.
 * Serializable with a fixed version id, so an entry can be passed whole.
 */
package com.telrivo.yunspace.domain;

import com.telrivo.yunspace.userinterface.interfaces.StringAdapterData;

import java.io.Serializable;
import java.util.Date;

/**
 * 常见问题（FAQ）条目
 */
public class HelpFaq implements Serializable, StringAdapterData {

    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * 管理员编号
     */
    private String adminNo;

    /**
     * 管理员名称
     */
    private String adminName;

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    private String content;

    /**
     * 编辑时间
     */
    private Date editDate;

    /**
     * 是否公开
     */
    private String isPublic;

    /**
     * 单位编号
     */
    private String unitNo;

    /**
     * 系统名称
     */
    private String sysname;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getAdminNo() {
        return adminNo;
    }

    public void setAdminNo(String adminNo) {
        this.adminNo = adminNo;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the stored Date itself, so changing it changes this entry.
     */
    public Date getEditDate() {
        return editDate;
    }

    public void setEditDate(Date editDate) {
        this.editDate = editDate;
    }

    /**
     * A text flag, not a boolean; compare its value as a string.
     */
    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public String getSysname() {
        return sysname;
    }

    public void setSysname(String sysname) {
        this.sysname = sysname;
    }

    /**
     * The list row shows the title.
     */
    @Override
    public String getDate() {
        // Changing this return changes what every list row built through StringAdapterData shows
        // for an FAQ.
        return getTitle();
    }
}
