/*
 * Lists reading history entries, each showing title, the chapter reached, page number, last read
 * time and cover. Tapping an entry reopens the viewer for that comic and passes its source along
 * with id, title and cover. The delete button removes nothing itself: it hands the row's current
 * position to an optional listener, which must change the list and notify the adapter.
 */
package com.obletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.obletia.R;
import com.obletia.activity.vwcomic;
import com.obletia.list.list_history;

import java.util.List;

public class historyadapter extends RecyclerView.Adapter<historyadapter.holder> {

    private final Context context;
    /**
     * The final field keeps the adapter reading one list object, so removals made by the delete
     * listener must be made on this same list.
     */
    private final List<list_history> historyList;
    private OnItemDeleteListener deleteListener;
    
    public interface OnItemDeleteListener {
        void onDelete(int position);
    }
    
    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        this.deleteListener = listener;
    }

    public historyadapter(Context context, List<list_history> historyList) {
        this.context = context;
        this.historyList = historyList;
    }

    @Override
    public historyadapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_history, parent, false);
        return new historyadapter.holder(view);
    }

    @Override
    public void onBindViewHolder(historyadapter.holder holder, final int position) {
        final list_history comic = historyList.get(position);

        holder.title.setText(comic.getComicTitle());
        holder.chaptername.setText("阅读至：" + comic.getChapterName());
        // The stored image position is counted from zero, so one is added for display; a stored 4
        // is shown as page 5.
        holder.imagepos.setText("第" + (comic.getImagePosition() + 1) + "页");
        holder.readtime.setText(comic.getLastReadTimeStr());

        Glide.with(holder.cover.getContext()).load(comic.getComicCover()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.cover);

        holder.gohistory.setOnClickListener((v) -> {
            // Unlike the other lists, this launch also passes the entry's source, so the viewer
            // can reopen the comic from where it was read.
            context.startActivity(new Intent(context, vwcomic.class).putExtra("comicID", comic.getComicID()).putExtra("title", comic.getComicTitle()).putExtra("cover", comic.getComicCover()).putExtra("source", comic.getSource()));
        });
        
        holder.deleteBtn.setOnClickListener((v) -> {
            if (deleteListener != null) {
                // Read when the button is clicked rather than taken from the bind parameter,
                // because deleting earlier rows shifts this row's position after binding;
                // NO_POSITION means the row is not currently in the adapter's data, so the click
                // is ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    deleteListener.onDelete(pos);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        LinearLayout gohistory;
        ImageView cover, deleteBtn;
        TextView title;
        TextView chaptername;
        TextView imagepos;
        TextView readtime;

        public holder(View holderView) {
            super(holderView);
            gohistory = holderView.findViewById(R.id.gohistory);
            cover = holderView.findViewById(R.id.cover);
            title = holderView.findViewById(R.id.title);
            chaptername = holderView.findViewById(R.id.chaptername);
            imagepos = holderView.findViewById(R.id.imagepos);
            readtime = holderView.findViewById(R.id.readtime);
            deleteBtn = holderView.findViewById(R.id.delete_btn);
        }
    }
}
