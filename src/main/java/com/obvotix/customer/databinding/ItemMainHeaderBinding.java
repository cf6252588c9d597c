/*
 * Binding class for the layout item_main_header. It exposes no view fields and carries a single
 * bindable ItemMenuMain variable, module. Its static inflate and bind methods forward to
 * ViewDataBinding with layout ID item_main_header, and overloads without a component use
 * DataBindingUtil's default component. setModule is left to the concrete subclass.
 */
package com.obvotix.customer.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvotix.customer.R;
import com.obvotix.customer.bean.ItemMenuMain;

public abstract class ItemMainHeaderBinding extends ViewDataBinding {
  
    @Bindable
    protected ItemMenuMain mModule;
  
    /**
     * No views are passed in because the layout exposes no named views; _localFieldCount goes to
     * the base class unchanged.
     */
    protected ItemMainHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        ) {
        super(_bindingComponent, _root, _localFieldCount);
    }
    public abstract void setModule(@Nullable ItemMenuMain Module);

    @Nullable
    public ItemMenuMain getModule() {
        return mModule;
    }

    @NonNull
    public static ItemMainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemMainHeaderBinding)ViewDataBinding.<ItemMainHeaderBinding>inflateInternal(inflater, R.layout.item_main_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemMainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Inflates without a parent, so the view is created detached and the caller must add it to
        // a container.
        return (ItemMainHeaderBinding)ViewDataBinding.<ItemMainHeaderBinding>inflateInternal(inflater, R.layout.item_main_header, null, false, bindingComponent);
    }
    /**
     * Wraps a view already inflated from item_main_header instead of inflating a new one.
     */
    public static ItemMainHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemMainHeaderBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ItemMainHeaderBinding)bind(bindingComponent, view, R.layout.item_main_header);
    }
}
