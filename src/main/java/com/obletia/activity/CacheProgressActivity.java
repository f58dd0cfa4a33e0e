/*
 * Shows the downloads that CacheManager reports as active and refreshes that list once per second
 * while the screen is in the foreground. onCreate builds the adapter through a first refresh.
 * onResume starts a self-reposting Runnable on the main-thread Handler, and onPause and onDestroy
 * cancel it, so no refresh runs while the activity is hidden.
 */
package com.obletia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.adapter.cachetaskadapter;
import com.obletia.util.CacheManager;

import java.util.List;

public class CacheProgressActivity extends AppCompatActivity {
    private RecyclerView taskList;
    private ImageView back;
    private Handler handler;

    private cachetaskadapter adapter;
    /**
     * Reposts itself after each refresh, which gives one refresh per second until removeCallbacks
     * breaks the chain.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshTasks();
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cache_progress);
        
        handler = new Handler(Looper.getMainLooper());
        
        findViews();
        setupListeners();
        setupRecyclerView();
    }

    private void findViews() {
        taskList = findViewById(R.id.task_list);
        back = findViewById(R.id.back);
    }

    private void setupListeners() {
        back.setOnClickListener(v -> finish());
    }

    private void setupRecyclerView() {
        refreshTasks();
        taskList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * The first call creates the adapter with the fetched tasks; later calls only ask the existing
     * adapter to rebind all rows.
     */
    private void refreshTasks() {
        List<CacheManager.DownloadTask> tasks = CacheManager.getActiveTasks();
        if (adapter == null) {
            adapter = new cachetaskadapter(tasks);
            taskList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the first refresh at once; the adapter already exists because onCreate called
        // refreshTasks.
        handler.post(refreshRunnable);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
    }
}
