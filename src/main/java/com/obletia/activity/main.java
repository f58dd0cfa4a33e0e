/*
 * Runs the app's main screen, where the bottom navigation switches between a home page (banner
 * plus weekly and monthly grids), a category page (category and tag chips over a paged comic grid
 * with pull-to-refresh and load-more), a reading-history page, and a dialog that picks which comic
 * source API points to. onCreate reads or seeds the saved source in comicy.x, then starts
 * setbanner and setsort. Once categories arrive, setsort picks the default sort and tag, calls
 * loadcomic and attaches the refresh listeners. All requests go through one shared OkHttp client,
 * and their callbacks run off the main thread, so each one hands UI work back through handler or
 * runOnUiThread. The public static fields (API, sort, tag, page, Tag_lie, handler and the list
 * views) are the state these methods share, and any other class can read or set them.
 */
package com.obletia.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obletia.R;
import com.obletia.adapter.banneradapter;
import com.obletia.adapter.comicadapter;
import com.obletia.adapter.historyadapter;
import com.obletia.adapter.sortadapter;
import com.obletia.adapter.tagadapter;
import com.obletia.list.list_banner;
import com.obletia.list.list_comic;
import com.obletia.list.list_history;
import com.obletia.list.list_sort;
import com.obletia.util.BrowserUtil;
import com.obletia.util.FileStorageUtils;
import com.obletia.util.HttpClientProvider;
import com.obletia.util.ReadProgressManager;
import com.obletia.util.RewardAdManager;
import com.obletia.util.ShowUtw;
import com.obletia.util.load;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.transformer.ScaleInTransformer;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static fields belong to the class, not to one activity instance. sort and tag are filled by
 * setsort only while they are null, so values left over from an earlier instance carry over into a
 * new one until the source is switched.
 */
public class main extends AppCompatActivity {
    /**
     * Compared with the integer "ver" in app.json. A remote value above this number shows the
     * update dialog.
     */
    public static int Appver = 101;
    public static boolean AD_BC;
    /**
     * Together with the AD_ fields below, filled only by a successful app.json response in
     * updateappver. Until then the Strings are null and AD_COUNT is 0.
     */
    public static String AD_BTN;
    public static String AD_STATUS;
    public static int AD_COUNT;
    public static String AD_TEXT;
    public static String AD_APPID;
    public static String AD_JLID;
    /**
     * Set at the end of onCreate to "dayad/" plus the current date as yyyyMMdd in the default
     * locale plus ".txt", so its value changes once per calendar day.
     */
    public static String YMD_FILE;

    //漫画源
    public static String API = "https://api.comics.example/wmcomic/index.php";

    //apptoken
    public static String Appbs = "mhdiguo";
    //app颜色
    public static String Appcolor = "#cd9cdc";
    /**
     * Taken from HttpClientProvider in onCreate. Every request method here, including the static
     * loadcomic, needs it set first.
     */
    private static OkHttpClient client;
    /**
     * Static so that the static loadcomic can reach them. They are bound in SetFindviewID.
     */
    public static RecyclerView comiclist, taglist, sortlist;
    public static SmartRefreshLayout smartlayout;
    /**
     * page is the 1-based page of the category grid, kept in step by loadcomic. sortcheck and
     * tagcheck are reset to 0 when the source changes. Tag_lie is the span count of the horizontal
     * tag grid: 1 for the guazi source, 2 for the other three.
     */
    public static int page = 1, sortcheck = 0, tagcheck = 0, Tag_lie = 1;
    private BottomNavigationView boview;
    /**
     * Set up in setboview. Every tab selection loads an empty URL into it.
     */
    private WebView webview;
    /**
     * wklist and molist are filled by setbanner from the weekly and monthly arrays, and
     * historylist by loadHistory.
     */
    private RecyclerView wklist, molist, historylist;

    private Banner banner;
    /**
     * historylayout is the history tab's container. SetFindviewID inserts the cache bar at its
     * top. history_emptyview is shown in place of the list when there is no history.
     */
    private LinearLayout historylayout, history_emptyview;
    private ImageView btnCacheProgress; // 缓存进度按钮
    private TextView clear_history_btn;

