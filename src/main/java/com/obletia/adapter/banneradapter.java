/*
 * Fills each slide of a carousel from a list of banner entries. The banner library asks
 * onCreateHolder for a slide view and then calls onBindView, which loads the entry's cover with
 * Glide and shows its title. Tapping a cover opens the comic viewer activity with the entry's id,
 * title and cover as extras, started from the context given to the constructor.
 */
package com.obletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.obletia.R;
import com.obletia.activity.vwcomic;
import com.obletia.list.list_banner;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class banneradapter extends BannerAdapter<list_banner, banneradapter.banneradapterholder> {

    /**
     * Used only to start the viewer activity from click handlers; Glide loads use each image
     * view's own context instead.
     */
    private Context context;

    public banneradapter(List<list_banner> mdatas, Context context) {
        super(mdatas);
        this.context = context;
    }

    @Override
    public banneradapterholder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_banner, parent, false);
        return new banneradapterholder(view);
    }

    @Override
    public void onBindView(banneradapterholder holder, list_banner data, int position, int size) {
        // The cover cross-fades in over the placeholder once loaded; because the request is tied
        // to the image view, a reused slide's earlier load is replaced rather than landing in the
        // wrong slide.
        Glide.with(holder.cover.getContext()).load(data.getCover()).transition(DrawableTransitionOptions.withCrossFade()).apply(new RequestOptions()).placeholder(R.mipmap.plc).into(holder.cover);
        holder.title.setText(data.getTitle());
        holder.cover.setOnClickListener((v) -> {
            context.startActivity(new Intent(context, vwcomic.class).putExtra("comicID", data.getId()).putExtra("title", data.getTitle()).putExtra("cover", data.getCover()));
        });
    }

    public static class banneradapterholder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        public banneradapterholder(View holderView) {
            super(holderView);
            cover = holderView.findViewById(R.id.cover);
            title = holderView.findViewById(R.id.title);
        }
    }
}
