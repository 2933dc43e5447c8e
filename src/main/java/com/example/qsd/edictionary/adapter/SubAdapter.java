package com.example.qsd.edictionary.adapter;

import android.content.Context;

import com.example.qsd.edictionary.bean.SubwordsBean;

import java.util.List;

/**
 * A unit's words, or the collected words: the word and its meaning; a tap hands on the row's
 * position.
 */
public class SubAdapter extends TextAdapter<SubwordsBean.SubWordListBean> {

    public interface onRecyclerViewItemClickListener extends UntilAdapter.onRecyclerViewItemClickListener {
    }

    public SubAdapter(Context context, List<SubwordsBean.SubWordListBean> list) {
        super(context, list);
    }

    @Override
    protected CharSequence text(SubwordsBean.SubWordListBean item, int position) {
        return item.getWord() + "  " + item.getWord_explain();
    }
}
