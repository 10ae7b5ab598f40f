/*
 * Binds a list of chapter video beans to numbered rows and routes taps to other screens.
 * onCreateViewHolder inflates a row with its ViewHolder, and onBindViewHolder sets the number and
 * title and attaches two click listeners to the row. The fullVideo flag is false until
 * setFullVideo is called and is read when a tap happens, not when the row is bound, so changing it
 * affects rows that are already on screen. With the flag set, the title opens VideoFullActivity
 * and the practice area opens ExerciseOnlineActivity. Without it, both areas open
 * VideoDetailActivity keyed by the video's cid.
 */
package com.valrira.spmd.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrira.spmd.R;
import com.valrira.spmd.activity.ExerciseOnlineActivity;
import com.valrira.spmd.activity.VideoDetailActivity;
import com.valrira.spmd.activity.VideoFullActivity;
import com.valrira.spmd.bean.HostDataBean;

import java.util.List;

public class RecycleHotCourseVideoAdapter extends BaseRecycleAdapter<RecycleHotCourseVideoAdapter.ViewHolder, HostDataBean.ChaptersBean.VideosBean>{

    private boolean fullVideo;


    /**
     * The raw list goes to setData rather than to the two-argument super constructor. Each element
     * is later read as a VideosBean, so the list must hold only those.
     */
    public RecycleHotCourseVideoAdapter(Context context, List data) {
        super(context);
        this.setData(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.hot_course_video_item_layout,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Declared final so that both anonymous listeners below capture this row's bean rather
        // than whatever the holder shows later.
        final HostDataBean.ChaptersBean.VideosBean video = data.get(position);
        // Pads single-digit numbers to two characters: position 2 shows "03" and 11 shows "12".
        // Positions are zero-based, so the first row shows "01".
        String num = position < 9 ? "0" + (position + 1) : String.valueOf(position + 1);
        holder.tvNum.setText(num);
        holder.tvTitle.setText(video.getTitle());


        holder.llVideoTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-video screen receives the player id, the video id under the key
                // shareId, the title and the image URL. The detail screen in the else branch gets
                // only cid.
                if(fullVideo){
                    Intent intent = new Intent(context, VideoFullActivity.class);
                    Bundle b = new Bundle();
                    b.putString("pl_id", video.getPl_id());
                    b.putString("shareId", video.getId());
                    b.putString("title", video.getTitle());
                    b.putString("picUrl", video.getImg());
                    intent.putExtras(b);
                    context.startActivity(intent);
                }else {
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("cid", video.getCid());
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
            }
        });

        holder.flToPractice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fullVideo){
                    /* 当视频问题数不为0时才能访问 */
                    if(!video.getQ_num().equals("0")){
                        Intent intent = new Intent(context, ExerciseOnlineActivity.class);
                        Bundle b = new Bundle();
                        // The string id is parsed into the int extra vid. A non-numeric id throws
                        // NumberFormatException inside the click handler.
                        b.putInt("vid",Integer.parseInt(video.getId()));
                        b.putString("from","视频");
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }else {
                        Toast.makeText(context,"本课程暂未提供习题",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Without fullVideo the practice area behaves exactly like the title area and
                    // opens the video detail page for the same cid.
                    Intent intent = new Intent(context, VideoDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("cid", video.getCid());
                    intent.putExtras(b);
                    context.startActivity(intent);

                }
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.ll_video_title)
        LinearLayout llVideoTitle;
        @BindView(R.id.fl_to_practice)
        FrameLayout flToPractice;
        @BindView(R.id.tv_to_practice)
        TextView tvToPractice;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    public void setFullVideo(boolean fullVideo) {
        this.fullVideo = fullVideo;
    }
}
