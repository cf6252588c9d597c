/*
 * Binding class for the layout item_gv_nine. It exposes the icon ImageView, the container
 * RelativeLayout and two TextViews as final fields, and holds one bindable ItemMenuMain variable,
 * module. The static inflate methods inflate the layout through ViewDataBinding, and the bind
 * methods attach to a view that is already inflated; overloads without a component pass
 * DataBindingUtil's default component. setModule is abstract, so the concrete subclass decides how
 * a new module marks views for refresh.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvotix.customer.R;
import com.obvotix.customer.bean.ItemMenuMain;

public abstract class ItemGvNineBinding extends ViewDataBinding {
  
    public final ImageView ivIconGvNine;
  
    public final RelativeLayout llContainer;
  
    public final TextView tvGvNine;
  
    public final TextView tvNum;
  
    /**
     * Read by getModule and written by the subclass's setModule; null is allowed and means no menu
     * item is bound.
     */
    @Bindable
    protected ItemMenuMain mModule;
  
    /**
     * _localFieldCount tells the base class how many observable objects it may track; the view
     * arguments are the views found in the inflated layout.
     */
    protected ItemGvNineBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivIconGvNine
        , RelativeLayout llContainer
        , TextView tvGvNine
        , TextView tvNum
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivIconGvNine = ivIconGvNine;
        this.llContainer = llContainer;
        this.tvGvNine = tvGvNine;
        this.tvNum = tvNum;
    }
    public abstract void setModule(@Nullable ItemMenuMain Module);

    @Nullable
    public ItemMenuMain getModule() {
        return mModule;
    }

    @NonNull
    public static ItemGvNineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemGvNineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (ItemGvNineBinding)ViewDataBinding.<ItemGvNineBinding>inflateInternal(inflater, R.layout.item_gv_nine, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemGvNineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ItemGvNineBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // With no parent, the view is created detached, and the caller must add it to a container.
        return (ItemGvNineBinding)ViewDataBinding.<ItemGvNineBinding>inflateInternal(inflater, R.layout.item_gv_nine, null, false, bindingComponent);
    }
    /**
     * Attaches a binding to a view already inflated from item_gv_nine instead of inflating a new
     * one.
     */
    public static ItemGvNineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemGvNineBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (ItemGvNineBinding)bind(bindingComponent, view, R.layout.item_gv_nine);
    }
}
