/*
 * Concrete binding for item_main_header that writes the bound ItemMenuMain's menu name into the
 * layout's TextView. setModule and the module's property callbacks set bits in mDirtyFlags and
 * schedule a rebind. executeBindings takes and clears the bits under the lock, then sets the text.
 * The module is observed in slot 0, and only whole-object and name changes reach the view.
 */
package com.obvotix.customer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvotix.customer.BR;
import com.obvotix.customer.bean.ItemMenuMain;

public class ItemMainHeaderBindingImpl extends ItemMainHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views exist that have an ID but no binding, so the bindings array holds only the root
        // and the TextView.
        sViewsWithIds = null;
    }
    private final LinearLayout mboundView0;
    private final TextView mboundView1;
    public ItemMainHeaderBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of views mapBindings collects: index 0 is the LinearLayout root and
        // index 1 is the TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemMainHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 has no field of its own; it falls inside the 0x7 mask, so it forces the text
                // to be set again.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the module variable is set here; any other id returns false.
        if (BR.module == variableId) {
            setModule((ItemMenuMain) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModule(@Nullable ItemMenuMain Module) {
        // Moves the change listener from the old module to the new one, so later menuName changes
        // arrive through onChangeModule.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized(this) {
            // Bit 0x1 falls inside mask 0x7, so setting a new module, even null, sets the text
            // again.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.module);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModule((ItemMenuMain) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) and a name change (BR.menuName) are tracked. Any other
     * property change, such as the dot count, returns false and causes no rebind.
     */
    private boolean onChangeModule(ItemMenuMain Module, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.menuName) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and zeroed under the lock, so bits set during this pass wait for the next
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String moduleMenuName = null;
        ItemMenuMain module = mModule;

        // All three bits share mask 0x7, so any change (new module, name change or full
        // invalidation) reads the name; with a null module the name stays null.
        if ((dirtyFlags & 0x7L) != 0) {



                if (module != null) {
                    // read module.getMenuName()
                    moduleMenuName = module.getMenuName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, moduleMenuName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): module
        flag 1 (0x2L): module.menuName
        flag 2 (0x4L): null
      flag mapping end*/
}
