/*
 * Lists units by name and replaces the tag with the unit's id, so listeners receive an id rather
 * than a position. It also declares the click-listener interface that every TextAdapter takes.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.view.View;

import com.example.qsd.edictionary.bean.UntilBean;

import java.util.List;

/**
 * The units of a grade; a tap hands on the unit's id.
 */
public class UntilAdapter extends TextAdapter<UntilBean.UnitListBean> {

    public interface onRecyclerViewItemClickListener {
        void onItemClick(View v, String tag);
    }

    public UntilAdapter(Context context, List<UntilBean.UnitListBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(UntilBean.UnitListBean item, int position) {
        return item.getUnitName();
    }

    @Override
    protected String tag(UntilBean.UnitListBean item, int position) {
        // For example a unit with id "7" in row 0 hands on "7", not "0".
        return item.getUnitId();
    }
}
