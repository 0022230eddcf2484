/*
 * Inflates activity_main and looks up the content frame, title bar, title text and back button
 * once, in the constructor, so the public fields stay fixed for the life of the binding.
 */
package com.sankuai.jieyidai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.jieyidai.R;

/**
 * activity_main的视图绑定，按视图绑定生成的样子手写（此处没有Android构建来生成它）
 */
public final class ActivityMainBinding {
    private final LinearLayout rootView;

    public final FrameLayout framelayout;

    public final TextView titleBack;

    public final RelativeLayout titleBar;

    public final TextView titleName;

    private ActivityMainBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.framelayout = rootView.findViewById(R.id.framelayout);
        this.titleBack = rootView.findViewById(R.id.title_back);
        this.titleBar = rootView.findViewById(R.id.title_bar);
        this.titleName = rootView.findViewById(R.id.title_name);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves attaching getRoot to the caller. The cast
        // on the next line requires the layout's root to be a LinearLayout.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return new ActivityMainBinding((LinearLayout) root);
    }
}
