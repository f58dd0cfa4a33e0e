/*
 * Tests the vwcomic reader against the comic API. It covers the chapter list and pages, previous
 * and next chapter, and the chapter sheet. It also covers appending the next chapter when
 * scrolling past the end, the seek bar and page counters, and progress saved through
 * ReadProgressManager and restored on the next opening. start builds the reader with an intent
 * like those from the home lists and history, and keeps the controller so close can destroy the
 * reader after each test. vwcomic.chaptercheck and vwcomic.client are static, so tests read the
 * current chapter index and swap the HTTP client directly.
 */
package com.obletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.obletia.R;
import com.obletia.util.ReadProgressManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/** Native graphics, so pages decode at their size and the list can scroll. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    /**
     * Kept so close, and tests that reopen the reader, can run pause, stop and destroy on the same
     * instance.
     */
    private ActivityController<vwcomic> controller;
    private vwcomic v;
    private RecyclerView chapters, pages;

    @Before
    public void fresh() {
        Screens.fresh();
    }

    @After
    public void close() {
        // Skipped when the test has already destroyed the reader, so destroy does not run twice.
        if (v != null && !v.isDestroyed()) controller.pause().stop().destroy();
    }

    /** Opens the reader as a tapped comic does, or as history does with the record's source. */
    private void start(String comicID, String source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), vwcomic.class)
                .putExtra("comicID", comicID).putExtra("title", "T" + comicID).putExtra("cover", "").putExtra("source", source);
        controller = Robolectric.buildActivity(vwcomic.class, intent).setup();
        v = controller.get();
        chapters = v.findViewById(R.id.chapterlist);
        pages = v.findViewById(R.id.chapterimagelist);
    }

    /** Opens the reader as a tapped comic does and waits for the chapter list and the first pages. */
    private void open(String comicID, int chapterCount) {
        start(comicID, null);
        // Waits for the chapter count to match exactly and for at least one page to be in.
        Screens.until(() -> Screens.count(chapters) == chapterCount && Screens.count(pages) > 0);
    }

    @Test
    public void chaptersPagesPreviousNextTheSheetAndATappedChapter() {
        open("w03", 4);
        assertEquals(6, Screens.count(pages));
        assertEquals("T" + "w03", ((TextView) v.findViewById(R.id.title)).getText().toString());

        // On chapter 0, previous only shows a toast. Next then loads chapter 1 with 5 pages,
        // against chapter 0's 6.
        v.findViewById(R.id.syz).performClick();
        assertEquals("没有上一章节了！", ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.xyz).performClick();
        Screens.until(() -> Screens.count(pages) == 5);
        assertEquals(1, vwcomic.chaptercheck);
        v.findViewById(R.id.syz).performClick();
        Screens.until(() -> Screens.count(pages) == 6);

        // showml expands the chapter sheet. Tapping row 3, the last of 4, loads its 4 pages, and
        // next then reports no further chapter.
        v.findViewById(R.id.showml).performClick();
        Screens.until(() -> BottomSheetBehavior.from(v.findViewById(R.id.sheet_chapter_layout)).getState() == BottomSheetBehavior.STATE_EXPANDED);
        Screens.clickRow(chapters, 3, R.id.loadcomic);
        Screens.until(() -> Screens.count(pages) == 4 && pages.getChildCount() > 0);
        assertEquals(3, vwcomic.chaptercheck);
        // Reaching the last chapter by a tap does not mark the comic completed.
        assertFalse(ReadProgressManager.isCompleted(v, "w03", Screens.INDEX));
        v.findViewById(R.id.xyz).performClick();
        assertEquals("没有下一章节了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scrollingCountsPagesAppendsTheNextChapterAndMarksTheComicCompleted() {
        open("w02", 2);
        // Waits until the first page has decoded taller than half the list, so scrolling moves
        // through real height.
        Screens.until(() -> pages.getChildAt(0).getHeight() > pages.getHeight() / 2);
        // Scrolling to the bottom of chapter 0 appends chapter 1: the list grows to 8 rows and
        // chaptercheck becomes 1. The comic stays uncompleted until the appended chapter's end.
        pages.scrollBy(0, 100000);
        pages.scrollBy(0, -1);
        assertFalse(ReadProgressManager.isCompleted(v, "w02", Screens.INDEX));
        Screens.until(() -> Screens.count(pages) == 8);
        assertEquals(1, vwcomic.chaptercheck);
        assertFalse(ReadProgressManager.isCompleted(v, "w02", Screens.INDEX));
        // At the very end, the seek bar's max and progress and both counters read 8, the total
        // over both chapters, and the comic is marked completed.
        pages.scrollBy(0, 100000);
        SeekBar bar = v.findViewById(R.id.jdt);
        assertEquals(8, bar.getMax());
        assertEquals(8, bar.getProgress());
        assertEquals("8", ((TextView) v.findViewById(R.id.yktext)).getText().toString());
        assertEquals("8", ((TextView) v.findViewById(R.id.alltext)).getText().toString());
        assertTrue(ReadProgressManager.isCompleted(v, "w02", Screens.INDEX));
        // Two seconds of looper time let the periodic save run before the record is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 7 of 8 overall is saved as position 3 of w02-2, because chapter w02-1 supplies the
        // first 4 rows.
        JSONObject saved = ReadProgressManager.getAllHistory(v, Screens.INDEX).get(0);
        assertEquals("w02-2", saved.optString("chapterID"));
        assertEquals(3, saved.optInt("imagePosition")); // the last page of the appended chapter, counted in it
    }

    @Test
    public void aComicOpenedFromAnotherSourcesHistoryReadsFromThatSource() {
        // The MHW source extra makes the reader fetch m01 from that source: 2 chapters, with 4
        // pages in the first.
        start("m01", Screens.MHW);
        Screens.until(() -> Screens.count(chapters) == 2 && Screens.count(pages) == 4);
    }

    @Test
    public void nextWithNoChaptersSaysThereIsNone() {
        main.API = "https://app.updates.example/mhdiguo/app.json"; // an answer with no chapter list
        start("w03", null);
        // Waits for the loading dialog to close, so next is pressed with an empty chapter list.
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        v.findViewById(R.id.xyz).performClick();
        assertEquals("没有下一章节了！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReaderThatCannotReachTheServerAsksAgainOnlyWhileOpen() {
        main.API = "https://down.example/wmcomic/index.php"; // a name no address is found for
        start("w03", null);
        AtomicInteger asked = new AtomicInteger();
        // Every call through this client is counted and then fails with an IOException.
        vwcomic.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            asked.incrementAndGet();
            throw new IOException("no network");
        }).build();
        Screens.until(() -> asked.get() > 0);
        // After destroy, 60 more looper turns must add no request, so repeated asking stops with
        // the reader.
        controller.pause().stop().destroy();
        int before = asked.get();
        int[] turns = {0};
        Screens.until(() -> ++turns[0] == 60);
        assertEquals(before, asked.get());
    }

    @Test
    public void aReusedProgressManagerSavesNothingOfThePreviousComicUnderTheNextOne() {
        // One manager records w01 at chapter w01-2 page 3, then is started on w02 with no update.
        // w02's record must hold an empty chapterID and position 0, not w01's values.
        ReadProgressManager manager = new ReadProgressManager(RuntimeEnvironment.getApplication());
        manager.start("w01", "Tw01", "", Screens.INDEX);
        manager.updatePosition(1, "w01-2", "第2话", 3);
        manager.stop();
        manager.start("w02", "Tw02", "", Screens.INDEX);
        manager.stop();
        JSONObject w02 = ReadProgressManager.getAllHistory(RuntimeEnvironment.getApplication(), Screens.INDEX).stream()
                .filter(r -> r.optString("comicID").equals("w02")).findFirst().get();
        assertEquals("", w02.optString("chapterID"));
        assertEquals(0, w02.optInt("imagePosition"));
    }

    /** A phone-sized screen, where a page is shorter than the list. */
    @Test
    @Config(qualifiers = "w360dp-h720dp")
    public void progressIsSavedEverySecondAndResumedOnTheNextOpening() throws Exception {
        // Moves to chapter 1 (w03-2), scrolls half a list height, and waits until a save records
        // that chapter with a page past 0.
        open("w03", 4);
        v.findViewById(R.id.xyz).performClick();
        Screens.until(() -> Screens.count(pages) == 5 && pages.getChildAt(0).getHeight() > pages.getHeight() / 2);
        pages.scrollBy(0, pages.getHeight() / 2);
        Screens.until(() -> {
            List<JSONObject> saved = ReadProgressManager.getAllHistory(v, Screens.INDEX);
            return saved.size() == 1 && saved.get(0).optString("chapterID").equals("w03-2") && saved.get(0).optInt("imagePosition") > 0;
        });
        int page = ReadProgressManager.getAllHistory(v, Screens.INDEX).get(0).optInt("imagePosition");
        // The reader is destroyed before reopening, so the second one has only the saved record to
        // go by.
        controller.pause().stop().destroy();
        Glide.get(v).clearMemory(); // as after a restart

        // The reopened reader starts on the saved chapter, index 1 with 5 pages, and scrolls to
        // the saved page. Its counter shows the page 1-based, as page + 1.
        open("w03", 4);
        assertEquals(1, vwcomic.chaptercheck);
        assertEquals(5, Screens.count(pages));
        Screens.until(() -> pages.getChildAt(0).getHeight() > pages.getHeight() / 2);
        assertTrue(page > 0);
        assertEquals(page, ((LinearLayoutManager) pages.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(String.valueOf(page + 1), ((TextView) v.findViewById(R.id.yktext)).getText().toString());
        // After another save cycle the stored position is still the same page, so restoring does
        // not write a different one back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(page, ReadProgressManager.getAllHistory(v, Screens.INDEX).get(0).optInt("imagePosition"));
    }
}