    //当前选择漫画
    public static String tag, sort, comicy;
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread. Callbacks use it
     * both to reach the UI and to schedule retries.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, behind the
        // system bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.main);
        // This loading dialog stays up until setbanner gets a non-empty home response, or until
        // its first retry closes it.
        load.show(this, "正在加载中...", true);
        // Views must be bound before setboview and before any request callback touches them.
        SetFindviewID(this);//控件id
        setboview();
        // The handler must exist before setbanner, setsort and updateappver, because each of them
        // posts onto it right away.
        handler = new Handler(Looper.getMainLooper());
        client = HttpClientProvider.getSharedClient();
        // First launch: no comicy.x exists yet, so the default source URL is saved and used, with
        // a two-row tag grid.
        if (!new FileStorageUtils(this).isFileExists("comicy.x")) {
            new FileStorageUtils(this).writeFile("comicy.x", "https://api.comics.example/wmcomic/index.php");
            API = "https://api.comics.example/wmcomic/index.php";
            Tag_lie = 2;
            setbanner(this);
            setsort(this);
        } else {
            // The saved source is matched with contains, and the later checks win. guazi gives
            // Tag_lie 1 and the other three give 2. An unmatched value leaves Tag_lie at its
            // current static value, which starts at 1.
            API = new FileStorageUtils(this).readFile("comicy.x");
            if (API.contains("https://api.comics.example/wmcomic/guazi.php")) {
                Tag_lie = 1;
            }
            if (API.contains("https://api.comics.example/wmcomic/index.php")) {
                Tag_lie = 2;
            }
            if (API.contains("https://api.comics.example/wmcomic/mhw.php")) {
                Tag_lie = 2;
            }
            if (API.contains("https://api.comics.example/wmcomic/m100.php")) {
                Tag_lie = 2;
            }
            setbanner(this);
            setsort(this);
        }
        // setbanner, setsort and updateappver each only post a Runnable that enqueues an async
        // call. The posts run in order, but their responses can arrive in any order.
        updateappver(this);
        YMD_FILE = "dayad/" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".txt";
    }

    /**
     * Posts two independent GET requests under the Appbs path. The first is fire-and-forget. The
     * second, app.json, carries the ad settings and the update or notice dialog.
     */
    private void updateappver(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url("https://app.updates.example/" + Appbs + "/qd.php").build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is not read. Closing the response releases its connection.
                        response.close();
                    }
                });
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url("https://app.updates.example/" + Appbs + "/app.json").build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only this request retries on failure, every 2 seconds while this screen is
                        // open. The call to updateappver posts both requests again, so qd.php is
                        // also requested on every retry.
                        handler.postDelayed(() -> {
                            if (load.isActivityValid(context)) updateappver(context);
                        }, 2000);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An HTTP error or unparsable JSON is dropped without a retry. Only a
                        // transport failure in onFailure schedules one.
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                JSONObject obj = new JSONObject(response.body().string().trim());
                                AD_BTN = obj.optString("adbtn");
                                AD_STATUS = obj.optString("ad");
                                // optInt falls back to 1 when "adcs" is missing or not a number.
                                AD_COUNT = obj.optInt("adcs",1);
                                AD_TEXT = obj.optString("adtext");
                                AD_APPID = obj.optString("appid");
                                AD_APPID = AD_APPID.trim();
                                AD_JLID = obj.optString("jlid");
                                AD_JLID = AD_JLID.trim();
                                // RewardAdManager is initialised on the UI thread, once for each
                                // successful app.json response.
                                runOnUiThread(() -> {
                                    RewardAdManager.init(context,AD_APPID);
                                });
                                // optInt gives 0 for a missing "ver", so a missing value never
                                // triggers an update. For example, ver 102 against Appver 101
                                // shows the update dialog. Its button opens "link" in the browser
                                // and then finishes this activity.
                                if (obj.optInt("ver") > Appver) {
                                    runOnUiThread(() -> ShowUtw.show(context, "更新了 ！=>" + obj.optString("ver"), obj.optString("text"), "更新", new ShowUtw.UtwOnclickA() {
                                        @Override
                                        public void click() {
                                            BrowserUtil.openUrlBySystemBrowser(context, obj.optString("link"));
                                            finish();
                                        }
                                    }));
                                } else {
                                    // Without a newer version, "hd" equal to "ok" shows a notice
                                    // dialog built from the hd_ fields. Its button opens hd_link
                                    // and leaves this screen open.
                                    if (obj.optString("hd").equals("ok")) {
                                        runOnUiThread(() -> ShowUtw.show(context, obj.optString("hd_title"), obj.optString("hd_text"), obj.optString("hd_btn"), new ShowUtw.UtwOnclickA() {
                                            @Override
                                            public void click() {
                                                BrowserUtil.openUrlBySystemBrowser(context, obj.optString("hd_link"));
                                            }
                                        }));
                                    }
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * History is rebuilt every time the screen becomes visible, so reading progress saved on
     * another screen shows up when the user returns.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadHistory();
    }

    private void SetFindviewID(Context context) {
        webview = findViewById(R.id.webview);
        smartlayout = findViewById(R.id.smartlayout);
        comiclist = findViewById(R.id.comiclist);
        taglist = findViewById(R.id.taglist);
        sortlist = findViewById(R.id.sortlist);
        boview = findViewById(R.id.boview);
        wklist = findViewById(R.id.wklist);
        banner = findViewById(R.id.banner);
        molist = findViewById(R.id.molist);
        historylist = findViewById(R.id.historylist);
        historylayout = findViewById(R.id.historylayout);
        history_emptyview = findViewById(R.id.history_emptyview);
        clear_history_btn = findViewById(R.id.clear_history_btn);

        // Clears only the history stored for the current API source, then rebuilds the list so the
        // empty view appears.
        clear_history_btn.setOnClickListener(v -> {
            ReadProgressManager.clearHistoryBySource( this, API);
            loadHistory();
        });
        // 历史页顶部的缓存入口（代码创建）：已缓存漫画、缓存进度按钮
        TextView cachedComics = new TextView(context);
        cachedComics.setText("已缓存漫画");
        cachedComics.setPadding(24, 24, 24, 24);
        cachedComics.setOnClickListener(v -> startActivity(new Intent(context, CachedComicsActivity.class)));
        btnCacheProgress = new ImageView(context);
        btnCacheProgress.setImageResource(R.mipmap.rw);
        btnCacheProgress.setOnClickListener(v -> startActivity(new Intent(context, CacheProgressActivity.class)));
        LinearLayout cacheBar = new LinearLayout(context);
        cacheBar.addView(cachedComics);
        // 40 dp converted to pixels, so a density of 2.0 gives an 80 × 80 px icon.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        cacheBar.addView(btnCacheProgress, new LinearLayout.LayoutParams(size, size));
        // Index 0 places the bar above the list and the empty view already in historylayout.
        historylayout.addView(cacheBar, 0);

        findViewById(R.id.gosearch).setOnClickListener(v -> {
            startActivity(new Intent(context, search.class));
        });
        // Color.parseColor throws IllegalArgumentException if Appcolor is not a valid colour
        // string.
        findViewById(R.id.mainbj).setBackgroundColor(Color.parseColor(Appcolor));
    }

    /**
     * Called from setsort after each successful category load, so the same two listeners are set
     * again each time. Pull-up loads the next page and pull-down reloads page 1.
     */
    private void setsmart(Context context) {
        smartlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadcomic(context, true);
            }
        });
        smartlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadcomic(context, false);
            }
        });
    }

    /**
     * Fetches the category and tag lists for the current API. A transport failure retries every 2
     * seconds while the activity is valid. An HTTP error or bad JSON stops here, so loadcomic is
     * never called for that load.
     */
    private void setsort(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url(API + "?action=getCategoriesTags").build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.postDelayed(() -> {
                            if (load.isActivityValid(context)) setsort(context);
                        }, 2000);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful() && response.body() != null) {
                            String body = response.body().string().trim();
                            try {
                                JSONObject obj = new JSONObject(body);
                                // "data" is read as a string and parsed again. optString returns
                                // an object's JSON text, so this works whether "data" is an object
                                // or a JSON-encoded string.
                                JSONObject obj2 = new JSONObject(obj.optString("data"));
                                List<list_sort> cl = new ArrayList<>();
                                JSONArray jsonArray = obj2.optJSONArray("categories");
                                // optJSONArray returns null when the key is missing, which reads
                                // as an empty list.
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    JSONObject obj3 = jsonArray.optJSONObject(i);
                                    // Only the first category becomes the default, and only while
                                    // sort is null. For example, categories with ids "3" and "7"
                                    // and sort null leave sort = "3". With no categories sort
                                    // stays null and the request URL carries "null".
                                    if (sort == null) {
                                        sort = obj3.optString("id");
                                    }
                                    cl.add(new list_sort(obj3.optString("name"), obj3.optString("id")));
                                }
                                // The adapter is built on the callback thread, and only setting it
                                // on the RecyclerView happens on the UI thread.
                                sortadapter sortadapter = new sortadapter(context, cl);
                                runOnUiThread(() -> {
                                    sortlist.setAdapter(sortadapter);
                                    // A single horizontal row of category chips.
                                    sortlist.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                                });
                                List<list_sort> tl = new ArrayList<>();
                                JSONArray jsonArray2 = obj2.optJSONArray("tags");
                                for (int i = 0; jsonArray2 != null && i < jsonArray2.length(); i++) {
                                    JSONObject obj3 = jsonArray2.optJSONObject(i);
                                    // Same rule as for categories: the first tag id becomes tag
                                    // only while tag is null.
                                    if (tag == null) {
                                        tag = obj3.optString("id");
                                    }
                                    tl.add(new list_sort(obj3.optString("name"), obj3.optString("id")));
                                }
                                tagadapter tagadapter = new tagadapter(context, tl);
                                runOnUiThread(() -> {
                                    taglist.setAdapter(tagadapter);
                                    // Tag_lie sets how many rows the horizontal tag grid has.
                                    taglist.setLayoutManager(new StaggeredGridLayoutManager(Tag_lie, StaggeredGridLayoutManager.HORIZONTAL));
                                    // The first comic page loads only after both lists are parsed,
                                    // so sort and tag already hold this source's defaults.
                                    loadcomic(context, false);
                                    setsmart(context);
                                });
                            } catch (JSONException ignored) {
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * This is shared by refresh (loadMore == false), which resets page to 1 and replaces the
     * adapter, and load-more (loadMore == true), which adds one to page and appends to the current
     * adapter. page is changed before the request is sent, and a failed load-more takes it back,
     * so the next load-more asks for the same page again.
     */
    public static void loadcomic(Context context, boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // Logs the same URL that is requested below, for debugging.
        log(API + "?action=getCategoryComics&category=" + sort + "&tag=" + tag + "&page=" + String.valueOf(page));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The URL reads sort, tag and page when the Runnable runs. For example, sort "5",
                // tag "2" and page 3 give "...?action=getCategoryComics&category=5&tag=2&page=3".
                Request request = new Request.Builder().get().url(API + "?action=getCategoryComics&category=" + sort + "&tag=" + tag + "&page=" + String.valueOf(page)).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (loadMore) page--;
                        // Finishing both indicators closes whichever of refresh or load-more
                        // started this call.
                        handler.post(() -> smartlayout.finishRefresh().finishLoadMore());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful() && response.body() != null) {
                            String body = response.body().string().trim();
                            try {
                                JSONObject obj = new JSONObject(body);
                                JSONArray jsonArray = obj.optJSONArray("data");
                                List<list_comic> cl = new ArrayList<>();
                                // No data array, as past the last page, is an empty page.
                                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                    JSONObject obj2 = jsonArray.optJSONObject(i);
                                    String comicID = obj2.optString("id");
                                    // Each comic is flagged completed or not by
                                    // ReadProgressManager, looked up by its id under the current
                                    // API.
                                    boolean isCompleted = ReadProgressManager.isCompleted(
                                            context,
                                            comicID,
                                            API
                                    );
                                    cl.add(new list_comic(obj2.optString("cover"), obj2.optString("title"), comicID, isCompleted));

                                }
                                if (loadMore) {
                                    // This assumes a refresh has already installed a comicadapter
                                    // on comiclist. A load-more that finishes before the first
                                    // refresh gets a null adapter here, and the cast then throws.
                                    // The list is changed on the main thread, next to its notify.
                                    RecyclerView.Adapter adapter = comiclist.getAdapter();
                                    handler.post(() -> {
                                        log("加载更多");
                                        ((comicadapter) adapter).getComicList().addAll(cl);
                                        adapter.notifyDataSetChanged();
                                        smartlayout.finishRefresh().finishLoadMore();
                                    });


                                } else {
                                    // A refresh replaces the whole grid: a new adapter with this
                                    // page's items and a three-column GridLayoutManager.
                                    comicadapter comicadapter = new comicadapter(context, cl);
                                    handler.post(() -> {
                                        log("刷新");
                                        comiclist.setAdapter(comicadapter);
                                        comiclist.setLayoutManager(new GridLayoutManager(context, 3));
                                        smartlayout.finishRefresh().finishLoadMore();
                                    });


                                }


                            } catch (JSONException ignored) {
                                // A parse error still closes the indicators, so the spinner does
                                // not hang.
                                handler.post(() -> smartlayout.finishRefresh().finishLoadMore());
                            }
                        } else {
                            // A non-success response is closed without reading it, and a load-more
                            // steps page back by one, as in onFailure.
                            response.close();
                            if (loadMore) page--;
                            handler.post(() -> smartlayout.finishRefresh().finishLoadMore());
                        }
                    }
                });

            }
        });
    }

    /**
     * Sets up the WebView and the bottom navigation. The two share this method because each tab
     * selection also resets the WebView.
     */
    private void setboview() {
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webview.getSettings();
        // JavaScript is enabled and may open windows without a user gesture. Zoom controls stay
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);

        // 定义状态颜色列表
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        Color.parseColor(Appcolor),  // 选中状态
                        Color.parseColor("#9e9e9e")   // 未选中状态 - 灰色
                }
        );

        // 同时设置图标和文字颜色
        boview.setItemIconTintList(colorStateList);
        boview.setItemTextColor(colorStateList);
        //底部导航
        boview.setItemActiveIndicatorColor(ColorStateList.valueOf(Color.parseColor("#00000000")));
        // The size is in pixels, not dp, so the icon looks smaller on denser screens.
        boview.setItemIconSize(43);
        // Each content tab shows its own container and hides the others. The source item opens a
        // dialog instead.
        boview.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                LinearLayout sortlayout, mainlayout, mvrwlayout;
                sortlayout = findViewById(R.id.sortlayout);
                mainlayout = findViewById(R.id.homelayout);
                mvrwlayout = findViewById(R.id.mvrwlayout);
                if (item.getItemId() == R.id.home) {
                    mainlayout.setVisibility(View.VISIBLE);
                    sortlayout.setVisibility(View.GONE);
                    mvrwlayout.setVisibility(View.GONE);
                    webview.loadUrl("");
                    historylayout.setVisibility(View.GONE);
                } else if (item.getItemId() == R.id.sort) {
                    sortlayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    mvrwlayout.setVisibility(View.GONE);
                    webview.loadUrl("");
                    historylayout.setVisibility(View.GONE);
                } else if (item.getItemId() == R.id.history) {
                    historylayout.setVisibility(View.VISIBLE);
                    mainlayout.setVisibility(View.GONE);
                    sortlayout.setVisibility(View.GONE);
                    mvrwlayout.setVisibility(View.GONE);
                    webview.loadUrl("");
                    loadHistory();

                } else if (item.getItemId() == R.id.setcomicy) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(main.this);
                    View inflate = LayoutInflater.from(main.this).inflate(R.layout.comicy, null, false);
                    // Cleared on every opening, so a pick made in an earlier dialog that was
                    // cancelled is not applied by 确定.
                    comicy = null;
                    builder.setCancelable(true).setView(inflate)
                            .setPositiveButton("确定", (dialog, which) -> {
                                sortcheck = 0;
                                tagcheck = 0;
                                // comicy is the source tapped while this dialog was open (the radio
                                // listeners below), compared by reference; only 确定 switches API to
                                // it and saves it. With no tap comicy is null and nothing changes.
                                if (comicy == "mhw") {
                                    API = "https://api.comics.example/wmcomic/mhw.php";
                                    new FileStorageUtils(main.this).writeFile("comicy.x", "https://api.comics.example/wmcomic/mhw.php");
                                }
                                if (comicy == "wmh") {
                                    API = "https://api.comics.example/wmcomic/index.php";
                                    new FileStorageUtils(main.this).writeFile("comicy.x", "https://api.comics.example/wmcomic/index.php");
                                }
                                if (comicy == "guazi") {
                                    API = "https://api.comics.example/wmcomic/guazi.php";
                                    new FileStorageUtils(main.this).writeFile("comicy.x", "https://api.comics.example/wmcomic/guazi.php");
                                }
                                if (comicy == "m100") {
                                    API = "https://api.comics.example/wmcomic/m100.php";
                                    new FileStorageUtils(main.this).writeFile("comicy.x", "https://api.comics.example/wmcomic/m100.php");
                                }
                                // These checks compare references with ==, not contents. They hold
                                // only when API is the same String object as the literal, which is
                                // true once 确定 has set it above (literals are interned). After a
                                // value read from comicy.x they are all false and Tag_lie keeps its
                                // previous value.
                                if (API == "https://api.comics.example/wmcomic/guazi.php") {
                                    Tag_lie = 1;
                                }
                                if (API == "https://api.comics.example/wmcomic/index.php") {
                                    Tag_lie = 2;
                                }
                                if (API == "https://api.comics.example/wmcomic/mhw.php") {
                                    Tag_lie = 2;
                                }
                                if (API == "https://api.comics.example/wmcomic/m100.php") {
                                    Tag_lie = 2;
                                }
                                // The dialog shown here is closed by setbanner, as on startup.
                                load.show(main.this, "切换漫画源中...", true);
                                // History is filtered by API, so it is reloaded at once for the
                                // new source.
                                loadHistory();

                                // Clearing sort and tag lets setsort pick the first category and
                                // tag of the new source instead of ids from the old one.
                                tag = null;
                                sort = null;
                                // The 500 ms delay runs the reload after the dialog has closed and
                                // the file write above has finished. setbanner and setsort read
                                // the static API set above, not comicy.x.
                                handler.postDelayed(() -> {
                                    setbanner(main.this);
                                    setsort(main.this);
                                }, 500);
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                            })
                            .show();
                    // The buttons are looked up after show(). The view is already inflated, so
                    // findViewById works on it.
                    RadioButton mhw, wmh, guazi, m100;
                    mhw = inflate.findViewById(R.id.mhw);
                    wmh = inflate.findViewById(R.id.wmh);
                    guazi = inflate.findViewById(R.id.guazi);
                    m100 = inflate.findViewById(R.id.m100);
                    log(API);
                    // The button for the current source is pre-checked, matched with contains as
                    // in onCreate.
                    if(API.contains("https://api.comics.example/wmcomic/mhw.php")){
                        mhw.setChecked(true);
                    }
                    if(API.contains("https://api.comics.example/wmcomic/index.php")){
                        wmh.setChecked(true);
                    }
                    if(API.contains("https://api.comics.example/wmcomic/guazi.php")){
                        guazi.setChecked(true);
                    }
                    if(API.contains("https://api.comics.example/wmcomic/m100.php")){
                        m100.setChecked(true);
                    }
                    // Clicking a button only picks the source; 取消, back or a tap outside leave API
                    // and comicy.x as they were.
                    guazi.setOnClickListener(v -> {
                        comicy = "guazi";
                    });
                    mhw.setOnClickListener(v -> {
                        comicy = "mhw";
                    });
                    wmh.setOnClickListener(v -> {
                        comicy = "wmh";
                    });
                    m100.setOnClickListener(v -> {
                        comicy = "m100";
                    });
                    return false;
                }
                return true;
            }
        });
    }

