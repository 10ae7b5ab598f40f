/*
 * Shows each FreesBean item as an image loaded from its img URL through the ImageLoader singleton.
 * onCreateViewHolder inflates a taste_course_item_layout row, and onBindViewHolder sets the row's
 * margins and then starts the image load. Only position 0 gets a left margin of 10dp converted to
 * pixels, and every other position is set back to zero. The reset matters because RecyclerView
 * reuses holders: a holder that once showed the first item would otherwise keep its margin
 * elsewhere in the list.
 */
package com.valrira.spmd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrira.spmd.R;
import com.valrira.spmd.bean.HostDataBean;
import com.valrira.spmd.utils.DensityUtils;
import com.valrira.spmd.utils.ImageLoader;

import java.util.List;

public class RecycleTasteCourseAdapter extends BaseRecycleAdapter<RecycleTasteCourseAdapter.ViewHolder, HostDataBean.FreesBean> {

    /**
     * The raw list is handed to the superclass, which exposes it as data. onBindViewHolder reads
     * each element as a FreesBean.
     */
    public RecycleTasteCourseAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.taste_course_item_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        /* 调整下间距 */
        if (position == 0) {
            ((RecyclerView.LayoutParams) holder.container.getLayoutParams()).setMargins(DensityUtils.dp2px(context, 10.0f), 0, 0, 0);
        } else {
            ((RecyclerView.LayoutParams) holder.container.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
        // The margin cast assumes the row's layout params are RecyclerView.LayoutParams, which
        // holds for rows inflated with the RecyclerView as their parent.
        HostDataBean.FreesBean freesBean = data.get(position);
        ImageLoader.getInstance().loadImage(freesBean.getImg(), holder.ivCoursePic, 135, 91);

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fl_container)
        FrameLayout container;
        @BindView(R.id.iv_course_pic)
        ImageView ivCoursePic;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
