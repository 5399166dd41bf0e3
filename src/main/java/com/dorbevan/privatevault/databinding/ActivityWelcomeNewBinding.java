/*
 * Gives typed access to the next and skip buttons, the circle page indicator and the ViewPager of
 * the activity_welcome_new layout. The static factories either inflate that layout or bind a view
 * already built from it. Every overload lacking a component argument passes
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that does take one. A concrete
 * subclass maps the found views into the protected constructor, in the order btnNext, btnSkip,
 * indicator, viewPager.
 */
package com.dorbevan.privatevault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.widget.FuduButton;

import me.relex.circleindicator.CircleIndicator;

public abstract class ActivityWelcomeNewBinding extends ViewDataBinding {
  @NonNull
  public final FuduButton btnNext;

  @NonNull
  public final FuduButton btnSkip;

  @NonNull
  public final CircleIndicator indicator;

  @NonNull
  public final ViewPager viewPager;

  protected ActivityWelcomeNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FuduButton btnNext, FuduButton btnSkip, CircleIndicator indicator, ViewPager viewPager) {
    // The base class is set up with the root and the local field count before the four final view
    // fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.indicator = indicator;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityWelcomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root contributes only layout parameters and the inflated view is
    // returned unattached.
    return ViewDataBinding.<ActivityWelcomeNewBinding>inflateInternal(inflater, R.layout.activity_welcome_new, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWelcomeNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWelcomeNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent at all, so the caller must place binding.getRoot() into a hierarchy.
    return ViewDataBinding.<ActivityWelcomeNewBinding>inflateInternal(inflater, R.layout.activity_welcome_new, null, false, component);
  }

  public static ActivityWelcomeNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWelcomeNewBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from activity_welcome_new; the cast relies on that layout id
    // resolving to this binding type.
    return (ActivityWelcomeNewBinding)bind(component, view, R.layout.activity_welcome_new);
  }
}
