/*
 * Keeps the address and rate inputs and an ExampleViewModel in step in both directions. setVm
 * observes the view model in slot 0 and raises dirty flag 0x1; any property change of it raises
 * the same flag through onFieldChange; invalidateAll raises 0x2. executeBindings, scheduled by
 * requestRebind, rewrites both inputs from the getters when either flag is set. The text watchers
 * copy every edit back through the setters.
 */
package com.dorbeno.common.example;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;

import com.dorbeno.common.R;

/**
 * Shows the view model's values in the two inputs, and copies edited text back into the view
 * model, so the set frame that Harvester builds from its fields carries what was typed.
 */
public class ExampleFormBindingImpl extends ExampleFormBinding {

    /**
     * Maps view ids to their slots in the bindings array; the constructor casts slots 3 to 6 from
     * here.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The bound inputs come from their binding tags at 1 and 2; the other views by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bt_read, 3);
        sViewsWithIds.put(R.id.bt_set, 4);
        sViewsWithIds.put(R.id.iv_back, 5);
        sViewsWithIds.put(R.id.title_middle, 6);
    }

    public ExampleFormBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array: root at 0, inputs at 1 and 2, and the four id-found
        // views at 3 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ExampleFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[4]
            , (com.dorbeno.common.view.LableEditText) bindings[1]
            , (com.dorbeno.common.view.LableEditText) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        ((View) bindings[0]).setTag(null);
        // The tags served only to find these views during mapping and are cleared.
        this.etAddr.setTag(null);
        this.etRate.setTag(null);
        // Each edit goes into the view model when one is set; with none, typing is not recorded.
        // setAddress then notifies, which raises flag 0x1 and brings executeBindings back with the
        // same text.
        this.etAddr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mVm != null) {
                    mVm.setAddress(s.toString());
                }
            }
        });
        this.etRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mVm != null) {
                    mVm.setRate(s.toString());
                }
            }
        });
        // setRootTag ties this binding to the root view; invalidateAll schedules the first bind,
        // which empties both inputs if no view model is set yet.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces all pending bits with 0x2. For example, the initial all-ones value becomes
            // 0x2, which is still inside the 0x3 mask, so the next pass rereads both values.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // BR.vm is this layout's only variable; other ids return false to say the variable is
        // unknown here.
        if (BR.vm == variableId) {
            setVm((ExampleViewModel) variable);
            return true;
        }
        return false;
    }

    public void setVm(@Nullable ExampleViewModel vm) {
        // Observed field 0: any property change of the view model rebinds both inputs.
        updateRegistration(0, vm);
        this.mVm = vm;
        synchronized (this) {
            // OR keeps a pending 0x2 from invalidateAll.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId is not checked, so a change of address alone also rewrites the rate input.
        if (localFieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are taken and cleared under the lock. A change that arrives during the pass sets
        // fresh bits and schedules another pass, so it is not lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ExampleViewModel vm = mVm;
        String address = null;
        String rate = null;
        // For example, after setVm the flags are 0x1, and 0x1 & 0x3 is nonzero, so both inputs are
        // rewritten; a second pass with flags 0 does nothing. With vm null, both inputs get null,
        // that is, are emptied.
        if ((dirtyFlags & 0x3L) != 0) {
            if (vm != null) {
                address = vm.getAddress();
                rate = vm.getRate();
            }
            // setText leaves unchanged text alone, so the watchers' own writes do not loop.
            TextViewBindingAdapter.setText(this.etAddr, address);
            TextViewBindingAdapter.setText(this.etRate, rate);
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
      flag mapping end*/
}
