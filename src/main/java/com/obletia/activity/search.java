/*
 * Provides a comic search screen backed by a remote API and a locally stored keyword history.
 * Typing hides the result grid and shows the history row. Pressing search or tapping a history
 * chip runs sou, which saves the trimmed keyword, shows a loader and sends a GET request through
 * OkHttp. The JSON reply is parsed on OkHttp's worker thread into list_comic items, and the grid,
 * loader and toasts are updated back on the UI thread. History is kept in SharedPreferences as one
 * JSON array string, newest first, with no duplicates and at most thirty entries.
 */
package com.obletia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.adapter.comicadapter;
import com.obletia.adapter.searchhistoryadapter;
import com.obletia.list.list_comic;
import com.obletia.util.KeyboardUtils;
import com.obletia.util.ReadProgressManager;
import com.obletia.util.load;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class search extends AppCompatActivity {
    private EditText edittext;
    private RecyclerView searchlist;
    private Handler handler;
    private OkHttpClient client;
    
    /**
     * History has its own preferences file and is stored under one key as the text of a JSON array
     * of keywords.
     */
    private static final String SP_NAME = "search_history";
    private static final String KEY_HISTORY = "history";
    /**
     * Applied in saveSearchHistory by dropping the oldest entries, which sit at the end of the
     * list.
     */
    private static final int MAX_HISTORY = 30;
    
    private LinearLayout searchHistoryLayout;
    private RecyclerView searchHistoryList;
    private searchhistoryadapter historyAdapter;
    /**
     * Newest keyword first. It is created by loadSearchHistory, and the text watcher and the
     * history methods rely on it.
     */
    private List<String> historyList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.search);
        
        // 初始化Handler和OkHttpClient
        handler = new Handler(Looper.getMainLooper());
        client = new OkHttpClient();
        
        setviewlisten(this);
        loadSearchHistory();
    }

    // 初始化控件并设置返回、搜索、清空历史和输入监听
    private void setviewlisten(Context context) {
        // 初始化控件
        edittext = findViewById(R.id.edittext);
        searchlist = findViewById(R.id.searchlist);
        searchHistoryLayout = findViewById(R.id.search_history_layout);
        searchHistoryList = findViewById(R.id.search_history_list);
        
        // 返回
        findViewById(R.id.end).setOnClickListener(v -> finish());
        // 搜索
        findViewById(R.id.startsearch).setOnClickListener(v -> sou(context,edittext.getText().toString()));
        // 清空历史记录
        findViewById(R.id.clear_history).setOnClickListener(v -> clearSearchHistory());

        // 监听关键词编辑
        edittext.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            
            // 每次输入变化，隐藏搜索结果列表，显示搜索历史
            @Override 
            public void afterTextChanged(Editable s) {
                searchlist.setVisibility(View.GONE);
                if (!historyList.isEmpty()) {
                searchHistoryLayout.setVisibility(View.VISIBLE);
            }
            }
        });
        
        // 设置主题色
        LinearLayout bj = findViewById(R.id.searchbj);
        // main.Appcolor must be a color string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise it throws IllegalArgumentException and onCreate fails.
        bj.setBackgroundColor(Color.parseColor(main.Appcolor));
    }

    // 发送搜索请求
    private void sou(Context context, String soutext) {
        // Only the empty string is rejected here. A blank keyword such as "  " still sends a
        // request, but it is not added to history, because saveSearchHistory skips blank text.
        if (soutext.isEmpty() || soutext==null) {
            Toasty.warning(context, "搜索关键词不可为空！",Toast.LENGTH_SHORT).show();
            return;
        }

        // 隐藏软键盘
        KeyboardUtils.hideSoftKeyboard(this);

        // 保存搜索历史
        saveSearchHistory(soutext);

        // 搜索前隐藏关键词默认布局，显示漫画列表
        searchHistoryLayout.setVisibility(View.GONE);
        // The text watcher undoes this swap on the next edit and hides the grid again.
        searchlist.setVisibility(View.VISIBLE);
        
        // 显示加载动画
        load.show(context, "正在搜索...", true);
        
        // 在主线程中发起异步网络请求
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 构建请求
                Request request = new Request.Builder()
                        .url(main.API + "?action=getSearchComics&query=" + Uri.encode(soutext))
                        .get()
                        .build();
                        
                // The query is percent-encoded, so "one piece" goes out as query=one%20piece; the
                // keyword is sent as typed, while history keeps the trimmed form. enqueue returns
                // at once and calls back on an OkHttp worker thread.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Callbacks run off the main thread, so every change to a view, the loader
                        // or a toast is posted back with runOnUiThread.
                        runOnUiThread(() -> {
                            load.closeload();
                            Toasty.warning(context, "网络出错，请重新搜索！", Toast.LENGTH_SHORT).show();
                        });
                    }
                    
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A non-2xx status or a missing body closes the response and the loader
                        // without a message, and the grid keeps its previous results.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // 解析JSON
                                JSONObject json = new JSONObject(response.body().string());
                                JSONArray data = json.optJSONArray("data");
                                
                                // 构建漫画列表
                                List<list_comic> comicList = new ArrayList<>();
                                // No data array reads as no results, and an entry that is not
                                // an object is passed over.
                                for (int i = 0; data != null && i < data.length(); i++) {
                                    JSONObject item = data.optJSONObject(i);
                                    if (item == null) continue;
                                    String comicId = item.optString("id");
                                    // Called on the worker thread once for each result; the flag
                                    // goes into each list_comic along with the cover, title and
                                    // id.
                                    boolean isCompleted = ReadProgressManager.isCompleted(search.this, comicId, main.API);
                                    comicList.add(new list_comic(
                                                            item.optString("cover"),
                                                            item.optString("title"),
                                                            comicId,
                                                            isCompleted));
                                }
                                
                                // 在主线程更新UI
                                comicadapter adapter = new comicadapter(context, comicList);
                                // The adapter is built off the UI thread but attached on it, and
                                // each search replaces the previous adapter.
                                runOnUiThread(() -> {
                                    searchlist.setAdapter(adapter);
                                    searchlist.setLayoutManager(new GridLayoutManager(context, 3));
                                    load.closeload();
                                });
                            } catch (JSONException e) {
                                // JSON解析失败，关闭加载框并提示
                                runOnUiThread(() -> {
                                    // A body that is not a JSON object ends up here. A missing or
                                    // non-array "data" field does not: it gives an empty grid.
                                    load.closeload();
                                    Toasty.warning(context, "数据出错，请重新搜索！", Toast.LENGTH_SHORT).show();
                                });
                            }
                        } else {
                            response.close();
                            runOnUiThread(() -> {
                                load.closeload();
                            });
                        }
                    }
                });
            }
        });
    }
    
    // 加载搜索历史
    private void loadSearchHistory() {
        // Rebuilt from preferences each time onCreate runs. A stored value that is not a JSON
        // array only prints the stack trace and leaves the history empty.
        historyList = new ArrayList<>();
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String historyStr = sp.getString(KEY_HISTORY, "");
        if (!historyStr.isEmpty()) {
            try {
                JSONArray jsonArray = new JSONArray(historyStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    historyList.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        setupHistoryAdapter();
    }
    
    // 保存搜索历史
    private void saveSearchHistory(String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return;
        
        // Trimming before the duplicate check makes "naruto " and "naruto" one entry. For example,
        // history [a, b, c] with keyword "b " becomes [b, a, c]. A new keyword added to 30 stored
        // entries makes 31, and the loop drops the last one.
        keyword = keyword.trim();
        // 如果已存在，先删除
        historyList.remove(keyword);
        // 添加到最前面
        historyList.add(0, keyword);
        // 限制30条
        while (historyList.size() > MAX_HISTORY) {
            historyList.remove(historyList.size() - 1);
        }
        // 保存到SharedPreferences
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The whole list is rewritten each time; apply() stores it asynchronously, while the
        // screen keeps reading the in-memory list.
        JSONArray jsonArray = new JSONArray();
        for (String item : historyList) {
            jsonArray.put(item);
        }
        sp.edit().putString(KEY_HISTORY, jsonArray.toString()).apply();
        // 更新适配器
        setupHistoryAdapter();
    }
    
    // 清空搜索历史
    private void clearSearchHistory() {
        historyList.clear();
        SharedPreferences sp = getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Removing the key makes the next loadSearchHistory read the empty default and start with
        // no history.
        sp.edit().remove(KEY_HISTORY).apply();
        setupHistoryAdapter();
    }
    
    // 设置历史记录适配器
    private void setupHistoryAdapter() {
        // Called after every load, save and clear. It hides the panel when the list is empty and
        // otherwise builds a fresh horizontal adapter over historyList.
        if (historyList.isEmpty()) {
            searchHistoryLayout.setVisibility(View.GONE);
        } else {
            searchHistoryLayout.setVisibility(View.VISIBLE);
            historyAdapter = new searchhistoryadapter(this, historyList);
            historyAdapter.setOnItemClickListener(keyword -> {
                // setText comes first because it fires the text watcher, which hides the results;
                // sou then shows the results and hides the history, so the screen ends on the
                // search view.
                edittext.setText(keyword);
                sou(this, keyword);
            });
            searchHistoryList.setAdapter(historyAdapter);
            searchHistoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        }
    }

}
