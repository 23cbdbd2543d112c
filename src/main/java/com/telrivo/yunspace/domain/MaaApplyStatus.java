/*
 * Int status codes and their display labels for multimedia applications, arranged so that each
 * code equals the position of its label in MAA_APPLY_STATE.
 */
package com.telrivo.yunspace.domain;

public class MaaApplyStatus {

    public static final int CANCLE = 0;

    public static final int PRELENDING = 1;

    public static final int REJECTED = 2;

    public static final int SUCCESS = 3;

    public static final int GET = 4;

    public static final int NOTGET = 5;

    public final static String[] MAA_APPLY_STATE = new String[]{"申请已取消", "申请中",
            "审核不通过", "已预约", "预约已取", "预约未取"};

    /**
     * 取得申请状态的描述
     * @param index 取出的数组下标
     * @return  返回当前下标位置的字符串
     */
    public static String getMaaApplyState(int index){
       // No range check: an index below 0 or above 5 throws ArrayIndexOutOfBoundsException.
       return MAA_APPLY_STATE[index];
    }

    /**
     * Reverse lookup by exact label text; for example, the label at index 3 returns 3, while an
     * unmatched or null string returns -1.
     */
    public static int getStateIndex(String str){
        for(int i=0;i<MAA_APPLY_STATE.length;i++){
            if(MAA_APPLY_STATE[i].equals(str)){
                return i;
            }
        }
        return -1;
    }
}
