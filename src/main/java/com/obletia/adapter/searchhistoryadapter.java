/*
 * Shows each stored search keyword as a row in a RecyclerView and passes the tapped keyword to the
 * most recently registered listener. The adapter reads the caller's list directly by position and
 * size. After changing that list, the caller must call the usual notify methods. Taps made while
 * no listener is set are ignored.
 */
package com.obletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;

import java.util.List;

public class searchhistoryadapter extends RecyclerView.Adapter<searchhistoryadapter.ViewHolder> {
    private final Context context;
    private final List<String> historyList;
    /**
     * Optional and null until setOnItemClickListener is called; each call replaces the previous
     * listener.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public searchhistoryadapter(Context context, List<String> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_search_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String keyword = historyList.get(position);
        holder.historyText.setText(keyword);
        
        // The click handler is set again on every bind so that a recycled row reports the keyword
        // it now shows, not the one from its earlier position.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(keyword);
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView historyText;

        ViewHolder(View view) {
            super(view);
            historyText = view.findViewById(R.id.history_text);
        }
    }
}
