/*
 * Robolectric tests for chapter caching, run against the local API that StandIns.start() serves
 * before each test. They drive the reader's chapter selection, the progress and cached-comics
 * screens reached from the main screen's history tab, and CacheManager directly. Each test then
 * checks both the list rows and the files and lookups CacheManager returns. Every activity a test
 * opens is kept so tearDown can pause, stop and destroy it. The active task list is cleared first
 * so a test finds its own task at index 0 or at the end.
 */
package com.obletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obletia.activity.CacheProgressActivity;
import com.obletia.activity.CachedComicsActivity;
import com.obletia.activity.vwcomic;
import com.obletia.adapter.chapteradapter;
import com.obletia.list.list_chapter;
import com.obletia.util.CacheManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ChapterCacheTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * These are controllers for every activity started through open, so that no activity outlives
     * its test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StandIns.start();
        // CacheManager's active task list is static and shared between tests; clearing it lets a
        // test read its only task with get(0).
        CacheManager.getActiveTasks().clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and are laid out before the test touches them.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Starts the app and taps one of the cache entries on its history tab. */
    private <T extends android.app.Activity> T openFromMain(Class<T> cls, String entry) throws Exception {
        android.app.Activity home = StartApp.launch();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.boview)).setSelectedItemId(R.id.history);
        // An empty entry means a tap on the second child of the row holding the "已缓存漫画" label,
        // which the progress test expects to open CacheProgressActivity.
        if (entry.isEmpty()) ((android.view.ViewGroup) byText(home, "已缓存漫画").getParent()).getChildAt(1).performClick();
        else byText(home, entry).performClick();
        // Under Robolectric the tap only records the intent; the test checks where it points and
        // opens that activity itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs whatever became due, so posted and
        // delayed UI work happens without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This polls up to 1000 rounds of 50 ms looper time and 20 ms real sleep. The sleep gives
        // background downloads real time to work, and the idle runs the results they post.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            idle(50);
            Thread.sleep(20);
        }
    }

    private vwcomic openReader(String comicID, boolean offline) throws InterruptedException {
        // The field is cleared first because the wait below looks for the new reader to set it; a
        // value left by an earlier test would end the wait at once.
        vwcomic.currentImgAdapter = null;
        vwcomic reader = open(vwcomic.class, new Intent(ctx, vwcomic.class).putExtra("comicID", comicID)
                .putExtra("title", comicID).putExtra("cover", "").putExtra("isOfflineMode", offline));
        waitFor(() -> vwcomic.chapterlist.getAdapter() != null && vwcomic.currentImgAdapter != null);
        return reader;
    }

    private static View byText(android.app.Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first matching view is taken; found.get(0) throws when no view matches, which fails
        // the test.
        return found.get(0);
    }

    private static View row(RecyclerView list, int position, int id) {
        // This only works for a laid-out position; a position without a view holder gives null, so
        // the chained call throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Caches the given chapters of a comic through CacheManager and waits for the task to end. */
    private CacheManager.DownloadTask cache(String comicID, String... chapterIDs) throws InterruptedException {
        List<list_chapter> chapters = new ArrayList<>();
        for (String id : chapterIDs) {
            list_chapter c = new list_chapter("第" + id + "话", id);
            // Each chapter is marked selected, as the reader's selection mode leaves the ticked
            // ones.
            c.setSelected(true);
            chapters.add(c);
        }
        CacheManager.startDownload(ctx, comicID, comicID + "标题", "", chapters);
        // The test takes the last active task as the one this call just started.
        CacheManager.DownloadTask task = CacheManager.getActiveTasks().get(CacheManager.getActiveTasks().size() - 1);
        // The wait uses totalChapters rather than the number of ids given, since a failed chapter
        // leaves the task, as the failed-chapter test shows.
        waitFor(() -> task.completedChapters == task.totalChapters);
        return task;
    }

    @Test
    public void selectingChaptersInReaderCachesThemAndMarksThem() throws Exception {
        vwcomic reader = openReader("w01", false);
        RecyclerView list = vwcomic.chapterlist;
        // A long press on the chapter-list button opens selection mode, which the next line checks
        // through row 0's title and checkbox both being shown.
        assertTrue(reader.findViewById(R.id.showml).performLongClick());
        idle(100);
        assertTrue(row(list, 0, R.id.title).isShown() && row(list, 0, R.id.chapter_checkbox).isShown());
        // Rows 0 and 2 are ticked and row 1 is left out, so the checks below can tell chapter
        // w01-2 apart.
        row(list, 0, R.id.loadcomic).performClick();
        row(list, 2, R.id.loadcomic).performClick();
        // A row recycled for another chapter keeps the ticks where they are.
        chapteradapter adapter = (chapteradapter) list.getAdapter();
        // A fresh holder is bound to position 0 and then 1, like a row reused while scrolling. The
        // button label and the cache results must show that rebinding did not carry the tick over.
        chapteradapter.holder recycled = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(recycled, 0);
        adapter.bindViewHolder(recycled, 1);
        // The cache button's label shows the tick count, so finding "缓存(2)" also checks the
        // selection is still two after rebinding.
        byText(reader, "缓存(2)").performClick();
        CacheManager.DownloadTask task = CacheManager.getActiveTasks().get(0);
        assertEquals(2, task.totalChapters);
        waitFor(() -> task.completedChapters == 2);

        assertTrue(CacheManager.isChapterCached(ctx, "w01", "w01-1"));
        assertFalse(CacheManager.isChapterCached(ctx, "w01", "w01-2"));
        assertTrue(CacheManager.isChapterCached(ctx, "w01", "w01-3"));
        // A plain click shows the list again outside selection mode, where cache_status is visible
        // only on cached chapters.
        reader.findViewById(R.id.showml).performClick();
        idle(100);
        assertEquals(View.VISIBLE, row(list, 0, R.id.cache_status).getVisibility());
        assertEquals(View.GONE, row(list, 1, R.id.cache_status).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2, R.id.cache_status).getVisibility());
    }

    @Test
    public void progressScreenShowsRunningTaskThenCompletion() throws Exception {
        CacheProgressActivity screen = openFromMain(CacheProgressActivity.class, "");
        RecyclerView list = screen.findViewById(R.id.task_list);
        List<list_chapter> chapters = new ArrayList<>();
        for (String id : Arrays.asList("w03-1", "w03-2", "w03-3", "w03-4")) {
            list_chapter c = new list_chapter(id, id);
            c.setSelected(true);
            chapters.add(c);
        }
        CacheManager.startDownload(ctx, "w03", "铁拳少女", "", chapters);
        // One second of looper time lets the first status reach row 0; either the downloading or
        // the waiting text is accepted, because the download may not have started yet.
        idle(1000);
        String status = ((TextView) row(list, 0, R.id.status)).getText().toString();
        assertTrue(status, status.equals("下载中") || status.equals("等待中"));

        CacheManager.DownloadTask task = CacheManager.getActiveTasks().get(0);
        waitFor(() -> task.completedChapters == 4);
        // Another second lets the screen show the finished state after the last chapter completes.
        idle(1000);
        assertEquals("已完成", ((TextView) row(list, 0, R.id.status)).getText().toString());
        assertEquals("4/4", ((TextView) row(list, 0, R.id.progress_text)).getText().toString());
    }

    @Test
    public void cachedComicsScreenListsDeletesAndClears() throws Exception {
        cache("w01", "w01-1", "w01-2");
        cache("w02", "w02-1");
        CachedComicsActivity screen = openFromMain(CachedComicsActivity.class, "已缓存漫画");
        RecyclerView list = screen.findViewById(R.id.cached_list);
        TextView size = screen.findViewById(R.id.cache_size);
        idle(100);
        assertEquals(2, list.getAdapter().getItemCount());
        String before = size.getText().toString();
        assertFalse(before.startsWith("0"));
        // The test does not depend on the order of the two comics, so it finds the row whose title
        // starts with w01 first and uses 1 - w01 for the other.
        int w01 = ((TextView) row(list, 0, R.id.title)).getText().toString().startsWith("w01") ? 0 : 1;
        assertEquals("2 章节已缓存", ((TextView) row(list, w01, R.id.cache_info)).getText().toString());
        // Both the title and the cache info must have been given a width in the laid-out row.
        assertTrue(row(list, w01, R.id.title).getWidth() > 0 && row(list, w01, R.id.cache_info).getWidth() > 0);
        assertEquals("1 章节已缓存", ((TextView) row(list, 1 - w01, R.id.cache_info)).getText().toString());

        // A long press on the comic's row asks to delete it, and the positive button of the latest
        // dialog confirms.
        assertTrue(row(list, w01, R.id.gocimic).performLongClick());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(new File(ctx.getFilesDir(), "comic_cache/w01").exists());
        assertTrue(new File(ctx.getFilesDir(), "comic_cache/w02").exists());
        // Deleting one comic must change the total size shown.
        assertFalse(before.equals(size.getText().toString()));

        screen.findViewById(R.id.clear_cache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        // After clearing, the list is left with no adapter at all, not an empty one.
        assertNull(list.getAdapter());
        assertTrue(CacheManager.getCachedComics(ctx).isEmpty());
        assertTrue(size.getText().toString().startsWith("0"));
    }

    @Test
    public void failedChapterLeavesTaskAndIsNotCached() throws Exception {
        // Chapter w02-9 fails and is dropped from the task, so only w02-1 is left and the task
        // ends at one of one.
        CacheManager.DownloadTask task = cache("w02", "w02-9", "w02-1");
        assertEquals(1, task.totalChapters);
        assertEquals("w02-1", task.chapters.get(0).chapterID);
        assertFalse(CacheManager.isChapterCached(ctx, "w02", "w02-9"));
        assertEquals(1, CacheManager.getCachedChapters(ctx, "w02").size());
    }

    @Test
    public void cachedComicOpensAndReadsWithApiStopped() throws Exception {
        // The page count is read while the API is still up, as the reference for the offline
        // reader.
        int pages = cache("w04", "w04-2").chapters.get(0).totalImages;
        // Stops the stand-in; the next StandIns.start() starts it again.
        ((com.sun.net.httpserver.HttpServer) System.getProperties().remove("standin.server")).stop(0);
        // In offline mode the reader must take its chapter list and images from the cache alone,
        // since the API no longer answers.
        openReader("w04", true);
        assertEquals(1, vwcomic.chapterlist.getAdapter().getItemCount());
        assertTrue(pages > 0);
        assertEquals(pages, vwcomic.allImagesList.size());
        // The first page's path must lead to a non-empty file on disk.
        assertTrue(new File(vwcomic.allImagesList.get(0).getImg()).length() > 0);
    }
}
