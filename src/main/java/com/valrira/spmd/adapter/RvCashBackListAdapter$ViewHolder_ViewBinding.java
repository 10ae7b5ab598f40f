/*
 * Fills the five views of RvCashBackListAdapter.ViewHolder from an inflated row: the type icon,
 * type text, time, balance and state label. The constructor resolves each view by its R.id and
 * checks it against the field's type. unbind clears the same five fields and the holder reference,
 * and a repeated unbind throws IllegalStateException. Any view added to the holder needs a
 * matching lookup here and a matching line in unbind.
 */
package com.valrira.spmd.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.spmd.R;

public class RvCashBackListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RvCashBackListAdapter.ViewHolder target;

    public RvCashBackListAdapter$ViewHolder_ViewBinding(RvCashBackListAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivCashType = Utils.findRequiredViewAsType(source, R.id.iv_cash_type, "field 'ivCashType'", ImageView.class);
        target.tvCashType = Utils.findRequiredViewAsType(source, R.id.tv_cash_type, "field 'tvCashType'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvCashBalance = Utils.findRequiredViewAsType(source, R.id.tv_cash_balance, "field 'tvCashBalance'", TextView.class);
        target.tvCashState = Utils.findRequiredViewAsType(source, R.id.tv_cash_state, "field 'tvCashState'", TextView.class);
    }

    @Override
    public void unbind() {
        RvCashBackListAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCashType = null;
        target.tvCashType = null;
        target.tvTime = null;
        target.tvCashBalance = null;
        target.tvCashState = null;
    }
}
