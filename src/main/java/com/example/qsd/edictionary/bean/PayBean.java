/*
 * Holds a signed payment order as strings only: app id, business content, charset, method, notify
 * URL, sign type, timestamp, version, signature and trade number, plus code, msg and payType. Even
 * the timestamp is text, and the class has no setters or logic.
 */
package com.example.qsd.edictionary.bean;

/**
 * An Alipay order's signed fields; read from a whole answer, only code, msg and payType.
 */
public class PayBean {
    private String app_id;
    private String biz_content;
    private String charset;
    private String method;
    private String notify_url;
    private String sign_type;
    private String timestamp;
    private String version;
    private String sign;
    private String out_trade_no;
    private String code;
    private String msg;
    private String payType;

    public String getApp_id() {
        return app_id;
    }

    public String getBiz_content() {
        return biz_content;
    }

    public String getCharset() {
        return charset;
    }

    public String getMethod() {
        return method;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getSign_type() {
        return sign_type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public String getSign() {
        return sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    /**
     * This getter and the next two start lower-case, unlike the rest of the class; call them as
     * spelled.
     */
    public String getcode() {
        return code;
    }

    public String getmsg() {
        return msg;
    }

    public String getpayType() {
        return payType;
    }
}
