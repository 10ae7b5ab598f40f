/*
 * Finds the two views of RecycleTasteCourseAdapter.ViewHolder in an inflated row, the fl_container
 * frame and the course image, and assigns them to the holder. unbind nulls both fields and drops
 * the holder reference. Calling unbind a second time throws IllegalStateException. The ids and
 * view types here must match the holder's @BindView declarations.
 */
package com.valrira.spmd.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valrira.spmd.R;

public class RecycleTasteCourseAdapter$ViewHolder_ViewBinding implements Unbinder {
    private RecycleTasteCourseAdapter.ViewHolder target;

    public RecycleTasteCourseAdapter$ViewHolder_ViewBinding(RecycleTasteCourseAdapter.ViewHolder target, View source) {
        this.target = target;

        target.container = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'container'", FrameLayout.class);
        target.ivCoursePic = Utils.findRequiredViewAsType(source, R.id.iv_course_pic, "field 'ivCoursePic'", ImageView.class);
    }

    @Override
    public void unbind() {
        RecycleTasteCourseAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
        target.ivCoursePic = null;
    }
}
