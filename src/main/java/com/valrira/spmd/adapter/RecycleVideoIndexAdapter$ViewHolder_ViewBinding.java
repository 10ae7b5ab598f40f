/*
 * Assigns the row container and the index label of RecycleVideoIndexAdapter.ViewHolder from an
 * inflated row by their R.id values. unbind nulls both fields and the holder reference, and a
 * repeated unbind throws IllegalStateException. The names and types here must match the holder's
 * @BindView fields.
 */
package com.valrira.spmd.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.spmd.R;

public class RecycleVideoIndexAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecycleVideoIndexAdapter.ViewHolder target;

    public RecycleVideoIndexAdapter$ViewHolder_ViewBinding(RecycleVideoIndexAdapter.ViewHolder target, View source) {
        this.target = target;

        target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
        target.tvVideoIndex = Utils.findRequiredViewAsType(source, R.id.tv_video_index, "field 'tvVideoIndex'", TextView.class);
    }

    @Override
    public void unbind() {
        RecycleVideoIndexAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llContainer = null;
        target.tvVideoIndex = null;
    }
}
