/*
 * Wraps the list of notice kinds, each pairing a type code with its display name; the nested class
 * shares its name with MessageBean's, so imports must pick the right one.
 */
package com.example.qsd.edictionary.bean;

import java.util.List;

/**
 * The notice types (MessageActivityThree).
 */
public class MessageTypeBean {
    private List<NoticeListBean> noticeList;

    public List<NoticeListBean> getNoticeList() {
        return noticeList;
    }

    public static class NoticeListBean {
        private String noticeType;
        private String typeName;

        public String getNoticeType() {
            return noticeType;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
