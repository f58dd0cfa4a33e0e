/*
 * Runs a comic reader. It fetches a chapter list from comicSource, picks a start chapter from
 * saved reading progress or else the first one, then fetches that chapter's image URLs into a
 * vertical RecyclerView. Scrolling near the bottom appends the next chapter's images to the same
 * shared list, while the previous/next buttons replace the list. Much of the reader state is
 * static (handler, client, comicSource, chapter lists, chaptercheck, allImagesList,
 * currentImgAdapter) so the static loadcomicimages can reach it; onCreate must set it before any
 * request runs. A rewarded-ad gate and a long-press chapter selection bar for caching run
 * alongside, and onDestroy resets the progress-related statics for the next opening.
 */
package com.obletia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.adapter.chapteradapter;
import com.obletia.adapter.imgadapter;
import com.obletia.list.list_chapter;
import com.obletia.list.list_img;
import com.obletia.util.CacheManager;
import com.obletia.util.FastScroller;
import com.obletia.util.HttpClientProvider;
import com.obletia.util.NavigationBarUtil;
import com.obletia.util.ReadProgressManager;
import com.obletia.util.RewardAdManager;
import com.obletia.util.ShowUtw;
import com.obletia.util.load;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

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

/**
 * The text-concatenation lint is suppressed for the whole class because page counters and button
 * labels are built from numbers at run time.
 */
@SuppressLint("SetTextI18n")
public class vwcomic extends AppCompatActivity {
    /**
     * Set to "ok" once the first chapter's images have been requested from initComic; while it is
     * null, initComic falls back to chapter 0. onDestroy puts it back to null.
     */
    public static String loadonecomic;
    public static String comicTitle;
    public static String comicID;
    public static String comicCover; // 漫画封面
    public static String comicSource; // 漫画源，章节和图片从这里请求
    /**
     * Index into chapterIDs and chapterNames of the current chapter. After an automatic append it
     * names the newest appended chapter, even while the earlier chapter is still on screen.
     * onDestroy resets it to 0.
     */
    public static int chaptercheck = 0;
    /**
     * Bound to the main looper, so everything posted through it runs on the UI thread; network
     * callbacks use it to get back there.
     */
    public static Handler handler;
    /**
     * The shared HTTP client, swapped for the cache-backed client in offline mode; both the
     * chapter and the image requests go through it.
     */
    public static OkHttpClient client;
    public static RecyclerView chapterlist,chapterimagelist;
    private BottomSheetBehavior<LinearLayout> sheet_chapter;
    public static LinearLayout footerlayout,headlayout;
    /**
     * Parallel lists: the same index gives the ID and the name of one chapter, in server order.
     * They are recreated in onCreate and filled in initComic.
     */
    public static List<String> chapterIDs, chapterNames;
    /**
     * Built in the same loop as chapterIDs, so position i here is chapter i; the chapter adapter
     * and the cache download both receive it.
     */
    private List<list_chapter> chapterDataList;
    private chapteradapter chapterAdapter;
    private LinearLayout sheet_chapter_layout,prevChapterButton, nextChapterButton,showml;
    private LinearLayout cacheBar; // 标题栏里的章节选择栏（全选/缓存/取消），代码创建
    private TextView cacheButton;
    /**
     * Last target passed to setchapterlistposition, used only to tell scrolling down from
     * scrolling up. It is static and onDestroy does not reset it.
     */
    private static int chapterposition;
    private TextView title,currentPageText,alltext;
    private SeekBar progressSeekBar;
    /**
     * True between touch start and touch end on the seek bar; while it is set, list scroll
     * callbacks leave the bar alone.
     */
    private boolean isSeekBarDragging = false;
    private ImageView end;
    private ReadProgressManager progressManager;  // 阅读进度管理器
    private FastScroller fastScroller;  // 快速滚动条
    public static boolean controlShow = true;
    public static boolean zhyz;
    /**
     * Rewarded ads finished in the current unlock round. It is reset to 0 only when the first
     * prompt is accepted, and unlocking needs main.AD_COUNT of them.
     */
    private int thisads = 0;
    /**
     * Ad load or show failures; the fifth one unlocks the session through main.AD_BC instead of
     * asking again.
     */
    private int errads;
    /**
     * Set when the reward count reaches main.AD_COUNT, so that closing that ad does not bring up
     * the continue dialog.
     */
    private boolean unlocked;
    public static boolean isLoadingNextChapter = false; // 加载下一章标志（防止并发加载）
    public static imgadapter currentImgAdapter; // 保存当前图片适配器引用
    public static List<list_img> allImagesList; // 保存所有已加载的图片列表
    public static int pendingScrollPosition = -1; // 待恢复的滚动位置（从 init 阶段读取）
    /**
     * Example: chapter A has 20 pages and B is appended, so chapterStart becomes 20 and list row
     * 25 is saved as page 5 of B.
     */
    private static int chapterStart; // 当前章节第一页在图片列表中的位置（追加下一章后不为 0）

