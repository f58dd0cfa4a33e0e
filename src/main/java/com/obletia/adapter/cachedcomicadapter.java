/*
 * Lists comics stored for offline reading, one row per JSON record holding the comic's id, title
 * and cover under the keys comicID, comicTitle and comicCover. Each bind shows the title and
 * cover, asks CacheManager how many chapters of that comic are cached, and wires a tap that opens
 * the viewer with an offline flag. A long press is handed to an optional listener set through
 * setOnItemLongClickListener, which receives the row position and its record and decides what to
 * do with it.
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
import com.obletia.util.CacheManager;

import java.util.List;

import org.json.JSONObject;

public class cachedcomicadapter extends RecyclerView.Adapter<cachedcomicadapter.holder> {
    private Context context;
    /**
     * Stored by reference, so a caller that removes or adds records must notify the adapter itself
     * before the rows change.
     */
    private List<JSONObject> cachedList;
    private OnItemLongClickListener longClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, JSONObject comic);
    }

    public cachedcomicadapter(Context context, List<JSONObject> cachedList) {
        this.context = context;
        this.cachedList = cachedList;
    }
    
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public cachedcomicadapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cached_comic, parent, false);
        return new cachedcomicadapter.holder(view);
    }

    @Override
    public void onBindViewHolder(cachedcomicadapter.holder holder, final int position) {
        JSONObject comic = cachedList.get(position);
        // optString falls back to an empty string instead of throwing when a key is missing, so a
        // record lacking a field still binds, just with blank text or no cover.
        String comicId = comic.optString("comicID");
        String title = comic.optString("comicTitle");
        String cover = comic.optString("comicCover");
        
        holder.title.setText(title);
        
        Glide.with(holder.cover.getContext()).load(cover).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).into(holder.cover);
        
        // 获取缓存的章节数量
        int cachedCount = CacheManager.getCachedChapters(context, comicId).size();
        // The count is the size of the chapter list CacheManager returns for this comic id,
        // recomputed on every bind, so a rebind after more chapters are cached shows the new
        // number.
        holder.cacheInfo.setText(cachedCount + " 章节已缓存");

        // 点击进入漫画详情页（离线模式）
        holder.gocimic.setOnClickListener((v) -> {
            // Passes the same three extras as the online lists plus isOfflineMode set to true,
            // which is what marks this launch as offline.
            context.startActivity(new Intent(context, vwcomic.class)
                    .putExtra("comicID", comicId)
                    .putExtra("title", title)
                    .putExtra("cover", cover)
                    .putExtra("isOfflineMode", true));
        });
        
        // 长按交给外部监听器处理
        holder.gocimic.setOnLongClickListener(v -> {
            // Returning true consumes the long press so the normal tap does not also open the
            // comic; with no listener set it returns false and the press falls through to the tap.
            if (longClickListener != null) {
                longClickListener.onItemLongClick(position, comic);
                return true;
            }
            return false;
        });
    }
    @Override
    public int getItemCount() {
        return cachedList.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        LinearLayout gocimic;
        ImageView cover;
        TextView title;
        TextView cacheInfo;

        public holder(View holderView) {
            super(holderView);
            gocimic = holderView.findViewById(R.id.gocimic);
            cover = holderView.findViewById(R.id.cover);
            title = holderView.findViewById(R.id.title);
            cacheInfo = holderView.findViewById(R.id.cache_info);
        }
    }
}
