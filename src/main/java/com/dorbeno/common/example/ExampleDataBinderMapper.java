/*
 * Tells the data binding library how to build the binding for common_example_form and how to turn
 * this module's BR ids back into names. A request for that layout id yields an
 * ExampleFormBindingImpl only when the root view carries exactly the TAG_FORM tag.
 */
package com.dorbeno.common.example;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.dorbeno.common.R;

/**
 * Maps the common_example_form layout to its binding. The root view's tag must be
 * "layout/common_example_form_0".
 */
public class ExampleDataBinderMapper extends DataBinderMapper {

    private static final String TAG_FORM = "layout/common_example_form_0";

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Any other layout id is not handled here and yields null.
        if (layoutId != R.layout.common_example_form) {
            return null;
        }
        final Object tag = view.getTag();
        // An untagged root throws RuntimeException and any other tag throws
        // IllegalArgumentException, so the layout root's tag must equal TAG_FORM exactly.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (TAG_FORM.equals(tag)) {
            return new ExampleFormBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for common_example_form is invalid. Received: " + tag);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Layouts with several root views are not handled; this overload always yields null.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 means the tag is unknown.
        return TAG_FORM.equals(tag) ? R.layout.common_example_form : 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids outside BR's four values yield null.
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.address:
                return "address";
            case BR.rate:
                return "rate";
            case BR.vm:
                return "vm";
        }
        return null;
    }
}
