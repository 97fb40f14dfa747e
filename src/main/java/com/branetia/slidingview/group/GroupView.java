/*
 * A vertical group box that stacks rows and gives each row the background for its position. A lone
 * row gets the single background. Each further row gets the bottom background, the row before it
 * turns into top (when the second row arrives) or middle, and a separator goes in before the new
 * row.
 */
package com.branetia.slidingview.group;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import jalratec.clientReader.R;

public class GroupView extends LinearLayout {

    private int size;
    private Context context;
    private View previousView;

    private int density;
    private int vPadding;
    private int gPadding;

    public GroupView(Context c) {
        super(c);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // The cast truncates: a density of 1.5 gives 1, so row padding becomes 10 px and group
        // padding 2 px.
        density = (int) metric.density; // 近似值
        vPadding = density * 10;
        gPadding = density * 2;
        this.context = c;
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setBackgroundResource(R.drawable.wadetail_group_background);
        this.setPadding(gPadding, gPadding, gPadding, gPadding);
    }

    public void addRow(View v) {
        v.setClickable(true);
        // size counts rows but not separators, and previousView is the last row added.
        if (size == 0) {
            v.setBackgroundResource(R.drawable.common_row_single_bg);
        } else {
            v.setBackgroundResource(R.drawable.common_row_bottom_bg);
        }

        // 处理高光背景剪切
        if (size == 1) {
            previousView.setBackgroundResource(R.drawable.common_row_top_bg);
            addRowSeparator();
        }
        if (size > 1) {
            previousView.setBackgroundResource(R.drawable.common_row_mid_bg);
            addRowSeparator();
        }

        addView(v);
        v.setPadding(vPadding / 2, vPadding, vPadding, vPadding);
        previousView = v;
        size++;

    }

    private void addRowSeparator() {
        View child = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        child.setLayoutParams(params);
        child.setBackgroundResource(R.drawable.wadetail_row_separator);
        addView(child);
    }

}
