/*
 * Concrete binding for item_gv_nine that pushes an ItemMenuMain's icon, name, dot count and dot
 * visibility into the views. Changes are tracked as bits in mDirtyFlags: setModule and the
 * property callbacks set bits, requestRebind schedules a pass, and executeBindings takes and
 * clears the bits under the lock, then updates only the views whose masks match. The module is
 * observed in slot 0, so its property notifications arrive through onFieldChange and
 * onChangeModule. The constructor starts with a full invalidation so that the first pass draws
 * every view.
 */
package com.obvotix.customer.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.obvotix.customer.BR;
import com.obvotix.customer.R;
import com.obvotix.customer.bean.ItemMenuMain;

public class ItemGvNineBindingImpl extends ItemGvNineBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // ll_container has an ID but no binding expression. Index 4 places it after the root and
        // the three bound views in the bindings array of five.
        sViewsWithIds.put(R.id.ll_container, 4);
    }
    private final LinearLayout mboundView0;
    public ItemGvNineBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemGvNineBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.ivIconGvNine.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvGvNine.setTag(null);
        this.tvNum.setTag(null);
        setRootTag(root);
        // Schedules a first pass so the views show the module, or empty values if none is set,
        // without waiting for setModule.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 has no field of its own. It falls in every mask that executeBindings
                // checks (0x9, 0xb, 0xd), so this one bit redraws all views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, such as the 0x8 left by invalidateAll, means executeBindings has not
            // run since the last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the module variable is set here. Any other id returns false and is ignored.
        if (BR.module == variableId) {
            setModule((ItemMenuMain) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModule(@Nullable ItemMenuMain Module) {
        // Slot 0 moves the property listener from the previous module to this one; passing null
        // only drops the old listener.
        updateRegistration(0, Module);
        this.mModule = Module;
        synchronized(this) {
            // 0x1 falls in all three masks, so a new module refreshes the icon, dot visibility,
            // name and count together.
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
     * BR._all means the whole object changed; BR.menuName and BR.itemDotNum mark only the name or
     * only the dot count. For example, BR.menuName sets 0x2, which passes mask 0xb but not 0x9, so
     * the icon is not reloaded. Any other id is ignored.
     */
    private boolean onChangeModule(ItemMenuMain Module, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.menuName) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.itemDotNum) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags inside the lock means a change made during this pass
            // sets fresh bits for the next pass and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ItemMenuMain module = mModule;
        int moduleIsShowDot = 0;
        java.lang.String moduleItemDotNum = null;
        android.graphics.drawable.Drawable imageViewAndroidSrcModuleGetMenuDrawableIDGetDrawableIvIconGvNineAndroidDefaultDrawableNull = null;
        java.lang.String moduleMenuName = null;
        int moduleMenuDrawableID = 0;

        if ((dirtyFlags & 0xfL) != 0) {


            // Mask 0x9 (new module or full refresh) reloads the icon and dot visibility; a change
            // to only the name or only the count skips this drawable lookup.
            if ((dirtyFlags & 0x9L) != 0) {

                    if (module != null) {
                        // read module.isShowDot()
                        moduleIsShowDot = module.isShowDot();
                        // read module.getMenuDrawableID()
                        moduleMenuDrawableID = module.getMenuDrawableID();
                    }
                    // read ContextCompat.getDrawable(getRoot().getContext(),  module.getMenuDrawableID())
                    imageViewAndroidSrcModuleGetMenuDrawableIDGetDrawableIvIconGvNineAndroidDefaultDrawableNull = android.support.v4.content.ContextCompat.getDrawable(getRoot().getContext(), moduleMenuDrawableID);
            }
            // Mask 0xb admits the 0x2 bit from a name change, and mask 0xd below admits the 0x4
            // bit from a count change, so each property change calls only its own getter.
            if ((dirtyFlags & 0xbL) != 0) {


                    if (module != null) {
                        // read module.getMenuName()
                        moduleMenuName = module.getMenuName();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {


                    if (module != null) {
                        // read module.getItemDotNum()
                        moduleItemDotNum = module.getItemDotNum();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x9L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.ivIconGvNine, imageViewAndroidSrcModuleGetMenuDrawableIDGetDrawableIvIconGvNineAndroidDefaultDrawableNull);
            // isShowDot's int goes straight to setVisibility, so it must be one of View's
            // visibility constants such as View.VISIBLE or View.GONE.
            this.tvNum.setVisibility(moduleIsShowDot);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvGvNine, moduleMenuName);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The count text is set separately from its visibility, which changes only under mask
            // 0x9.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvNum, moduleItemDotNum);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): module
        flag 1 (0x2L): module.menuName
        flag 2 (0x4L): module.itemDotNum
        flag 3 (0x8L): null
      flag mapping end*/
}
