/*
 * Lists the comics that CacheManager has stored on the device in a three-column grid and shows the
 * total cache size. The list is rebuilt in onCreate and again in every onResume. A long press
 * deletes one comic's cache after a confirmation dialog, and the clear button wipes every cached
 * comic and then rebuilds the grid.
 */
package com.obletia.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.adapter.cachedcomicadapter;
import com.obletia.util.CacheManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import es.dmoral.toasty.Toasty;

import java.util.List;

import org.json.JSONObject;

public class CachedComicsActivity extends AppCompatActivity {
    private RecyclerView cachedList;
    private TextView cacheSize;
    private TextView clearCache;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cached_comics);
        
        findViews();
        setupListeners();
        loadCachedComics();
    }

    private void findViews() {
        cachedList = findViewById(R.id.cached_list);
        cacheSize = findViewById(R.id.cache_size);
        clearCache = findViewById(R.id.clear_cache);
        back = findViewById(R.id.back);
    }

    private void setupListeners() {
        back.setOnClickListener(v -> finish());
        
        clearCache.setOnClickListener(v -> {
            new MaterialAlertDialogBuilder(this)
                    .setTitle("清理缓存")
                    .setMessage("确定要清理所有已缓存的漫画吗？此操作不可撤销。")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // Reloading rereads the cache, so the grid and the size text match what
                        // clearAllCache left behind.
                        CacheManager.clearAllCache(this);
                        loadCachedComics();
                        Toasty.success(this, "缓存已清理", Toast.LENGTH_SHORT).show();
                    })
                    .setNegativeButton("取消", null)
                    .show();
        });
    }

    /**
     * Each call rereads CacheManager and builds a fresh adapter; with nothing cached it detaches
     * the adapter so stale tiles disappear, and it shows an info toast.
     */
    private void loadCachedComics() {
        List<JSONObject> cachedComics = CacheManager.getCachedComics(this);
        cacheSize.setText(CacheManager.getCacheSizeFormatted(this));
        
        if (cachedComics.isEmpty()) {
            Toasty.info(this, "暂无缓存漫画", Toast.LENGTH_SHORT).show();
            cachedList.setAdapter(null);
        } else {
            cachedcomicadapter adapter = new cachedcomicadapter(this, cachedComics);
            adapter.setOnItemLongClickListener((position, json) -> {
                // optString returns an empty string when a key is absent, so an entry without
                // these fields gives an empty id and title rather than an exception.
                String comicId = json.optString("comicID");
                String comicTitle = json.optString("comicTitle");
                new MaterialAlertDialogBuilder(this)
                        .setTitle("删除缓存")
                        .setMessage("确定要删除《" + comicTitle + "》的缓存吗？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            CacheManager.deleteComicCache(this, comicId);
                            // The removal is mirrored in the list handed to the adapter and
                            // announced as a single item removal, so the grid is not rebuilt.
                            cachedComics.remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rebinds the rows from the removed index onward, whose positions each
                            // dropped by one, so later long presses report current indexes.
                            adapter.notifyItemRangeChanged(position, cachedComics.size());
                            cacheSize.setText(CacheManager.getCacheSizeFormatted(this));
                            Toasty.success(this, "已删除", Toast.LENGTH_SHORT).show();
                        })
                        .setNegativeButton("取消", null)
                        .show();
            });
            cachedList.setAdapter(adapter);
            cachedList.setLayoutManager(new GridLayoutManager(this, 3));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate also loads, so on first launch the cache is read twice.
        loadCachedComics();
    }
}
