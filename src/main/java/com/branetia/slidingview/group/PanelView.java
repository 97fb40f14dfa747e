/*
 * A vertical panel with padded edges that stacks GroupViews, placing each 15 density units below
 * the one above.
 */
package com.branetia.slidingview.group;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

public class PanelView extends LinearLayout {

    private int density;

    public PanelView(Context context) {
        super(context);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        density = (int) metric.density; // 近似值
        init();
    }

    private void init() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setPadding(density * 10, density * 30, density * 10, 0);
    }

    public void addGroup(GroupView g) {
        addView(g);
        // The cast works because GroupView sets LinearLayout params on itself; the margin is
        // written into the params that addView attached.
        LayoutParams lp = (LayoutParams) g.getLayoutParams();
        lp.topMargin = density * 15;
    }
}
