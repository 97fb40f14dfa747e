/*
 * A clickable horizontal row with a right-aligned name of fixed width, a single-line value taking
 * the rest, and a trailing arrow image. set changes only the two texts, so the arrow stays as
 * loaded in init.
 */
package com.branetia.slidingview.group;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalratec.clientReader.R;

public class RowNameValueIcon extends LinearLayout {

    private Context context;

    private TextView name;
    private TextView value;
    private ImageView icon;

    public RowNameValueIcon(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        this.setClickable(true);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Truncated to an int, so a density of 2.75 gives 2 and the name becomes 200 px wide.
        int density = (int) metric.density;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setSingleLine(true);
        // The fixed width makes names in stacked rows of this class end at the same x, so their
        // values line up. Longer names are cut to one line.
        name.setWidth(density * 100);
        name.setGravity(Gravity.RIGHT);

        value = new TextView(context);
        // Width 0 and weight 1 give the value whatever width the name and the arrow leave.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        value.setLayoutParams(lp);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        value.setPadding(density * 10, 0, density * 10, 0);
        value.setSingleLine();

        icon = new ImageView(context);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        icon.setLayoutParams(lp1);
        icon.setScaleType(ScaleType.CENTER);
        icon.setImageResource(R.drawable.group_arrow_icon);

        this.addView(name);
        this.addView(value);
        this.addView(icon);
    }

    public void set(String _name, String _value) {
        this.name.setText(_name);
        this.value.setText(_value);
    }

}
