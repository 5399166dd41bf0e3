/*
 * Wraps the welcome_slide_layout layout, which exposes a single image view, iv. The static
 * factories either inflate that layout or bind a view that already holds it. Overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * overloads, which pass R.layout.welcome_slide_layout to ViewDataBinding.
 */
package com.dorbevan.privatevault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbevan.privatevault.R;

public abstract class WelcomeSlideLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iv;

  protected WelcomeSlideLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iv) {
    // The root and local field count go to the base class before iv is set; iv is final and
    // assigned only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.iv = iv;
  }

  @NonNull
  public static WelcomeSlideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeSlideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only provides layout parameters and the new view stays
    // detached.
    return ViewDataBinding.<WelcomeSlideLayoutBinding>inflateInternal(inflater, R.layout.welcome_slide_layout, root, attachToRoot, component);
  }

  @NonNull
  public static WelcomeSlideLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WelcomeSlideLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the caller must attach the returned root itself.
    return ViewDataBinding.<WelcomeSlideLayoutBinding>inflateInternal(inflater, R.layout.welcome_slide_layout, null, false, component);
  }

  public static WelcomeSlideLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WelcomeSlideLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from welcome_slide_layout, whose layout id resolves
    // to this type.
    return (WelcomeSlideLayoutBinding)bind(component, view, R.layout.welcome_slide_layout);
  }
}