    /**
     * 供外部调用：手动更新阅读进度到 ReadProgressManager。
     */
    public void updateProgressFromAdapter(int chapterIndex, String chapterID, String chapterName) {
        // The image position is always saved as 0 here. The size check keeps an index beyond the
        // loaded names from reaching chapterNames.get.
        if (progressManager != null && chapterIndex < chapterNames.size()) {
            progressManager.updatePosition(chapterIndex, chapterID, chapterName, 0);
        }
    }





    /**
     * The order matters: views are looked up before setSheets and setCacheBar use them, and
     * handler, client, comicSource and allImagesList are all set before initComic's request and
     * the image loads it triggers.
     */
    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    //  -------------------设置布局------------------->
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        setContentView(R.layout.vwcomic);
        findsetviewID(); // 获取组件ID
        setSheets(vwcomic.this); // 设置抽屉按钮
        setCacheBar(vwcomic.this); // 长按目录按钮选择章节缓存
    //  -------------------全局变量------------------->
        chapterIDs = new ArrayList<>();
        // The static lists are recreated here because statics outlive the previous reader instance
        // and would otherwise still hold its chapters.
        chapterNames = new ArrayList<>();
        comicTitle = getIntent().getStringExtra("title");
        comicID = getIntent().getStringExtra("comicID");
        comicCover = getIntent().getStringExtra("cover");
        String source = getIntent().getStringExtra("source");

        // 如果没有传递 source，使用主要API
        if (source == null || source.isEmpty()) {
            // Missing or empty source falls back to main.API, and that same value is also what the
            // progress record stores.
            source = main.API;
        }
        comicSource = source;

        handler = new Handler(Looper.getMainLooper());
        client = HttpClientProvider.getSharedClient();
        // 从已缓存漫画打开（离线模式）：章节和图片都从缓存读取
        if (getIntent().getBooleanExtra("isOfflineMode", false)) client = CacheManager.offlineClient(getApplicationContext(), comicID);
        
        // 初始化阅读进度管理器并开始记录
        progressManager = new ReadProgressManager(this);
        // The progress record is started before initComic, which reads its saved chapter ID and
        // image position.
        progressManager.start(comicID, comicTitle, comicCover, source);
        
        allImagesList = new ArrayList<>();
    //  -------------------布局变更------------------->
        title.setText(comicTitle); // 设置标题
        // This dialog stays up until the chapter list request gets any response; initComic's
        // onResponse closes it.
        load.show(this,"正在初始化漫画信息...",true);
        initComic(this); // 加载章节列表
        end.setOnClickListener(view -> finish()); // 返回按钮
        setviewclicklisten(vwcomic.this); // 绑定章节切换按钮
        setProgressListener(); // 初始化进度条监听


