package com.example.qsd.edictionary.adapter;

import android.content.Context;

import com.example.qsd.edictionary.bean.JifenBean;

import java.util.List;

/**
 * The point entries: what they were for, when, and how many points.
 */
public class JifenAdapter extends TextAdapter<JifenBean.PointsListBean> {

    public JifenAdapter(Context context, List<JifenBean.PointsListBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(JifenBean.PointsListBean item, int position) {
        return item.getContent() + "  " + item.getCreateTime() + "  +" + (int) item.getPoints();
    }
}
