/*
 * Exercises main's tabs against the comic API. These cover the home banner with its weekly and
 * monthly lists, and the sort tab's categories, tags and paged comic list with load-more and
 * refresh. They also cover the history tab's per-source records and the dialog that switches the
 * comic source. Each test starts from Screens.fresh, builds main with Robolectric, and polls with
 * Screens.until until the answers have filled the lists. main.API, main.sort and main.tag are
 * static, so tests read them directly and repoint API mid-test to change what the next request
 * gets. The chosen source is also kept in comicy.x for the next start.
 */
package com.obletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obletia.R;
import com.obletia.adapter.comicadapter;
import com.obletia.util.FileStorageUtils;
import com.obletia.util.ReadProgressManager;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        Screens.fresh();
    }

    /**
     * Reads titles from the adapter's data rather than the views, so rows not yet laid out still
     * count.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (com.obletia.list.list_comic c : ((comicadapter) list.getAdapter()).getComicList()) out.add(c.getTitle());
        return out;
    }

    private main start() {
        return Robolectric.buildActivity(main.class).setup().get();
    }

    /**
     * Writes one history record as the reader would, by start, one position update and stop.
     * Advancing the clock a minute puts each call's record at a later time than the one before.
     */
    private void read(String comicID, String chapterID, String chapterName, int page, String source) {
        ReadProgressManager progress = new ReadProgressManager(context);
        progress.start(comicID, "T" + comicID, "", source);
        // The page is stored 0-based: page 3 is shown as 第4页 in the history row.
        progress.updatePosition(1, chapterID, chapterName, page);
        progress.stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @Test
    public void homeShowsTheBannerWeeklyAndMonthlyListsAndClosesTheLoadingDialog() {
        main m = start();
        RecyclerView weekly = m.findViewById(R.id.wklist), monthly = m.findViewById(R.id.molist);
        Banner<?, ?> banner = m.findViewById(R.id.banner);
        // Waits until the banner has an adapter and both lists have rows; the counts and first
        // titles come from the API's answer.
        Screens.until(() -> banner.getAdapter() != null && Screens.count(weekly) > 0 && Screens.count(monthly) > 0);
        assertEquals(3, banner.getRealCount());
        assertEquals("铁拳少女", titles(weekly).get(0));
        assertEquals(6, titles(weekly).size());
        assertEquals("雪原远征", titles(monthly).get(0));
        // The loading dialog shown at start must be closed once the home lists are in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sortTabFillsCategoriesAndTagsLoadsPagesAndReloadsForATappedCategoryOrTag() {
        main m = start();
        ((BottomNavigationView) m.findViewById(R.id.boview)).setSelectedItemId(R.id.sort);
        RecyclerView sorts = m.findViewById(R.id.sortlist), tags = m.findViewById(R.id.taglist), comics = m.findViewById(R.id.comiclist);
        // Switching to sort loads categories, tags and the first page of comics, with main.sort
        // and main.tag both starting at "0".
        Screens.until(() -> Screens.count(comics) > 0);
        assertEquals(5, Screens.count(sorts));
        assertEquals(4, Screens.count(tags));
        assertEquals("0", main.sort);
        assertEquals("0", main.tag);
        assertEquals(6, Screens.count(comics));

        // Load-more appends the next page: 6 rows become 12, and index 10 is 机甲学园.
        main.smartlayout.autoLoadMore();
        Screens.until(() -> Screens.count(comics) == 12);
        assertEquals("机甲学园", titles(comics).get(10));
        // Waits for the load-more to end before refreshing; the refresh drops the list back to the
        // first page's 6 rows.
        Screens.until(() -> main.smartlayout.getState() == RefreshState.None);
        main.smartlayout.autoRefresh();
        Screens.until(() -> Screens.count(comics) == 6);

        // Tapping the second category reloads the list with that category's 4 comics. Then the
        // third tag narrows it to 1.
        Screens.clickRow(sorts, 1, R.id.card);
        Screens.until(() -> Screens.count(comics) == 4);
        assertEquals(List.of("星海少年", "铁拳少女", "龙骨剑士", "机甲学园"), titles(comics));
        Screens.clickRow(tags, 2, R.id.card);
        Screens.until(() -> Screens.count(comics) == 1);
        assertEquals(List.of("铁拳少女"), titles(comics));

        main.API = "https://app.updates.example/mhdiguo/app.json"; // an answer with no data array, as past the last page
        // After that, load-more must end with the layout idle again and the list still at 1 row.
        Screens.until(() -> main.smartlayout.getState() == RefreshState.None);
        // true means the load started; the unchanged count afterwards shows nothing was appended.
        assertTrue(main.smartlayout.autoLoadMore());
        Screens.until(() -> main.smartlayout.getState() == RefreshState.None);
        assertEquals(1, Screens.count(comics));
    }

    @Test
    public void aHomeAnswerWithAnHttpErrorClosesTheLoadingDialogAndIsAskedAgain() {
        // comicy.x holds the saved source, read at start. Pointing it at a path answered with an
        // HTTP error makes the first home request fail.
        new FileStorageUtils(context).writeFile("comicy.x", "https://api.comics.example/wmcomic/none.php");
        RecyclerView weekly = start().findViewById(R.id.wklist);
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Restoring API lets the repeated request fill the weekly list with 6 rows.
        main.API = Screens.INDEX;
        Screens.until(() -> Screens.count(weekly) == 6);
    }

    @Test
    public void theFirstStartLaysTheDefaultSourcesTagsInTwoRowsAsLaterStartsDo() {
        main m = start();
        RecyclerView tags = m.findViewById(R.id.taglist);
        Screens.until(() -> Screens.count(tags) > 0);
        // A fresh start has no saved source, yet the tag grid still gets 2 spans.
        assertEquals(2, ((StaggeredGridLayoutManager) tags.getLayoutManager()).getSpanCount());
    }

    @Test
    public void historyTabShowsThisSourcesReadingResumesDeletesAndClears() {
        // Two records for INDEX and one for MHW; the tab lists only the current source's, so 2
        // rows. w01 was read first and sits in row 1, below w02.
        read("w01", "w01-2", "第2话", 3, Screens.INDEX);
        read("m01", "m01-1", "第1话", 0, Screens.MHW);
        read("w02", "w02-1", "第1话", 0, Screens.INDEX);
        main m = start();
        ((BottomNavigationView) m.findViewById(R.id.boview)).setSelectedItemId(R.id.history);
        RecyclerView rows = m.findViewById(R.id.historylist);
        Screens.until(() -> Screens.count(rows) == 2);
        View first = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阅读至：第2话", ((TextView) first.findViewById(R.id.chaptername)).getText().toString());
        assertEquals("第4页", ((TextView) first.findViewById(R.id.imagepos)).getText().toString());
        assertFalse(((TextView) first.findViewById(R.id.readtime)).getText().toString().isEmpty());

        // gohistory starts the reader with the record's comic and its source.
        Screens.clickRow(rows, 1, R.id.gohistory);
        Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("w01", resume.getStringExtra("comicID"));
        assertEquals(Screens.INDEX, resume.getStringExtra("source"));

        // Deleting row 0 removes w02's record; w01 and the MHW record remain, 2 in all.
        Screens.clickRow(rows, 0, R.id.delete_btn);
        assertEquals(1, Screens.count(rows));
        assertEquals(2, ReadProgressManager.getAllHistory(context).size());
        // Clear removes only this source's records: the empty view shows, and the MHW record
        // leaves 1 in all.
        m.findViewById(R.id.clear_history_btn).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.history_emptyview).getVisibility());
        assertEquals(1, ReadProgressManager.getAllHistory(context).size());
    }

    @Test
    public void switchingSourceReloadsHomeCategoriesAndHistoryAndKeepsTheSourceForTheNextStart() {
        read("m01", "m01-1", "第1话", 0, Screens.MHW);
        main m = start();
        RecyclerView weekly = m.findViewById(R.id.wklist), sorts = m.findViewById(R.id.sortlist), rows = m.findViewById(R.id.historylist);
        Screens.until(() -> Screens.count(weekly) == 6 && Screens.count(sorts) == 5);
        BottomNavigationView nav = m.findViewById(R.id.boview);
        // Picking mhw then cancelling, and then confirming without a pick, must both leave API and
        // comicy.x on INDEX.
        nav.setSelectedItemId(R.id.setcomicy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mhw).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nav.setSelectedItemId(R.id.setcomicy);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Screens.INDEX, main.API);
        assertEquals(Screens.INDEX, new FileStorageUtils(context).readFile("comicy.x"));

        // The third time, mhw is picked and confirmed, so home, categories and history reload for
        // that source.
        nav.setSelectedItemId(R.id.setcomicy);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mhw).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The MHW answers give 3 weekly rows and 2 categories; main.sort becomes xuanyi, and
        // history shows the one MHW record.
        Screens.until(() -> Screens.count(weekly) == 3 && Screens.count(sorts) == 2);
        assertEquals("午夜电台", titles(weekly).get(0));
        assertEquals("xuanyi", main.sort);
        assertEquals(1, Screens.count(rows));
        assertEquals(Screens.MHW, new FileStorageUtils(context).readFile("comicy.x"));

        // After a fresh state, the next start reads comicy.x and comes up on the mhw source with
        // its 3 weekly rows.
        Screens.fresh();
        main again = start();
        RecyclerView weeklyAgain = again.findViewById(R.id.wklist);
        Screens.until(() -> Screens.count(weeklyAgain) == 3);
        assertTrue(main.API.endsWith("mhw.php"));
    }
}
