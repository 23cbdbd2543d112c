/*
 * Inherits every field and accessor of MaaApplyResult and adds only its own serialization id.
 */
package com.telrivo.yunspace.domain;

/**
 * 多媒体申请历史的明细（MaaHistory.detail）：字段与申请结果 MaaApplyResult 相同。
 */
public class MaaDetail extends MaaApplyResult {
    private static final long serialVersionUID = 1L;
}
