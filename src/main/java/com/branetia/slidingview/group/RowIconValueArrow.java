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

public class RowIconValueArrow extends LinearLayout {

    private Context context;

    private TextView value;
    private ImageView arrow;
    private ImageView icon;

    public RowIconValueArrow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        this.setClickable(true);
        // The later CENTER gravity call replaces this one.
        this.setGravity(Gravity.CENTER_VERTICAL);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int density = (int) metric.density;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        value = new TextView(context);

        // Width 0 with weight 1 gives the label all the space left over after the icon and the
        // arrow.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        value.setLayoutParams(lp);
        value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        value.setPadding(density * 10, 0, 0, 0);
        value.setSingleLine();

        icon = new ImageView(context);
        // The icon is 35 density units wide, and 10 of them go to its left padding.
        LayoutParams lp1 = new LayoutParams(density * 35, LayoutParams.WRAP_CONTENT);
        icon.setPadding(density * 10, 0, 0, 0);
        icon.setLayoutParams(lp1);
        icon.setScaleType(ScaleType.FIT_CENTER);

        arrow = new ImageView(context);
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrow.setLayoutParams(lp2);
        arrow.setScaleType(ScaleType.CENTER);
        arrow.setImageResource(R.drawable.group_arrow_icon);

        // The order of these calls sets the left-to-right order of the children.
        this.addView(icon);
        this.addView(value);
        this.addView(arrow);
    }

    public void set(String _value, int _icon) {
        this.value.setText(_value);
        this.icon.setImageResource(_icon);
    }

}
