/*
 * Holds one entry of a menu grid shown through a data-binding adapter. It stores a label, an id, a
 * drawable, a badge count and the short name of a screen class, and it tells the adapter which
 * binding variable and row layout to use. The type field picks the layout, and getActivityCls
 * turns the stored name into a Class for navigation.
 */
package com.obvotix.customer.bean;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.dorbeno.common.adapter.AdapterInfo;
import com.dorbeno.common.adapter.OnItemClickListener;
import com.obvotix.customer.BR;
import com.obvotix.customer.R;

import java.io.Serializable;
import java.util.Map;

public class ItemMenuMain extends BaseObservable implements Serializable, AdapterInfo {


    /**
     * The type values are distinct bits, but getViewType only tests for HEADER, so BODY and FOOTER
     * rows share the grid layout.
     */
    public static final int BODY = 1;
    public static final int FOOTER = 2;
    public static final int HEADER = 4;
    String menuName;
    String menuID;
    String icon;
    int menuDrawableID;
    Map<String, Object> para;
    String activity;
    int itemDotNum;
    public int type = BODY;

    public ItemMenuMain(String menuName, String menuID) {
        this.menuName = menuName;
        this.menuID = menuID;
    }

    public ItemMenuMain() {
    }

    @Bindable
    public int getMenuDrawableID() {
        return menuDrawableID;
    }

    @Bindable
    public String getMenuName() {
        return menuName;
    }

    public void setItemDotNum(int itemDotNum) {
        this.itemDotNum = itemDotNum;
    }

    /**
     * Returns the count as a String so a TextView can bind it directly. A count of 0 gives "0",
     * which isShowDot hides.
     */
    @Bindable
    public String getItemDotNum() {
        return String.valueOf(itemDotNum);
    }

    /**
     * Returns a View visibility constant: VISIBLE for counts above zero, GONE for zero or negative
     * counts.
     */
    public int isShowDot() {
        return itemDotNum > 0 ? View.VISIBLE : View.GONE;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    @Override
    public int BRid() {
        return BR.module;
    }

    @Override
    public int getViewType() {
        return type == HEADER ? R.layout.item_main_header : R.layout.item_gv_nine;
    }

    /**
     * Ignores the listener, so clicks are not handled through this item.
     */
    @Override
    public void setClickListener(OnItemClickListener listener) {
    }

    public void setMenuDrawableID(int menuDrawableID) {
        this.menuDrawableID = menuDrawableID;
    }

    public String getIcon() {
        return icon;
    }

    public String getMenuID() {
        return menuID;
    }

    /**
     * The activity name is resolved relative to com.obvotix.customer.ui. Returns null both when no
     * name is set and when no such class exists.
     */
    public Class getActivityCls() {
        if (activity == null) {
            return null;
        } else {
            try {
                return Class.forName("com.obvotix.customer.ui." + activity);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    public String getActivity() {
        return activity;
    }
}
