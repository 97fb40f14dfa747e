/*
 * A horizontal row pairing a name label at its natural width with a right-aligned value label that
 * fills the rest; set fills both texts.
 */
package com.branetia.slidingview.group;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <p>描    述：内部+外部列表布局<br/>
 */
public class RowNameValue extends LinearLayout {

    private Context context;

    private TextView name;
    private TextView value;

    public RowNameValue(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        this.setGravity(Gravity.CENTER_VERTICAL);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int density = (int) metric.density;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the row share spare space along its parent's axis when the parent is a
        // LinearLayout.
        lp.weight = 1;
        this.setLayoutParams(lp);

        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setSingleLine(true);
        name.setPadding(density * 10, 0, 0, 0);
        name.setGravity(Gravity.LEFT);

        value = new TextView(context);
        // Width 0 with weight 1 hands the value all the width left after the name, so right
        // gravity puts its text against the row's right edge.
        LayoutParams lp1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp1.weight = 1;
        value.setLayoutParams(lp1);
        value.setGravity(Gravity.RIGHT);
        // Only the name is single-line, so a long value wraps inside its share.
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        this.addView(name);
        this.addView(value);
    }

    public void set(String _name, String _value) {
        this.name.setText(_name);
        this.value.setText(_value);
    }

}
