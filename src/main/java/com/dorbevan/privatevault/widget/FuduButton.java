/*
 * Adds nothing to AppCompatButton; its single constructor is the two-argument one that layout
 * inflation uses.
 */
package com.dorbevan.privatevault.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button, used from layouts.
 */
public class FuduButton extends AppCompatButton {

    public FuduButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
