/*
 * RecyclerView adapter driven by data binding. Each item's getViewType() value is used directly as
 * a layout resource id, and the item is set on the inflated binding under its BRid() variable.
 * Building the adapter already attaches it and the given layout manager to the RecyclerView. One
 * OnItemClickListener goes to two places: to every item on each bind, and to a row click handler
 * that reports the item, its position and the clicked view.
 */
package com.dorbeno.common.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 数据绑定的RecyclerView适配器：条目的getViewType()即布局id，BRid()为绑定变量。
 * 构造时即为RecyclerView设置布局管理器和本适配器。
 */
public class BindAdapter<T extends AdapterInfo> extends RecyclerView.Adapter<BindAdapter.BindViewHolder> {
    private final List<T> data;
    private OnItemClickListener<T> clickListener;

    public BindAdapter(List<T> data, GridLayoutManager layoutManager, RecyclerView recyclerView) {
        // The list is held as given, so after changing it the caller must call the adapter's
        // notify methods before the RecyclerView sees the change.
        this.data = data;
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this);
    }

    public void setClickListener(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public BindViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the layout id returned by getItemViewType, so items with two different
        // layouts get two kinds of holder and are never recycled into each other.
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new BindViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(final BindViewHolder holder, int position) {
        final T item = data.get(position);
        // Done on every bind, so each item holds the listener current at its last bind;
        // setClickListener called later reaches an item only when it is bound again.
        item.setClickListener(clickListener);
        holder.binding.setVariable(item.BRid(), item);
        // Binds at once, so the row shows this item's values before it is laid out rather than on
        // the next frame.
        holder.binding.executePendingBindings();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, because rows can move
                // afterwards; NO_POSITION while an update is pending is ignored.
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(data.get(pos), pos, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class BindViewHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
