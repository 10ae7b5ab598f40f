/*
 * Shows VideoIndexItem labels as a selectable strip and reports the chosen row to a listener.
 * onBindViewHolder gives position 0 a left margin of 13.5dp, restores the highlight from each
 * item's selected flag and attaches a click handler. A click marks only the tapped item as
 * selected in data and then calls selectHolder. selectHolder and the selectedView field together
 * keep a single label highlighted, and they fire OnItemSelectedListener only when the highlighted
 * view changes.
 */
package com.valrira.spmd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrira.spmd.R;
import com.valrira.spmd.utils.DensityUtils;

import java.util.List;

public class RecycleVideoIndexAdapter extends BaseRecycleAdapter<RecycleVideoIndexAdapter.ViewHolder, RecycleVideoIndexAdapter.VideoIndexItem>{

    /**
     * The TextView last passed to selectHolder. It is used to clear the previous highlight and to
     * tell a repeated selection apart from a new one.
     */
    private View selectedView;
    private OnItemSelectedListener listener;


    public RecycleVideoIndexAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_index_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VideoIndexItem item = data.get(position);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.llContainer.getLayoutParams();
        if (position == 0) {
            lp.leftMargin = DensityUtils.dp2px(context, 13.5f);
        } else {
            // Non-first rows are reset to zero because holders are reused; a holder that showed
            // position 0 would otherwise keep its margin.
            lp.leftMargin = DensityUtils.dp2px(context, 0.0f);
        }
        // Binding a selected item goes through selectHolder, so a bind can itself notify the
        // listener. Unselected rows only have their highlight cleared.
        if (item.isSelected()) {
            selectHolder(holder);
        } else {
            holder.tvVideoIndex.setSelected(false);
        }
        holder.tvVideoIndex.setText(item.getText());

        holder.tvVideoIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares by identity, so exactly the tapped item ends up flagged. Other rows are
                // not rebound; their highlight is cleared through selectedView in selectHolder.
                for (VideoIndexItem other : data) {
                    other.setSelected(other == item);
                }
                selectHolder(holder);
            }
        });
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Example: while A's label is selected, selecting B clears A's label, highlights B's and
     * notifies the listener with B's holder. Selecting B again changes nothing and sends no
     * notification. selectedView is reassigned in both cases.
     */
    private void selectHolder(ViewHolder holder) {
        if (selectedView != holder.tvVideoIndex) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            holder.tvVideoIndex.setSelected(true);
            if (listener != null) {
                listener.onItemSelected(holder);
            }
        }
        selectedView = holder.tvVideoIndex;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ViewHolder holder);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_container)
        LinearLayout llContainer;
        @BindView(R.id.tv_video_index)
        TextView tvVideoIndex;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * An inner, non-static class, so creating one requires an adapter instance. selected persists
     * the choice in the data so that rebinding restores it.
     */
    public class VideoIndexItem {
        private String text;
        private boolean selected;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
