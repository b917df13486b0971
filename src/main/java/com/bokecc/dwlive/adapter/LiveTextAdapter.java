/*
 * Vertical lists of plain text rows: add appends one line, setItems replaces all of them, and each
 * change redraws the whole list through notifyDataSetChanged.
 */
package com.bokecc.dwlive.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天/问答列表: one line of text per item.
 */
public class LiveTextAdapter extends RecyclerView.Adapter<LiveTextAdapter.Holder> {
    private final List<String> items = new ArrayList<>();

    public void add(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void setItems(List<String> newItems) {
        items.clear();
        // Copies the entries, so later changes to the caller's list do not show until setItems is
        // called again.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Padding is in pixels, as setPadding takes.
        view.setPadding(24, 12, 24, 12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
