package com.valrira.spmd.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valrira.spmd.R;

import binding.ViewFinder;

/**
 * Binds the icon, type, time, balance and state fields of a cash-back row by id.
 */
public class RvCashBackListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RvCashBackListAdapter.ViewHolder target;

    public RvCashBackListAdapter$ViewHolder_ViewBinding(RvCashBackListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup checks the view type; the quoted text names the field in any failure
        // message.
        target.ivCashType = ViewFinder.findViewAsType(source, R.id.iv_cash_type, "field 'ivCashType'", ImageView.class);
        target.tvCashType = ViewFinder.findViewAsType(source, R.id.tv_cash_type, "field 'tvCashType'", TextView.class);
        target.tvTime = ViewFinder.findViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvCashBalance = ViewFinder.findViewAsType(source, R.id.tv_cash_balance, "field 'tvCashBalance'", TextView.class);
        target.tvCashState = ViewFinder.findViewAsType(source, R.id.tv_cash_state, "field 'tvCashState'", TextView.class);
    }

    @Override
    public void unbind() {
        RvCashBackListAdapter.ViewHolder target = this.target;
        // Unbinding twice is rejected rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so a repeated call fails at once.
        this.target = null;

        target.ivCashType = null;
        target.tvCashType = null;
        target.tvTime = null;
        target.tvCashBalance = null;
        target.tvCashState = null;
    }
}
