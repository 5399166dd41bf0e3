package com.dorbevan.privatevault.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view, used from layouts.
 */
public class FuduTextView extends AppCompatTextView {

    public FuduTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
