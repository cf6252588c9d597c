/*
 * Shows a two-column cascading picker: the left list holds the parent strings and the right list
 * holds the children of whichever parent was last shown. Both adapters wrap lists owned by this
 * view, so data changes go through clearing and refilling those lists and then notifying the
 * adapter. initCascadeDatas loads the data and must come first. setDefaultSelect can then mark a
 * starting pair silently, while taps on either list go to the OnSelectListener.
 */
package com.obvotix.customer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Two-level picker: parents (provinces) on the left, the children (cities) of the picked parent on
 * the right. Picking a parent reports its position and shows its children; picking a child
 * reports its position and its value.
 */
public class CascadeTwoTreeView extends LinearLayout {

    private ListView lv_parent, lv_child;
    private ArrayList<String> parents = new ArrayList<String>();
    /**
     * Children are keyed by parent position, so entry 2 holds the children of the third parent; a
     * position with no entry shows an empty right column.
     */
    private SparseArray<ArrayList<String>> children = new SparseArray<ArrayList<String>>();
    /**
     * Backing list of childAdapter; it is refilled in place and never replaced, because the
     * adapter keeps this same list.
     */
    private ArrayList<String> childItems = new ArrayList<String>();
    private ArrayAdapter<String> parentAdapter, childAdapter;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void getValue(String current);

        void currentParentPos(int pos);

        void currentChildPos(int pos);
    }

    public CascadeTwoTreeView(Context context) {
        this(context, null);
    }

    public CascadeTwoTreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        lv_parent = new ListView(context);
        lv_child = new ListView(context);
        lv_parent.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv_child.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(lv_parent, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        addView(lv_child, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        parentAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, parents);
        childAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1, childItems);
        lv_parent.setAdapter(parentAdapter);
        lv_child.setAdapter(childAdapter);

        lv_parent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The right column is refilled before the listener hears the parent position, so a
                // listener reading the children sees the new ones.
                showChildren(position);
                if (listener != null) listener.currentParentPos(position);
            }
        });
        lv_child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.currentChildPos(position);
                    // The value comes from childItems, which holds the children of the parent last
                    // passed to showChildren.
                    listener.getValue(childItems.get(position));
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void initCascadeDatas(ArrayList<String> parents, SparseArray<ArrayList<String>> children) {
        this.parents.clear();
        this.parents.addAll(parents);
        // The map is kept by reference, not copied, so later changes the caller makes to it show
        // up the next time a parent is picked.
        this.children = children;
        parentAdapter.notifyDataSetChanged();
        // Shows the first parent's children at once, although nothing is marked as checked in the
        // left list.
        showChildren(0);
    }

    /**
     * Marks the given parent and child as picked without reporting them.
     */
    public void setDefaultSelect(int parentPos, int childPos) {
        // Fills the right column first, because showChildren clears the child choices and would
        // undo a check made before it.
        showChildren(parentPos);
        lv_parent.setItemChecked(parentPos, true);
        // setSelection scrolls the row into view; setItemChecked only marks it.
        lv_parent.setSelection(parentPos);
        lv_child.setItemChecked(childPos, true);
        lv_child.setSelection(childPos);
    }

    private void showChildren(int parentPos) {
        childItems.clear();
        ArrayList<String> subs = children.get(parentPos);
        if (subs != null) childItems.addAll(subs);
        childAdapter.notifyDataSetChanged();
        // Drops the old check so a child position from the previous parent is not left marked in
        // the new list.
        lv_child.clearChoices();
    }
}
