/*
 * Binds advertisement beans to rows that show a title, an optional description, a shortened end
 * time and an image fetched with Picasso. Unlike the sibling adapters, it extends
 * RecyclerView.Adapter directly. It keeps its own context and list, and takes the item count from
 * that list's size.
 */
package com.valrira.spmd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrira.spmd.R;
import com.valrira.spmd.bean.AdsData;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * RecycleView的Adapter广告专区
 * 需要额外参数Context
 *
 */
public class RvAdsAdapter extends RecyclerView.Adapter<RvAdsAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference. getItemCount reads its size on every call, so changes to the list appear
     * once the adapter is notified.
     */
    private List<AdsData.DataBean> data;

    public RvAdsAdapter(Context context, List<AdsData.DataBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RvAdsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_ads, parent, false);
        RvAdsAdapter.ViewHolder holder = new RvAdsAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RvAdsAdapter.ViewHolder holder, int position) {
        AdsData.DataBean bean = data.get(position);

        holder.tvTitle.setText(bean.getTitle());
        // Visibility is set back to VISIBLE first because a reused holder may have been hidden for
        // an earlier row that had empty content.
        holder.tvDesc.setVisibility(View.VISIBLE);
        if (!bean.getContent().equals(""))
            holder.tvDesc.setText(bean.getContent());
        else
            holder.tvDesc.setVisibility(View.GONE);
        // Keeps only the first 16 characters of end_time. A value shorter than 16 characters
        // throws StringIndexOutOfBoundsException.
        holder.tvDate.setText(bean.getEnd_time().substring(0,16));
        // Picasso loads the image asynchronously. A new request into the same ImageView replaces
        // any earlier one still pending for a reused holder.
        Picasso.with(context).load(bean.getImg()).into(holder.iv);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.iv)
        ImageView iv;
        @BindView(R.id.tv_date)
        TextView tvDate;


        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
