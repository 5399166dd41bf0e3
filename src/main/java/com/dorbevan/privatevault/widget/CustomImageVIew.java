package com.dorbevan.privatevault.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the zoom screen, used from layouts.
 */
public class CustomImageVIew extends ImageView {

    public CustomImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
