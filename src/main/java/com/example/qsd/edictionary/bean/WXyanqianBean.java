package com.example.qsd.edictionary.bean;

/**
 * The WeChat sign check's answer: what was paid for, "0" for a grade (WXPayEntryActivity).
 */
public class WXyanqianBean {
    private String type;

    public String getType() {
        return type;
    }
}
