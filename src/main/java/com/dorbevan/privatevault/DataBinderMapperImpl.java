/*
 * Turns a data-bound layout's root view into its generated binding, and maps a root's tag back to
 * the layout resource. getDataBinder uses INTERNAL_LAYOUT_ID_LOOKUP to switch on a small local
 * number, then checks the tag before building the binding; getLayoutId uses InnerLayoutIdLookup
 * for the reverse direction. Returning null or 0 for an unknown layout lets the merged mapper that
 * wraps this one try its other mappers.
 */
package com.dorbevan.privatevault;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dorbevan.privatevault.databinding.ActivityTermsConditionsBindingImpl;
import com.dorbevan.privatevault.databinding.ActivityWelcomeNewBindingImpl;
import com.dorbevan.privatevault.databinding.WelcomeSlideLayoutBindingImpl;

import java.util.HashMap;

/**
 * Maps each data-bound layout id to its binding. A layout's root must carry the tag
 * "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get answers 0 for a missing key, so 0 must
   * mean the layout is not one of these.
   */
  private static final int LAYOUT_ACTIVITYTERMSCONDITIONS = 1;

  private static final int LAYOUT_ACTIVITYWELCOMENEW = 2;

  private static final int LAYOUT_WELCOMESLIDELAYOUT = 3;

  /**
   * Sized for the three layouts; adding a layout needs a new constant, an entry here, a case in
   * the switch and a tag entry in InnerLayoutIdLookup.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_terms_conditions, LAYOUT_ACTIVITYTERMSCONDITIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_welcome_new, LAYOUT_ACTIVITYWELCOMENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.welcome_slide_layout, LAYOUT_WELCOMESLIDELAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Example: a layout id not put above gives 0, skips the whole block and returns null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The tag is compared, not just checked for presence, so a root inflated from a different
      // layout fails with IllegalArgumentException instead of being cast to the wrong binding.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYTERMSCONDITIONS: {
          if ("layout/activity_terms_conditions_0".equals(tag)) {
            return new ActivityTermsConditionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_terms_conditions is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWELCOMENEW: {
          if ("layout/activity_welcome_new_0".equals(tag)) {
            return new ActivityWelcomeNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_welcome_new is invalid. Received: " + tag);
        }
        case  LAYOUT_WELCOMESLIDELAYOUT: {
          if ("layout/welcome_slide_layout_0".equals(tag)) {
            return new WelcomeSlideLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for welcome_slide_layout is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout here has a merge root, so none binds to several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is a nested class, so its map is built only on the first call here; a
    // tag not in it gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only BR id 0 is known; SparseArray.get gives null for any other id.
    return InnerBrLookup.sKeys.get(localId);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_terms_conditions_0", R.layout.activity_terms_conditions);
      sKeys.put("layout/activity_welcome_new_0", R.layout.activity_welcome_new);
      sKeys.put("layout/welcome_slide_layout_0", R.layout.welcome_slide_layout);
    }
  }
}
