/*
 * Entry of a BindAdapter list: its binding variable id, row layout id and click listener.
 */
package com.dorbeno.common.adapter;

/**
 * BindAdapter的条目：绑定变量id、条目布局id（作为viewType）、点击监听
 */
public interface AdapterInfo {

    /**
     * 布局中绑定该条目的BR变量id
     */
    int BRid();

    /**
     * 条目布局id
     */
    int getViewType();

    void setClickListener(OnItemClickListener listener);
}
