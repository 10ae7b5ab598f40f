/*
 * Looks up the title, description, image and date views of RvAdsAdapter.ViewHolder in an inflated
 * row and stores them on the holder. unbind nulls all four fields and the holder reference. A
 * second unbind finds the reference already null and throws IllegalStateException. The ids and
 * types here must match the holder's @BindView declarations, because ButterKnife.bind in the
 * holder constructor reaches this class by its name.
 */
package com.valrira.spmd.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.spmd.R;

public class RvAdsAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RvAdsAdapter.ViewHolder target;

    public RvAdsAdapter$ViewHolder_ViewBinding(RvAdsAdapter.ViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        RvAdsAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvDesc = null;
        target.iv = null;
        target.tvDate = null;
    }
}
