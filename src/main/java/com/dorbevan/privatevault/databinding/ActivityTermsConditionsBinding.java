/*
 * Exposes the back icon, toolbar, title text and WebView of the activity_terms_conditions layout
 * as final typed fields, and supplies static factories to inflate that layout or bind an existing
 * view of it. The factories without a component argument add DataBindingUtil.getDefaultComponent()
 * and delegate to their deprecated counterparts. Only those counterparts name
 * R.layout.activity_terms_conditions and call into ViewDataBinding. Being abstract, the class
 * receives its views from a subclass through the protected constructor.
 */
package com.dorbevan.privatevault.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dorbevan.privatevault.R;
import com.dorbevan.privatevault.widget.FuduTextView;

public abstract class ActivityTermsConditionsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivToolbarBack;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FuduTextView tvToolbarTitle;

  @NonNull
  public final WebView webView;

  protected ActivityTermsConditionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivToolbarBack, Toolbar toolbar,
      FuduTextView tvToolbarTitle, WebView webView) {
    // ViewDataBinding is initialised with the root and the local field count before the view
    // fields are assigned; every field is final and set exactly once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivToolbarBack = ivToolbarBack;
    this.toolbar = toolbar;
    this.tvToolbarTitle = tvToolbarTitle;
    this.webView = webView;
  }

  @NonNull
  public static ActivityTermsConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTermsConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the parent is used only for layout parameters; with true, the
    // inflated root is added to it.
    return ViewDataBinding.<ActivityTermsConditionsBinding>inflateInternal(inflater, R.layout.activity_terms_conditions, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTermsConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTermsConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the returned root has no parent until the
    // caller attaches it, for example as an activity's content view.
    return ViewDataBinding.<ActivityTermsConditionsBinding>inflateInternal(inflater, R.layout.activity_terms_conditions, null, false, component);
  }

  public static ActivityTermsConditionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTermsConditionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Used on a view already inflated from activity_terms_conditions; the cast succeeds only when
    // that layout id resolves to this binding type.
    return (ActivityTermsConditionsBinding)bind(component, view, R.layout.activity_terms_conditions);
  }
}
