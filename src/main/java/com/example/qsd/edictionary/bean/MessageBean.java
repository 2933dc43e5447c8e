/*
 * Wraps the notice list of one type; each notice is just a title and a content string, read
 * through getters that keep the underscored names.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * The notices of one type (MessageActivity).
 */
public class MessageBean {
    private List<NoticeListBean> noticeList;

    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    public static class NoticeListBean {
        private String n_title;
        private String n_content;

        public String getN_title() {
            return n_title;
        }

        public String getN_content() {
            return n_content;
        }
    }
}
