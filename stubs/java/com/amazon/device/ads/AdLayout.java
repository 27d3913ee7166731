package com.amazon.device.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the Amazon ads SDK's banner view, which no registry serves: it shows a plain
 * placeholder banner instead of an ad.
 */
public class AdLayout extends TextView {
    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    public void loadAd(AdTargetingOptions options) {
        setText("Ad");
    }

    public void destroy() {
        setText("");
    }
}
