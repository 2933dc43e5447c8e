/*
 * Holds a context, the item list and one click listener; subclasses supply each row's text and may
 * replace the tag. Binding computes the tag and text for a position and sets a click listener that
 * forwards that tag, so what a tap reports is fixed when the row was last bound.
 */
package com.example.qsd.edictionary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.qsd.edictionary.R;

import java.util.List;

/**
 * A list whose rows are one line of text each (layout item_text). A tap hands the row's tag to
 * the listener: its position, unless a subclass names another.
 */
public abstract class TextAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final Context context;
    /**
     * setList swaps this reference without calling notifyDataSetChanged, so the caller must notify
     * for the view to change.
     */
    private List<T> list;
    private UntilAdapter.onRecyclerViewItemClickListener listener;

    public TextAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * May be set before or after the adapter is attached, since the bound click listener reads
     * this field at tap time.
     */
    public void setOnItemClickListener(UntilAdapter.onRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract CharSequence text(T item, int position);

    protected String tag(T item, int position) {
        return String.valueOf(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated root is cast to TextView when bound, so item_text's root must be a
        // TextView. The empty subclass is there because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_text, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final T item = list.get(position);
        final String tag = tag(item, position);
        ((TextView) holder.itemView).setText(text(item, position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, tag);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }
}