        // The ad gate runs after the reader is set up, so chapters load behind the prompt.
        Showad(this,this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides an expanded chapter sheet and consumes the key; only with the sheet
        // closed does it leave the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (sheet_chapter.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheet_chapter.setState(BottomSheetBehavior.STATE_HIDDEN);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }


    // 辅助：检查网络是否可用（安全包装，处理 null）
    private boolean isNetworkAvailable() {
        // Checks only that the active network claims internet capability; a request can still fail
        // afterwards.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        android.net.Network net = cm.getActiveNetwork();
        if (net == null) return false;
        android.net.NetworkCapabilities nc = cm.getNetworkCapabilities(net);
        return nc != null && nc.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Drops the runnable if the activity is finishing or destroyed by the time it reaches the UI
     * thread, so ad callbacks that arrive late do not touch a dead window.
     */
    private void runOnUiThreadSafe(Runnable r) {
        runOnUiThread(() -> {
            if (!isFinishing() && !isDestroyed()) r.run();
        });
    }

    private void Showad(final Activity act, Context context) {
        // Ads run only when main.AD_STATUS contains "ok". Once the unlock file from handleReward
        // exists, or main.AD_BC is set, no prompt appears.
        if (isFinishing() || isDestroyed() || main.AD_STATUS == null || !main.AD_STATUS.contains("ok")) return; // 广告功能未开启
        // 使用封装的 RewardAdManager 初始化
        RewardAdManager.init(act, main.AD_APPID);

        com.obletia.util.FileStorageUtils fs = new com.obletia.util.FileStorageUtils(act);
        if (!fs.isFileExists(main.YMD_FILE)) { // 尚未解锁，加载广告
            if (!main.AD_BC) ShowUtw.show(context, "温馨提示：", main.AD_TEXT, main.AD_BTN, new ShowUtw.UtwOnclickA() {
                @Override
                public void click() {
                    // With no network, the prompt is shown again through a recursive Showad
                    // instead of starting an ad.
                    if (!isNetworkAvailable()) { Toasty.error(act, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show(); Showad(act, context); return; }
                    thisads = 0; errads = 0; loadJL(act);
                }
            });
        }
    }

    private void loadJL(final Activity act) {
        if (isFinishing() || isDestroyed()) return;
        if (main.AD_JLID == null || main.AD_JLID.trim().isEmpty()) {
            runOnUiThreadSafe(() -> Toasty.error(act, "广告位未配置", Toast.LENGTH_SHORT).show());
            return;
        }
        // The counter is shown 1-based, so the first ad reads as number 1.
        Toasty.warning(act, "正在观看第" + (thisads + 1) + "个广告...", Toast.LENGTH_SHORT).show();
        // unlocked is cleared before each ad so onClose can tell whether the unlock was reached
        // during this ad.
        unlocked = false;
        // All three callbacks route through helpers that switch to the UI thread before changing
        // counters or showing anything.
        RewardAdManager.show(act, main.AD_JLID.trim(), new RewardAdManager.Callback() {
            @Override public void onReward() { handleReward(act); }
            @Override public void onClose() { handleAdClose(act); }
            @Override public void onError() { handleAdError(act); }
        });
    }

    // Helper: 广告成功/关闭处理，保证在主线程更新 UI
    private void handleReward(Activity act) {
        // Example with main.AD_COUNT of 3: the third reward makes thisads 3, sets unlocked and
        // writes the unlock file, so later Showad calls skip the prompt.
        runOnUiThreadSafe(() -> {
            thisads++;
            if (thisads >= main.AD_COUNT) {
                unlocked = true;
                new com.obletia.util.FileStorageUtils(act).writeFile(main.YMD_FILE, "ok");
                Toasty.success(act, "解锁成功！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * errads carries across the ads of one round, so five failures in total unlock. main.AD_BC is
     * static and keeps Showad from prompting while it stays set.
     */
    private void handleAdError(Activity act) {
        runOnUiThreadSafe(() -> {
            errads++;
            if (errads >= 5) {
                main.AD_BC = true;
                Toasty.success(act, "广告屡次加载失败，已自动解锁本次使用！", Toast.LENGTH_SHORT).show();
                return;
            }
            showContinueDialog(act);
        });
    }

    /**
     * A close after the unlock reward does nothing. Any other close offers the next ad, because
     * loadJL cleared unlocked before this ad started.
     */
    private void handleAdClose(Activity act) {
        runOnUiThreadSafe(() -> { if (!unlocked) showContinueDialog(act); });
    }

    /**
     * The remaining count is main.AD_COUNT minus thisads; for example 3 - 1 shows 2. Cancel closes
     * the reader.
     */
    private void showContinueDialog(Activity act) {
        ShowUtw.show(act, "温馨提示", "还差" + (main.AD_COUNT - thisads) + "个广告即可解锁！", "继续观看", "取消", new ShowUtw.UtwOnclickB() {
            @Override public void clickA() { if (!isNetworkAvailable()) { Toasty.error(act, "网络未连接，请检查网络设置", Toast.LENGTH_SHORT).show(); Showad(act, act); } else loadJL(act); }
            @Override public void clickB() { finish(); }
        });
    }




    /**
     * Hideable with peek height 0 means the hidden sheet leaves no strip on screen; a tap on
     * showml toggles between hidden and expanded.
     */
    private void setSheets(Context context) {
        sheet_chapter = BottomSheetBehavior.from(sheet_chapter_layout);
        // 设置BottomSheetBehavior的状态
        sheet_chapter.setHideable(true);
        sheet_chapter.setPeekHeight(0);
        showml.setOnClickListener(v -> {
            if (sheet_chapter.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheet_chapter.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                // 打开目录时刷新，显示新缓存完成的章节标记
                if (chapterAdapter != null) chapterAdapter.notifyDataSetChanged();
                sheet_chapter.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    /**
     * The bar is built in code and added to the header row, so findsetviewID must already have set
     * headlayout. It stays hidden until a long press on showml.
     */
    private void setCacheBar(Context context) {
        cacheBar = new LinearLayout(context);
        cacheBar.setVisibility(View.GONE);
        TextView all = new TextView(context), cancel = new TextView(context);
        cacheButton = new TextView(context);
        all.setText("全选");
        cancel.setText("取消");
        for (TextView tv : new TextView[]{all, cacheButton, cancel}) {
            tv.setPadding(30, 20, 30, 20);
            tv.setTextColor(Color.WHITE);
            cacheBar.addView(tv);
        }
        headlayout.addView(cacheBar);
        // A toggle: when every chapter is already selected it clears them all, and otherwise it
        // selects them all.
        all.setOnClickListener(v -> {
            if (chapterAdapter.getSelectedCount() == chapterDataList.size()) chapterAdapter.deselectAll();
            else chapterAdapter.selectAll();
        });
        cancel.setOnClickListener(v -> setCacheMode(false));
        cacheButton.setOnClickListener(v -> {
            if (chapterAdapter.getSelectedCount() == 0) {
                Toasty.warning(context, "请选择要缓存的章节", Toast.LENGTH_SHORT).show();
                return;
            }
            // The full chapter list is handed over; then select mode is left and the sheet is
            // hidden.
            CacheManager.startDownload(context, comicID, comicTitle, comicCover, chapterDataList);
            Toasty.success(context, "已加入缓存队列", Toast.LENGTH_SHORT).show();
            setCacheMode(false);
            sheet_chapter.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        // Returning true consumes the long press, so the click toggle on showml does not also
        // fire. Returning false before the chapter list exists leaves the press unhandled.
        showml.setOnLongClickListener(v -> {
            // 章节列表加载前没有可选的章节
            if (chapterAdapter == null) return false;
            setCacheMode(true);
            sheet_chapter.setState(BottomSheetBehavior.STATE_EXPANDED);
            return true;
        });
    }

    /**
     * The label is reset to a count of 0 each time; the adapter's selection listener set in
     * initComic updates it as chapters are picked.
     */
    private void setCacheMode(boolean selectMode) {
        cacheButton.setText("缓存(0)");
        chapterAdapter.setSelectMode(selectMode);
        cacheBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }



    private void findsetviewID() {
        chapterlist = findViewById(R.id.chapterlist);
        fastScroller = findViewById(R.id.fastscroller);
        // The scroller is bound here to the still-empty list and bound again in initComic after
        // the adapter and layout manager are set.
        fastScroller.setRecyclerView(chapterlist);  // 绑定滚动条和列表
        showml = findViewById(R.id.showml);
        chapterimagelist = findViewById(R.id.chapterimagelist);

        sheet_chapter_layout = findViewById(R.id.sheet_chapter_layout);
        prevChapterButton = findViewById(R.id.syz);
        nextChapterButton = findViewById(R.id.xyz);
        end = findViewById(R.id.end);
        title = findViewById(R.id.title);

        headlayout = findViewById(R.id.headlayout);
        footerlayout = findViewById(R.id.footerlayout);
        
        // 初始化进度条相关控件
        currentPageText = findViewById(R.id.yktext);
        alltext = findViewById(R.id.alltext);
        progressSeekBar = findViewById(R.id.jdt);

        // Color.parseColor throws IllegalArgumentException if main.Appcolor is not a recognised
        // colour string.
        headlayout.setBackgroundColor(Color.parseColor(main.Appcolor));
        footerlayout.setBackgroundColor(Color.parseColor(main.Appcolor));
    }

    /**
     * A manual chapter switch uses replace mode, so the image list, the adapter and chapterStart
     * start over. Progress is saved at image 0 of the new chapter.
     */
    private void setviewclicklisten(Context context) {
        prevChapterButton.setOnClickListener(v -> {
            if(chaptercheck == 0) {
                Toasty.warning(context, "没有上一章节了！", Toast.LENGTH_SHORT).show();
            } else {
                chaptercheck--;
                // Refreshes the whole chapter list so its highlight follows chaptercheck.
                chapterlist.getAdapter().notifyDataSetChanged();
                loadcomicimages(context, chapterIDs.get(chaptercheck), false);
                setchapterlistposition(chaptercheck);
                
                if (progressManager != null && chaptercheck < chapterNames.size()) {
                    progressManager.updatePosition(chaptercheck, chapterIDs.get(chaptercheck), chapterNames.get(chaptercheck), 0);
                }
            }
        });
        nextChapterButton.setOnClickListener(v -> {
            // This is true when the current chapter is the last one, and with an empty chapter list.
            if(chaptercheck+1 >= chapterIDs.size()) {
                // The next button needs chaptercheck + 1 to be a valid index; for example, with 10
                // chapters it stops at index 9.
                Toasty.warning(context, "没有下一章节了！", Toast.LENGTH_SHORT).show();
            } else {
                chaptercheck++;
                chapterlist.getAdapter().notifyDataSetChanged();
                loadcomicimages(context, chapterIDs.get(chaptercheck), false);
                setchapterlistposition(chaptercheck);
                
                if (progressManager != null && chaptercheck < chapterNames.size()) {
                    progressManager.updatePosition(chaptercheck, chapterIDs.get(chaptercheck), chapterNames.get(chaptercheck), 0);
                }
            }
        });
    }



    public static void setchapterlistposition(int chaptercheck) {
        // The list is scrolled two rows past the target in the direction of travel so the selected
        // chapter lands inside the view rather than on its edge, kept within the list. chapterposition
        // remembers the last target to pick that direction.
        if(chaptercheck > chapterposition) {
            // Example: moving from 5 to 9 in a list of 10 scrolls to min(11, 9) = 9. Moving back
            // to 1 scrolls to max(-1, 0) = 0.
            chapterlist.scrollToPosition(Math.min(chaptercheck + 2, chapterIDs.size() - 1));
            chapterposition=chaptercheck;
        } else {
            chapterlist.scrollToPosition(Math.max(chaptercheck - 2, 0));
            chapterposition=chaptercheck;
        }
    }

    private void initComic(Context context) {
        // The request is built on the UI thread, while OkHttp delivers onFailure and onResponse on
        // its own background threads; UI work is sent back through runOnUiThread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Request r = new Request.Builder().get().url(comicSource + "?action=getComicChapters&id=" + comicID).build();
                client.newCall(r).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // 请求失败，2 秒后重试
                        handler.postDelayed(() -> {
                            // The chapter list is retried every 2 seconds for as long as requests
                            // keep failing and the reader is open; the loading dialog opened in
                            // onCreate stays up until a response arrives.
                            if (load.isActivityValid(context)) initComic(context);
                        }, 2000);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The dialog is closed before parsing, so a bad body does not leave it on
                        // screen.
                        runOnUiThread(() -> load.closeload());
                        try {
                            // A body that is not JSON throws JSONException, which the empty catch
                            // swallows, leaving the chapter list empty and nothing loaded.
                            JSONObject jsonResponse = new JSONObject(response.body().string().trim());
                            JSONArray chapters = jsonResponse.optJSONArray("data");
                            // A missing or empty data array leaves the adapter unset, so the
                            // chapter buttons and cache bar find no chapters.
                            if (chapters != null && chapters.length() > 0) {
                                chapterDataList = new ArrayList<>();
                                for (int i = 0; i < chapters.length(); i++) {
                                    JSONObject chapter = chapters.optJSONObject(i);
                                    String chapterName = chapter.optString("chapterName");
                                    String chapterID = chapter.optString("id");
                                    chapterDataList.add(new list_chapter(chapterName, chapterID));
                                    chapterIDs.add(chapterID);
                                    chapterNames.add(chapterName);
                                }
                                
                                String savedChapterID = progressManager.getChapterID();
                                // Saved progress counts only if its chapter ID is still in the
                                // fetched list; otherwise reading starts from the first chapter.
                                boolean hasSavedProgress = savedChapterID != null && !savedChapterID.isEmpty() && chapterIDs.contains(savedChapterID);
                                
                                if (hasSavedProgress) {
                                    // If an ID appears twice, indexOf picks the first occurrence.
                                    chaptercheck = chapterIDs.indexOf(savedChapterID);
                                    int savedImagePosition = progressManager.getImagePosition();
                                    // Only positions above 0 are queued, since position 0 is
                                    // already where a fresh list starts.
                                    if (savedImagePosition > 0) {
                                        pendingScrollPosition = savedImagePosition;
                                    }
                                    // This call works from the network thread because
                                    // loadcomicimages does all of its work through handler posts.
                                    loadcomicimages(context, savedChapterID, false);
                                    // 标记已加载章节
                                    loadonecomic = "ok";
                                    // 更新进度管理器的当前位置
                                    if (progressManager != null) {
                                        progressManager.updatePosition(chaptercheck, savedChapterID, chapterNames.get(chaptercheck), savedImagePosition > 0 ? savedImagePosition : 0);
                                    }
                                } else if (loadonecomic == null && !chapterIDs.isEmpty()) {
                                    // Taken only when no chapter has been marked as loaded yet;
                                    // the list is already known to be non-empty here.
                                    chaptercheck = 0;
                                    loadcomicimages(context, chapterIDs.get(chaptercheck), false);
                                    // 标记已加载章节
                                    loadonecomic = "ok";
                                    // 新章节也要更新进度
                                    if (progressManager != null && chapterNames.size() > 0) {
                                        progressManager.updatePosition(0, chapterIDs.get(0), chapterNames.get(0), 0);
                                    }
                                }

                                // The adapter is created off the UI thread but attached on it,
                                // together with the layout manager and a rebinding of the fast
                                // scroller.
                                chapterAdapter = new chapteradapter(context, chapterDataList);
                                runOnUiThread(() -> {
                                    chapterlist.setAdapter(chapterAdapter);
                                    // Keeps the cache button label in step with the number of
                                    // selected chapters.
                                    chapterAdapter.setOnSelectionChangedListener(count -> cacheButton.setText("缓存(" + count + ")"));
                                    chapterlist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                                    fastScroller.setRecyclerView(chapterlist);
                                    // Only a restored chapter needs the list scrolled; chapter 0
                                    // is already at the top.
                                    if (hasSavedProgress) {
                                        setchapterlistposition(chaptercheck);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
            }
        });
    }




    /**
     * Static, so it relies on the static handler, client, comicSource and lists that onCreate set.
     * isNextChapter true appends to allImagesList; false replaces the list and its adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    public static void loadcomicimages(Context context, String chapterID, boolean isNextChapter) {
        // 显示加载框
        handler.post(() -> load.show(context,"正在加载图片中...",true));
        // The dialog post comes before the request post on the same handler, so the dialog shows
        // before the request is sent.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an IOException leads to a retry; an HTTP error status goes to the else
                // branch at the end and gives up.
                Request r = new Request.Builder().get().url(comicSource + "?action=getChapterImages&id=" + chapterID).build();
                main.log("Request URL: " + comicSource + "?action=getChapterImages&id=" + chapterID);
                client.newCall(r).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        // 请求失败，1.5 秒后重试
                        handler.postDelayed(() -> {
                            load.closeload();
                            // A failed request retries the same chapter with the same append mode
                            // after 1.5 seconds while the reader is open. isLoadingNextChapter
                            // stays true meanwhile, so scrolling cannot start a second load.
                            if (load.isActivityValid(context)) loadcomicimages(context, chapterID, isNextChapter);
                        }, 1500);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, Response response) throws IOException {
                        if (response.isSuccessful() && response.body() != null) {
                            try {
                                // optString returns a nested object's JSON text and leaves a
                                // string value as it is, so data parses either way. A missing data
                                // field gives an empty string, which throws and is swallowed.
                                JSONObject jsonObject = new JSONObject(response.body().string().trim());
                                // 服务器可能返回 data 字段作为 JSON 字符串，先取出再解析为对象
                                String dataStr = jsonObject.optString("data");
                                JSONObject data = new JSONObject(dataStr);
                                JSONArray imagesArray = data.optJSONArray("images");
                                List<list_img> newImages = new ArrayList<>();

                                // No images array reads as a chapter without pages.
                                for (int i = 0; imagesArray != null && i < imagesArray.length(); i++) {
                                    JSONObject imageObject = imagesArray.optJSONObject(i);
                                    main.log("Image URL: " + imageObject.optString("url"));
                                    newImages.add(new list_img(imageObject.optString("url")));
                                }

                                // 在主线程展示图片列表（必须在这里调用 notify）
                                handler.post(() -> {
                                    // The list is changed only on the UI thread, because the
                                    // attached adapter reads allImagesList while drawing.
                                    if (isNextChapter) {
                                        // 加载下一章节：追加到当前列表
                                        int oldSize = allImagesList.size();
                                        // Example: 20 images already shown and 15 new ones gives
                                        // oldSize 20, so rows 20 to 34 are reported as inserted.
                                        allImagesList.addAll(newImages);

                                        // 适配器已创建时 notify
                                        if (currentImgAdapter != null) {
                                            currentImgAdapter.notifyItemRangeInserted(oldSize, newImages.size());
                                        }
                                    } else {
                                        // 第一次加载或切换章节：替换列表
                                        chapterStart = 0;
                                        // Replace mode clears and refills the same list object
                                        // that the static reference shares, then attaches a fresh
                                        // adapter over it.
                                        allImagesList.clear();
                                        allImagesList.addAll(newImages);

                                        currentImgAdapter = new imgadapter(context, allImagesList);
                                        chapterimagelist.setAdapter(currentImgAdapter);
                                        chapterimagelist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

                                        // 如果有待恢复的滚动位置，在 RecyclerView 刷新后恢复
                                        if (pendingScrollPosition > 0) {
                                            // The position is copied first, because the field is
                                            // cleared before the posted scroll runs.
                                            final int scrollPos = pendingScrollPosition;
                                            // The scroll is posted so it runs after the
                                            // RecyclerView has laid out the new adapter; scrolling
                                            // before layout could be ignored. The marker is
                                            // cleared at once so a later chapter switch does not
                                            // jump to the old position. The saved page goes to
                                            // the top, so the rows on screen change and the
                                            // counter and the record read it.
                                            chapterimagelist.post(() -> {
                                                ((LinearLayoutManager) chapterimagelist.getLayoutManager()).scrollToPositionWithOffset(scrollPos, 0);
                                            });
                                            pendingScrollPosition = -1; // 清除标记
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                            }

                            // This post is queued after the display post on the same handler, so
                            // the dialog closes and the flag clears after the images are in place,
                            // even after a parse failure.
                            handler.post(() -> {
                                // 关闭加载框并重置加载标志
                                load.closeload();
                                isLoadingNextChapter = false;
                            });

                        } else {
                            // Closing the unread response gives its connection back; the dialog
                            // and flag are cleared so scrolling can try again.
                            response.close();
                            handler.post(() ->
                            {
                                load.closeload();
                                isLoadingNextChapter = false;
                            });
                        }
                    }
                });
            }
        });

    }


    private void setProgressListener() {
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar is 1-based over the whole combined list. Example: progress 25 goes to
                // row 24, and with chapterStart 20 it is saved as page 4.
                if (fromUser) {
                    // 从用户拖动，立即更新页码和列表位置（实时响应）
                    currentPageText.setText(String.valueOf(progress));
                    // 直接设置列表的位置
                    int position = Math.max(0, progress - 1);
                    // Only user drags move the list; the setProgress calls made from
                    // updateProgress arrive with fromUser false and are ignored here.
                    chapterimagelist.scrollToPosition(position);
                    
                    // 保存进度（当前章节内 0-based）
                    if (progressManager != null) {
                        progressManager.updateImagePosition(Math.max(0, position - chapterStart));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Raised at drag start so onScrolled does not push the list position back onto the
                // bar mid-drag.
                isSeekBarDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekBarDragging = false;
            }
        });
        
        // 监听RecyclerView滑动，更新进度条
        chapterimagelist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up skips the next-chapter check, which runs only while moving down or
                // once scrolling has stopped.
                super.onScrolled(recyclerView, dx, dy);
                // 如果进度条正在拖动，不让列表滑动更新进度（避免反向同步）
                if (isSeekBarDragging) {
                    return; // 跳过此滑动回调，以用户手动拖动为准
                }
                
                // 没有拖动，列表滑动时更新进度条
                updateProgress();
                
                // 检查是否接近底部，加载下一章节（只在向下滑动时触发）
                if (dy > 0) {  // 只在向下滑动时检查
                    checkAndLoadNextChapter();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滑动停止时更新进度条
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A fling that ends near the bottom still triggers the check once the list
                    // comes to rest.
                    updateProgress();
                    // 在滑动停止时也检查是否需要加载下一章节
                    checkAndLoadNextChapter();
                }
            }
        });
    }

    /**
     * 检查是否接近当前章节底部，如果是则加载下一章节
     */
    private void checkAndLoadNextChapter() {
        // 如果正在加载下一章，直接返回，避免并发加载
        if (isLoadingNextChapter) return;
        
        // Example with 35 rows: the next chapter starts loading once row 33 or later is the last
        // visible one. When no row fits fully (a tall image), the last partly visible row is used.
        LinearLayoutManager layoutManager = (LinearLayoutManager) chapterimagelist.getLayoutManager();
        if (layoutManager == null) return;

        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount == 0) return;

        int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisiblePos == -1) {
            lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        }

        // 检查是否快到底部（最后 2 个 item 内）
        if (lastVisiblePos >= totalItemCount - 2) {
            // 快到底部，加载下一章节
            loadNextChapter();
        }
    }

    /**
     * 检查漫画是否看完，如果是则标记为已完成
     */
    private void checkAndMarkCompleted() {
        // Completion is marked only on the last chapter with no load in flight, and only when the
        // very last row is visible; while it is loading, chaptercheck already points at a chapter
        // whose rows are not in place yet.
        if (progressManager == null || chapterIDs == null || chapterIDs.isEmpty()) return;
        
        // 检查是否是最后一章
        if (chaptercheck != chapterIDs.size() - 1 || isLoadingNextChapter) return;
        
        // 检查是否滑到底部
        LinearLayoutManager layoutManager = (LinearLayoutManager) chapterimagelist.getLayoutManager();
        if (layoutManager == null) return;

        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount == 0) return;

        int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (lastVisiblePos == -1) {
            lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        }

        // 如果滑到底部了，标记漫画为已完成
        if (lastVisiblePos >= totalItemCount - 1) {
            progressManager.markCompleted();
        }
    }

    /**
     * 自动加载下一章节
     */
    private void loadNextChapter() {
        // 防止并发加载：如果已在加载，直接返回
        if (isLoadingNextChapter) return;
        
        // 检查是否有下一章节
        if (chapterIDs == null || chapterIDs.isEmpty()) return;
        
        // On the last chapter nothing is appended and the flag stays clear.
        if (chaptercheck + 1 >= chapterIDs.size()) {
            // 已经是最后一章了
            return;
        }

        // The flag is cleared by the handler post at the end of loadcomicimages, on success, parse
        // failure or HTTP error.
        isLoadingNextChapter = true;  // 标记开始加载
        // chaptercheck is advanced here on the UI thread before the request is sent, so the
        // chapter list highlight and the saved progress point to the new chapter even while its
        // images are still loading; checkAndMarkCompleted waits for them.
        chaptercheck++;
        // Its pages go after the ones in the list, so positions saved from now on count from there.
        chapterStart = allImagesList.size();
        
        // 更新 UI
        runOnUiThread(() -> chapterlist.getAdapter().notifyDataSetChanged());

        // 加载下一章节的图片，使用 isNextChapter=true 追加到当前列表
        loadcomicimages(this, chapterIDs.get(chaptercheck), true);
        // The chapter list scrolls to follow the appended chapter, and progress restarts at its
        // image 0 until the next scroll update.
        setchapterlistposition(chaptercheck);
        
        // 更新进度管理器
        if (progressManager != null && chaptercheck < chapterNames.size()) {
            progressManager.updatePosition(chaptercheck, chapterIDs.get(chaptercheck), chapterNames.get(chaptercheck), 0);
        }
    }

    // 更新进度条
    private void updateProgress() {
        // Shared by scroll callbacks: it reports the last visible row as the page, counts every
        // appended chapter in the total, and saves the position within the current chapter.
        LinearLayoutManager layoutManager = (LinearLayoutManager) chapterimagelist.getLayoutManager();
        if (layoutManager == null) return;

        int totalItemCount = layoutManager.getItemCount();
        if (totalItemCount == 0) return;

        // 【0-based】当前位置 = 最后一个完全可见的图片，没有则取最后一个可见的图片
        int lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition();
        // When no row is fully visible, the last partly visible one is used instead, so a single
        // tall image still counts as a page.
        if (lastVisiblePos == -1) {
            lastVisiblePos = layoutManager.findLastVisibleItemPosition();
        }
        // 【1-based】用于UI显示
        int currentPageDisplay = lastVisiblePos + 1;
        
        // Example: 35 rows with row 24 last fully visible shows 25 of 35; with chapterStart 20
        // this saves page 4.
        progressSeekBar.setMax(totalItemCount);
        progressSeekBar.setProgress(currentPageDisplay);
        currentPageText.setText(String.valueOf(currentPageDisplay));
        alltext.setText(String.valueOf(totalItemCount));

        // 保存的是当前章节内的 0-based 位置，恢复时直接使用
        if (progressManager != null) {
            // The max with 0 covers rows of the previous chapter still on screen just after an
            // append, where the difference would be negative.
            progressManager.updateImagePosition(Math.max(0, lastVisiblePos - chapterStart));
        }
        
        // 检查是否看完整部漫画
        checkAndMarkCompleted();
    }

    /**
     * 获取实际导航栏高度（兼容实体/虚拟按键）
     */
    private int getRealNavigationBarHeight(Context context) {
        // 判断是否存在物理实体按键（无导航栏）
        boolean hasPermanentMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        // A permanent menu key means the device has hardware keys and no navigation bar to
        // measure.
        if (hasPermanentMenuKey) {
            return 0; // 实体按键，无独立导航栏，返回0
        }
        // 虚拟按键：获取导航栏实际高度
        return NavigationBarUtil.getNavigationBarHeightPx(context);
    }


    /**
     * 设置沉浸式全屏：
     * 1. 状态栏、导航栏背景透明
     * 2. 隐藏状态栏和导航栏，布局延伸到系统栏区域
     */
    private void fullScreenNoBlackBar() {
        // Makes both system bars transparent, lets content run under a display cutout, and hides
        // the bars in sticky immersive mode with a light status bar.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 状态栏、导航栏均设为透明
        window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        window.setNavigationBarColor(android.graphics.Color.TRANSPARENT);

        // 兼容刘海屏/水滴屏（全面屏适配）
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // layoutInDisplayCutoutMode exists from API 28, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setAttributes(layoutParams);

        // 系统UI可见性配置：隐藏系统栏（沉浸式粘性），布局延伸到状态栏/导航栏，浅色状态栏
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        // 默认隐藏软键盘
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Static fields outlive the activity, so the progress-related ones are reset here; pending
     * retries stop on their own because load.isActivityValid fails for a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止阅读进度记录
        if (progressManager != null) {
            // Stopping the progress record and setting the field to null makes the null checks
            // elsewhere skip any later progress writes.
            progressManager.stop();
            progressManager = null;
        }
        // 清除待恢复的滚动位置
        pendingScrollPosition = -1;
        // 重置加载标志，以支持下一次进入
        loadonecomic = null;
        chaptercheck = 0;

        controlShow = true;
    }


}
