/*
 * Renders cash-back records. The record's string type picks the icon and text colors. The
 * description, creation time and amount fill the texts. The integer status picks a state label and
 * its color. Colors are reset at the start of every bind because holders are reused, so whatever a
 * branch does not set falls back to the defaults.
 */
package com.valrira.spmd.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrira.spmd.R;
import com.valrira.spmd.bean.CashBackListBean;

import java.util.List;

public class RvCashBackListAdapter extends BaseRecycleAdapter<RvCashBackListAdapter.ViewHolder, CashBackListBean.ListBean>{

    public RvCashBackListAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context, while the color lookups below use the adapter's
        // stored context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cash_back_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RvCashBackListAdapter.ViewHolder holder, int position) {
        CashBackListBean.ListBean item = data.get(position);
        // type is compared with equals, so a null type throws NullPointerException.
        String type = item.getType();
        // Both texts start at #222222 on each bind. Type "1" then recolors both to #FF4E4E, while
        // type "2" recolors only the amount.
        holder.tvCashType.setTextColor(Color.parseColor("#222222"));
        holder.tvCashBalance.setTextColor(Color.parseColor("#222222"));
        // Type "0" uses the invite icon, "1" and "2" use the success icon, and any other value
        // uses the order icon.
        if (type.equals("0")) {
            holder.ivCashType.setImageResource(R.drawable.list_icon_invite);
        } else if (type.equals("1")) {
            holder.ivCashType.setImageResource(R.drawable.list_icon_success);
            holder.tvCashType.setTextColor(Color.parseColor("#FF4E4E"));
            holder.tvCashBalance.setTextColor(Color.parseColor("#FF4E4E"));
        } else if (type.equals("2")) {
            holder.ivCashType.setImageResource(R.drawable.list_icon_success);
            holder.tvCashBalance.setTextColor(Color.parseColor("#FF4E4E"));
        } else {
            holder.ivCashType.setImageResource(R.drawable.list_icon_order);
        }
        holder.tvCashType.setText(item.getDesc());
        holder.tvTime.setText(item.getCreate_time());
        holder.tvCashBalance.setText(item.getMoney());
        // Status 0 blanks the label but leaves its previous color. 1 and 3 use font_999999, and 2
        // uses font_ff4e4e. Any other status sets nothing, so a reused holder keeps the previous
        // row's label.
        switch (item.getStatus()) {
            case 0:
                holder.tvCashState.setText("");
                break;
            case 1:
                holder.tvCashState.setText("已入账");
                holder.tvCashState.setTextColor(ContextCompat.getColor(context,R.color.font_999999));
                break;
            case 2:
                holder.tvCashState.setText("冻结中");
                holder.tvCashState.setTextColor(ContextCompat.getColor(context,R.color.font_ff4e4e));
                break;
            case 3:
                holder.tvCashState.setText("已退款");
                holder.tvCashState.setTextColor(ContextCompat.getColor(context,R.color.font_999999));
                break;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cash_type)
        ImageView ivCashType;
        @BindView(R.id.tv_cash_type)
        TextView tvCashType;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_cash_balance)
        TextView tvCashBalance;
        @BindView(R.id.tv_cash_state)
        TextView tvCashState;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
