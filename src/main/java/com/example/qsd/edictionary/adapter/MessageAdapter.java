/*
 * Shows each notice by its title alone in TextAdapter's one-line rows, so a tap hands on the row
 * position.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;

import com.example.qsd.edictionary.bean.MessageBean;

import java.util.List;

/**
 * The notices of one type.
 */
public class MessageAdapter extends TextAdapter<MessageBean.NoticeListBean> {

    public MessageAdapter(Context context, List<MessageBean.NoticeListBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(MessageBean.NoticeListBean item, int position) {
        return item.getN_title();
    }
}
