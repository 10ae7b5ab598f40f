/*
 * Fills the view fields of RecycleHotCourseVideoAdapter.ViewHolder from an inflated row, and
 * clears them again on unbind. The constructor finds each of the five views by its R.id inside the
 * source view and stores it on the holder. unbind nulls those same five fields. The holder's
 * constructor reaches this class through ButterKnife.bind, which loads the binding class by name,
 * so the fields here must stay in step with the holder's @BindView declarations.
 */
package com.valrira.spmd.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.spmd.R;

public class RecycleHotCourseVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecycleHotCourseVideoAdapter.ViewHolder target;

    public RecycleHotCourseVideoAdapter$ViewHolder_ViewBinding(RecycleHotCourseVideoAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType checks the view's type against the field; the quoted text names the field
        // in any failure message.
        target.tvNum = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.llVideoTitle = Utils.findRequiredViewAsType(source, R.id.ll_video_title, "field 'llVideoTitle'", LinearLayout.class);
        target.flToPractice = Utils.findRequiredViewAsType(source, R.id.fl_to_practice, "field 'flToPractice'", FrameLayout.class);
        target.tvToPractice = Utils.findRequiredViewAsType(source, R.id.tv_to_practice, "field 'tvToPractice'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes a second unbind call fail
        // with IllegalStateException rather than clear the fields twice.
        RecycleHotCourseVideoAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNum = null;
        target.tvTitle = null;
        target.llVideoTitle = null;
        target.flToPractice = null;
        target.tvToPractice = null;
    }
}
