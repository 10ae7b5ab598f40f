/*
 * A TextView subclass with only the two-argument constructor, which is the one layout inflation
 * calls.
 */
package com.valrira.spmd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示图标字符的 TextView
 */
public class IconTextView extends TextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
