package com.example.qsd.edictionary.adapter;

import android.content.Context;

import com.example.qsd.edictionary.bean.MessageTypeBean;

import java.util.List;

/**
 * The notice types, each with whether it was read: MessageActivityThree stores 1 under the
 * row's position in "useInfo" when it is tapped.
 */
public class MessageDetailAdapter extends TextAdapter<MessageTypeBean.NoticeListBean> {

    public MessageDetailAdapter(Context context, List<MessageTypeBean.NoticeListBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(MessageTypeBean.NoticeListBean item, int position) {
        boolean read = context.getSharedPreferences("useInfo", Context.MODE_PRIVATE).getInt(String.valueOf(position), 0) == 1;
        return item.getTypeName() + (read ? "（已读）" : "（未读）");
    }
}
