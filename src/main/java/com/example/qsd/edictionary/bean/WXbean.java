/*
 * Holds what a WeChat payment request needs from the server: partner id, prepay id, nonce,
 * timestamp and signature, plus the trade number. All are strings, read through getters only.
 */
package com.example.qsd.edictionary.bean;

/**
 * A WeChat prepay answer (RechargeMoneyActivity).
 */
public class WXbean {
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String sign;
    private String out_trade_no;

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getout_trade_no() {
        return out_trade_no;
    }
}
