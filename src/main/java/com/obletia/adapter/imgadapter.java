/*
 * Shows a chapter's pages as zoomable PhotoView rows, numbered from one. A tap on any page toggles
 * the viewer's header and footer with slide animations, reading and writing the static flag
 * vwcomic.controlShow that the viewer shares. Each bind logs and loads its page with Glide's disk
 * and memory caches enabled, then preloads the next page's image so it is already fetched when
 * that row is bound.
 */
package com.obletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.obletia.R;
import com.obletia.activity.main;
import com.obletia.activity.vwcomic;
import com.obletia.list.list_img;
import com.obletia.util.AnimationUtils;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class imgadapter extends RecyclerView.Adapter<imgadapter.holder> {

    private final Context context;
    private final List<list_img> imgList;

    public imgadapter(Context context, List<list_img> imgList) {
        this.context = context;
        this.imgList = imgList;
    }

    @Override
    public imgadapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_img, parent, false);
        return new holder(view);
    }

    @Override
    public void onBindViewHolder(holder holder, int position) {
        // 保持图片页码从1开始显示
        holder.imgpositiontext.setText(String.valueOf(position + 1));
        holder.pic.setOnClickListener((v) -> {
            // Every page reads and flips this one static flag, so a tap on any page toggles the
            // same controls; the flag is updated before the animation starts.
            if (vwcomic.controlShow) {
                vwcomic.controlShow = false;
                // 使用动画效果隐藏控制按钮
                AnimationUtils.slideOutToTop(vwcomic.headlayout);
                AnimationUtils.slideOutToBottom(vwcomic.footerlayout);
            } else {
                vwcomic.controlShow = true;
                // 使用动画效果显示控制按钮
                AnimationUtils.slideInFromTop(vwcomic.headlayout);
                AnimationUtils.slideInFromBottom(vwcomic.footerlayout);
            }
        });
        // Logs the URL of each page bound through main.log, so a bind of every row shows up once
        // per bind.
        main.log("加载图片：" + imgList.get(position).getImg());
        // SIZE_ORIGINAL and dontTransform keep the page at its full source resolution without
        // cropping, so PhotoView can zoom into detail. The placeholder holds a page's height until
        // its image arrives.
        Glide.with(holder.pic.getContext()).load(imgList.get(position).getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL).dontTransform().priority(Priority.HIGH).placeholder(R.drawable.page_placeholder).into(holder.pic);
        
        // 预加载下一张图片
        if (position + 1 < imgList.size()) {
            // The bound check skips preloading on the last page; preload only fetches into Glide's
            // caches and draws nothing, ahead of the next row being bound.
            main.log("预加载图片：" + imgList.get(position + 1).getImg());
            Glide.with(holder.pic.getContext())
                .load(imgList.get(position + 1).getImg())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .priority(Priority.HIGH)
                .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        }
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        PhotoView pic;
        TextView imgpositiontext;

        public holder(View holderView) {
            super(holderView);
            pic = holderView.findViewById(R.id.pic);
            imgpositiontext = holderView.findViewById(R.id.imgpositiontext);
        }
    }
}