// 加载历史记录

    private void loadHistory() {
        List<JSONObject> history = ReadProgressManager.getAllHistory(this, API);
        if (history != null && !history.isEmpty()) {
            history_emptyview.setVisibility(View.GONE);
            historylist.setVisibility(View.VISIBLE);
            clear_history_btn.setVisibility(View.VISIBLE); // 显示清除按钮


            List<list_history> historyList = new ArrayList<>();
            for (JSONObject json : history) {
                // Missing fields fall back to defaults: 0 for chapterIndex, imagePosition and
                // lastReadTime, "" for the time string, and the current API for source.
                list_history item = new list_history(
                        json.optString("comicID"),
                        json.optString("comicTitle"),
                        json.optString("comicCover"),
                        json.optInt("chapterIndex", 0),
                        json.optString("chapterID"),
                        json.optString("chapterName"),
                        json.optInt("imagePosition", 0),
                        json.optLong("lastReadTime", 0),
                        json.optString("lastReadTimeStr", ""),
                        json.optString("source", API)
                );
                historyList.add(item);
            }

            historyadapter adapter = new historyadapter(this, historyList);
            // Deletes from storage using the item's own source, then from the in-memory list. For
            // example, removing position 1 of 3 calls notifyItemRemoved(1) and
            // notifyItemRangeChanged(1, 2), so the rows below rebind with their new positions.
            adapter.setOnItemDeleteListener(position -> {
                list_history item = historyList.get(position);
                ReadProgressManager.deleteHistory(this, item.getComicID(), item.getSource());
                historyList.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position, historyList.size());
                // After the last item is removed, the empty view returns and the clear button
                // hides, as on an empty load.
                if (historyList.isEmpty()) {
                    history_emptyview.setVisibility(View.VISIBLE);
                    historylist.setVisibility(View.GONE);
                    clear_history_btn.setVisibility(View.GONE);
                }
            });

            historylist.setAdapter(adapter);
            historylist.setLayoutManager(
                    new androidx.recyclerview.widget.LinearLayoutManager(this, androidx.recyclerview.widget.LinearLayoutManager.VERTICAL, false)
            );
        } else {
            history_emptyview.setVisibility(View.VISIBLE);
            historylist.setVisibility(View.GONE);
            clear_history_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the home page data: the banner from "new", then the weekly and monthly grids. A
     * failure retries every 2 seconds while the activity is valid.
     */
    private void setbanner(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().get().url(API + "/?action=getHomeData").build();
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The loading dialog is closed before each retry. If the home request
                        // keeps failing, the page keeps retrying every 2 seconds while it is open,
                        // with no dialog shown.
                        handler.postDelayed(() -> {
                            load.closeload();
                            if (load.isActivityValid(context)) setbanner(context);
                        }, 2000);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String body;
                        if (response.isSuccessful() && response.body() != null) {
                            // string() consumes the body, so it is read once here and reused
                            // below.
                            body = response.body().string();
                        } else {
                            body = null;
                        }
                        // The loading dialog from onCreate or from the source switch closes after a
                        // non-empty home response. An HTTP error or an empty body is retried as a
                        // failed request is.
                        if (body != null && !body.isEmpty()) {
                            // The loading dialog closes as soon as a non-empty body arrives, even
                            // if the JSON then fails to parse.
                            runOnUiThread(() -> load.closeload());
                            String jsonString = body.trim();
                            try {
                                // 解析JSON
                                JSONObject obj = new JSONObject(jsonString);
                                // "data" is parsed again from its string form, as in setsort.
                                JSONObject objData = new JSONObject(obj.optString("data"));
                                // 首先处理banner数据
                                JSONArray jsonArray = objData.optJSONArray("new");
                                // The banner is set up only when "new" is a non-empty array.
                                // Entries that are not objects are skipped.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    List<list_banner> bannerList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                                        if (jsonObject != null) {
                                            list_banner item = new list_banner(
                                                    jsonObject.optString("title"),
                                                    jsonObject.optString("cover"),
                                                    jsonObject.optString("id")
                                            );
                                            bannerList.add(item);
                                        }
                                    }
                                    banneradapter banneradapter = new banneradapter(bannerList, context);
                                    runOnUiThread(() -> {
                                        // Adapter, lifecycle observer, indicator, page transformer
                                        // and gallery effect are set in one chain on the UI
                                        // thread. Then the selected indicator takes Appcolor and
                                        // autoplay starts.
                                        banner.setAdapter(banneradapter)
                                                .addBannerLifecycleObserver(main.this)
                                                .setIndicator(new CircleIndicator(main.this))
                                                .setPageTransformer(new ScaleInTransformer())
                                                .setBannerGalleryEffect(10, 3, 0.7f);
                                        banner.setIndicatorSelectedColor(Color.parseColor(Appcolor));
                                        banner.addBannerLifecycleObserver(main.this);
                                        banner.start();
                                    });
                                }

                                // 单独处理weekly数据
                                JSONArray weeklyArray = new JSONArray(objData.optString("weekly"));
                                if (weeklyArray.length() > 0) {
                                    List<list_comic> weeklyList = new ArrayList<>();

                                    for (int i = 0; i < weeklyArray.length(); i++) {
                                        JSONObject weeklyObject = weeklyArray.optJSONObject(i);
                                        // Unlike the category grid, these items use the
                                        // three-argument list_comic constructor, which takes no
                                        // completed flag.
                                        list_comic weeklyItem = new list_comic(
                                                weeklyObject.optString("cover"),
                                                weeklyObject.optString("title"),
                                                weeklyObject.optString("id")
                                        );
                                        weeklyList.add(weeklyItem);
                                    }
                                    comicadapter weeklyAdapter = new comicadapter(context, weeklyList);
                                    runOnUiThread(() -> {
                                        wklist.setAdapter(weeklyAdapter);
                                        wklist.setLayoutManager(new GridLayoutManager(context, 3));
                                    });
                                }
                                // 单独处理monthly数据
                                JSONArray monthlyArray = new JSONArray(objData.optString("monthly"));
                                if (monthlyArray.length() > 0) {
                                    List<list_comic> monthlyList = new ArrayList<>();

                                    for (int i = 0; i < monthlyArray.length(); i++) {
                                        JSONObject monthlyObject = monthlyArray.optJSONObject(i);
                                        list_comic monthlyItem = new list_comic(
                                                monthlyObject.optString("cover"),
                                                monthlyObject.optString("title"),
                                                monthlyObject.optString("id")
                                        );
                                        monthlyList.add(monthlyItem);
                                    }

                                    // 创建月度列表的适配器并显示
                                    comicadapter moadapter = new comicadapter(context, monthlyList);
                                    runOnUiThread(() -> {
                                        molist.setAdapter(moadapter);
                                        molist.setLayoutManager(new GridLayoutManager(context, 3));
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            response.close();
                            // Reuses the onFailure retry path. The message carries the HTTP code,
                            // for example "HTTP 500", or "HTTP 200" when a successful response has
                            // an empty body.
                            onFailure(call, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });

    }

    /**
     * Debug output under the tag "comicdg". loadcomic, the load-more and refresh handlers and the
     * source dialog use it.
     */
    public static void log(String text) {
        Log.d("comicdg", "log: " + text);
    }

}
