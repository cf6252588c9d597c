/*
 * Abstract binding for common_example_form. It keeps the layout's six views in final fields set
 * once by the constructor, and the bound ExampleViewModel in mVm. ExampleFormBindingImpl
 * implements setVm and the binding steps; getVm returns mVm, which is null until a view model is
 * set.
 */
package com.dorbeno.common.example;

import android.databinding.Bindable;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbeno.common.view.LableEditText;

/**
 * Binding for the common_example_form layout. BaseFragment looks up its fields and setVm by name.
 */
public abstract class ExampleFormBinding extends ViewDataBinding {

    public final Button btRead;

    public final Button btSet;

    public final LableEditText etAddr;

    public final LableEditText etRate;

    public final ImageView ivBack;

    public final TextView titleMiddle;

    @Bindable
    protected ExampleViewModel mVm;

    /**
     * _localFieldCount is the number of observed slots; the implementation passes 1, for the view
     * model.
     */
    protected ExampleFormBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button btRead
        , Button btSet
        , LableEditText etAddr
        , LableEditText etRate
        , ImageView ivBack
        , TextView titleMiddle
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btRead = btRead;
        this.btSet = btSet;
        this.etAddr = etAddr;
        this.etRate = etRate;
        this.ivBack = ivBack;
        this.titleMiddle = titleMiddle;
    }

    public abstract void setVm(@Nullable ExampleViewModel vm);

    @Nullable
    public ExampleViewModel getVm() {
        return mVm;
    }
}
