/*
 * Pairs a numeric type code with its display name; bookTypes2Array turns a list of them into an
 * int-keyed lookup so a code can be shown by name.
 */
package com.telrivo.yunspace.domain;

import android.util.SparseArray;

import java.util.List;

/**
 * 文献类型。由SOAP（Soap2Domain按setter名反射）装配，
 * 所以这里除了setter之外不能再声明名字里含"set"的方法。
 */
public class Booktype {

    /**
     * 类型名称
     */
    private String typeName;

    /**
     * 类型编号
     */
    private int typeNo;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    /**
     * typeNo → typeName; null when the list is null. A repeated typeNo keeps the last name.
     */
    public static SparseArray<String> bookTypes2Array(List<Booktype> booktypes) {
        if (booktypes == null) {
            return null;
        }
        SparseArray<String> array = new SparseArray<String>();
        for (Booktype booktype : booktypes) {
            // An empty list gives an empty array; codes 1, 2, 1 with names A, B, C end as 1→C and
            // 2→B, and a null element throws here.
            array.put(booktype.getTypeNo(), booktype.getTypeName());
        }
        return array;
    }
}
