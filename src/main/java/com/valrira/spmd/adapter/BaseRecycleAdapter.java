/*
 * Base RecyclerView adapter that holds a context and a list of items and reports the list's size
 * as the item count.
 */
package com.valrira.spmd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecycleAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
    protected Context context;
    protected List<T> data;

    public BaseRecycleAdapter(Context context) {
        this.context = context;
    }

    public BaseRecycleAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(List<T> data) {
        this.data = data;
        // Replacing the list redraws every row, because no finer change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Reads data directly, so the list must be set by the two-argument constructor or by
        // setData before RecyclerView asks for the count.
        return data.size();
    }
}
