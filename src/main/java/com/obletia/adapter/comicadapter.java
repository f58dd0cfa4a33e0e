/*
 * Shows a list of comics, each row with its title, a cover cropped to fill, and a completed tag
 * shown only when the item reports itself complete. Tapping a row opens the viewer activity with
 * the comic's id, title and cover as extras. getComicList hands out the same list the adapter
 * draws from, so callers can read or extend it directly.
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
import com.bumptech.glide.request.RequestOptions;
import com.obletia.R;
import com.obletia.activity.vwcomic;
import com.obletia.list.list_comic;

import java.util.List;

public class comicadapter extends RecyclerView.Adapter<comicadapter.holder> {

    private Context context;
    private List<list_comic> comicList;

    public comicadapter(Context context, List<list_comic> comicList) {
        this.context = context;
        this.comicList = comicList;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it need a notify
     * call before they show.
     */
    public List<list_comic> getComicList() {
        return comicList;
    }

    @Override
    public comicadapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_comic, parent, false);
        return new comicadapter.holder(view);
    }

    @Override
    public void onBindViewHolder(comicadapter.holder holder, final int position) {
        final list_comic data = comicList.get(position);
        holder.title.setText(data.getTitle());
        
        // 显示/隐藏"已完结"标签
        if (data.isCompleted()) {
            // Both branches set visibility because rows are reused; setting only VISIBLE would
            // leave the tag on a reused row for an unfinished comic.
            holder.tvCompleted.setVisibility(View.VISIBLE);
        } else {
            holder.tvCompleted.setVisibility(View.GONE);
        }
        
        // Glide ties the load to this image view, so when a row is reused its earlier request is
        // replaced and the old cover cannot land on the new item.
        Glide.with(holder.cover.getContext()).load(data.getCover()).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions()).into(holder.cover);

        holder.gocimic.setOnClickListener((v) -> {
            context.startActivity(new Intent(context, vwcomic.class).putExtra("comicID", data.getId()).putExtra("title", data.getTitle()).putExtra("cover", data.getCover()));
        });
    }

    @Override
    public int getItemCount() {
        return comicList.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        LinearLayout gocimic;
        ImageView cover;
        TextView title;
        TextView tvCompleted;

        public holder(View holderView) {
            super(holderView);
            gocimic = holderView.findViewById(R.id.gocimic);
            cover = holderView.findViewById(R.id.cover);
            title = holderView.findViewById(R.id.title);
            tvCompleted = holderView.findViewById(R.id.tv_completed);

        }
    }
}
