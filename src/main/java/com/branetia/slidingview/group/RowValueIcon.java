/*
 * A clickable horizontal row with a single-line value text that fills the width and an image that
 * starts as an arrow. set(String) changes the text. set(int) swaps the image and makes it a
 * clickable target of its own, which reports taps through OnIconClickLisener. The listener is read
 * at tap time, so it may be registered before or after set(int).
 */
package com.branetia.slidingview.group;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalratec.clientReader.R;

public class RowValueIcon extends LinearLayout {

    private Context context;

    private TextView value;
    private ImageView icon;
    private OnIconClickLisener listenr;

    public RowValueIcon(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        this.setClickable(true);
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int density = (int) metric.density;
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        value = new TextView(context);

        // Width 0 with weight 1 gives the text all the width the icon leaves.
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

        this.addView(value);
        this.addView(icon);

    }

    public void set(String _value) {
        this.value.setText(_value);
    }

    /**
     * Each call replaces both the image and the click handler. Once clickable, the icon handles
     * its own taps, and the row's click does not fire for them.
     */
    public void set(int _icon) {
        this.icon.setImageResource(_icon);
        this.icon.setClickable(true);
        this.icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without an icon listener the tap does nothing.
                if (listenr != null) {
                    listenr.onClick();
                }
            }
        });
    }

    public void setOnIconClickListener(OnIconClickLisener l) {
        this.listenr = l;
    }

    /**
     * A single callback with no arguments, so the tapped view is not passed on.
     */
    public interface OnIconClickLisener {
        public void onClick();
    }

}
