/*
 * Called on a BindAdapter row click with the item, position and view.
 */
package com.dorbeno.common.adapter;

import android.view.View;

/**
 * BindAdapter条目点击
 */
public interface OnItemClickListener<T> {

    void onItemClick(T data, int position, View view);
}
