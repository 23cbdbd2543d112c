/*
 * Keeps the OPAC switches for pre-lending and reservation as the raw strings the server sends, and
 * turns each into a boolean only when it is read. A missing or empty value falls back to the class
 * default, which is true for both.
 */
package com.telrivo.yunspace.domain;

/**
 * OPAC 系统选项：是否开放预借、预约。值为服务器原样返回的字符串（"true"/"false"）。
 */
public class OpacOptions {

    /**
     * 未取到选项时使用的默认值
     */
    private static final boolean DEFAULT_ENABLE_PRELEND = true;

    private static final boolean DEFAULT_ENABLE_RESERVE = true;

    private String enablePrelend;

    private String enableReserve;

    public static boolean getDefaultEnablePrelend() {
        return DEFAULT_ENABLE_PRELEND;
    }

    public static boolean getDefaultEnableReserve() {
        return DEFAULT_ENABLE_RESERVE;
    }

    /**
     * "true" 或 "1" 为开放；服务器未给出时用默认值。
     */
    public boolean isEnablePrelend() {
        return toBoolean(enablePrelend, DEFAULT_ENABLE_PRELEND);
    }

    public void setEnablePrelend(String enablePrelend) {
        this.enablePrelend = enablePrelend;
    }

    public boolean isEnableReserve() {
        return toBoolean(enableReserve, DEFAULT_ENABLE_RESERVE);
    }

    public void setEnableReserve(String enableReserve) {
        this.enableReserve = enableReserve;
    }

    /**
     * Null or empty returns def. Otherwise only "true" in any letter case or exactly "1" gives
     * true, so "yes" or "0" gives false. Example: "TRUE" gives true, and "" gives the default,
     * true.
     */
    private static boolean toBoolean(String value, boolean def) {
        if (value == null || "".equals(value)) {
            return def;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }
}
