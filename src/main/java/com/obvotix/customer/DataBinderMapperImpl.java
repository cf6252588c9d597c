/*
 * Turns a layout resource ID and an inflated root view into the generated binding object for the
 * two bound layouts, item_gv_nine and item_main_header. A static lookup first maps the resource ID
 * to a small local constant. The root view's tag is then checked against the expected layout tag
 * before a binding is built. Reverse lookups map tag strings back to layout IDs and variable IDs
 * back to names, and the library's own mapper is returned as a dependency.
 */
package com.obvotix.customer;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.obvotix.customer.databinding.ItemGvNineBindingImpl;
import com.obvotix.customer.databinding.ItemMainHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ITEMGVNINE = 1;

  private static final int LAYOUT_ITEMMAINHEADER = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_gv_nine, LAYOUT_ITEMGVNINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_main_header, LAYOUT_ITEMMAINHEADER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an unknown key, and the local constants start at 1. So 0
    // here means this mapper does not bind the layout, and the method falls through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ITEMGVNINE: {
          // The tag must be exactly this layout path with its suffix; any other tag string makes
          // the method throw rather than bind the wrong view.
          if ("layout/item_gv_nine_0".equals(tag)) {
            return new ItemGvNineBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_gv_nine is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMMAINHEADER: {
          if ("layout/item_main_header_0".equals(tag)) {
            return new ItemMainHeaderBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for item_main_header is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // For a known layout the first view must carry a tag, but neither layout gets a binding built
    // here, so the result is null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // An unknown tag maps to 0, the same not-found value the resource lookup uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // An ID outside 0–4 gives null, since SparseArray.get returns null for a missing key.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Adds the data-binding library's base-adapter mapper so its bindings are resolved as well.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);
    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "menuDrawableID");
      sKeys.put(2, "module");
      sKeys.put(3, "menuName");
      sKeys.put(4, "itemDotNum");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);
    static {
      sKeys.put("layout/item_gv_nine_0", R.layout.item_gv_nine);
      sKeys.put("layout/item_main_header_0", R.layout.item_main_header);
    }
  }
}
