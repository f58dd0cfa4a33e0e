/*
 * Renders tag options as cards in a RecyclerView, with the selection held in static fields on main
 * instead of in the adapter. Binding compares each position with main.tagcheck to pick the
 * highlighted card. A tap stores the position and its category in main, rebinds the full tag list
 * through main.taglist, starts main.smartlayout's refresh and calls main.loadcomic. Those static
 * fields and views must be ready before any card is bound or tapped.
 */
package com.obletia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.activity.main;
import com.obletia.list.list_sort;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class tagadapter extends RecyclerView.Adapter<tagadapter.holder> {
    private Context context;
    private List<list_sort> listSorts;

    public tagadapter(Context context, List<list_sort> listSorts) {
        this.context = context;
        this.listSorts = listSorts;
    }

    @NonNull
    @Override
    public holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_tag, parent, false);
        return new holder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull holder holder, int position) {
        list_sort listSort = listSorts.get(position);
        holder.title.setText(listSort.getTitle());
        
        // At most one card matches; e.g. with tagcheck 0 only the first card takes main.Appcolor,
        // which Color.parseColor must accept or binding throws.
        if (main.tagcheck == position) {
            // 选中
            holder.card.setCardBackgroundColor(Color.parseColor(main.Appcolor));
            holder.title.setTextColor(Color.parseColor("#ffffff"));
        } else {
            // 未选中
            holder.card.setCardBackgroundColor(Color.parseColor("#00000000"));
            holder.title.setTextColor(Color.parseColor("#2c2c2c"));
        }
        
        holder.card.setOnClickListener(v -> {
            // Uses the position captured when this card was bound; the notifyDataSetChanged below
            // rebinds all tag cards so that the old highlight disappears.
            main.tagcheck = position;
            main.tag = listSort.getCategory();
            main.taglist.getAdapter().notifyDataSetChanged();
            main.smartlayout.autoRefresh();
            main.loadcomic(context, false);
        });
    }

    @Override
    public int getItemCount() {
        return listSorts.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        TextView title;
        MaterialCardView card;

        public holder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            card = itemView.findViewById(R.id.card);
        }
    }
}
