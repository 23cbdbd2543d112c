/*
 * Pairs a resource type's display name with its type number; both are plain strings with a getter
 * and setter and no checks.
 */
package com.telrivo.yunspace.domain;

/**
 * 空间资源类型
 */
public class MaaType {

    private String typeName;

    private String typeNo;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }
}
