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
public class MainJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        Jobs.fresh();
    }

    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (com.obletia.list.list_comic c : ((comicadapter) list.getAdapter()).getComicList()) out.add(c.getTitle());
        return out;
    }

    private main start() {
        return Robolectric.buildActivity(main.class).setup().get();
    }

    private void read(String comicID, String chapterID, String chapterName, int page, String source) {
        ReadProgressManager progress = new ReadProgressManager(context);
        progress.start(comicID, "T" + comicID, "", source);
        progress.updatePosition(1, chapterID, chapterName, page);
        progress.stop();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @Test
    public void homeShowsTheBannerWeeklyAndMonthlyListsAndClosesTheLoadingDialog() {
        main m = start();
        RecyclerView weekly = m.findViewById(R.id.wklist), monthly = m.findViewById(R.id.molist);
        Banner<?, ?> banner = m.findViewById(R.id.banner);
        Jobs.until(() -> banner.getAdapter() != null && Jobs.count(weekly) > 0 && Jobs.count(monthly) > 0);
        assertEquals(3, banner.getRealCount());
        assertEquals("铁拳少女", titles(weekly).get(0));
        assertEquals(6, titles(weekly).size());
        assertEquals("雪原远征", titles(monthly).get(0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sortTabFillsCategoriesAndTagsLoadsPagesAndReloadsForATappedCategoryOrTag() {
        main m = start();
        ((BottomNavigationView) m.findViewById(R.id.boview)).setSelectedItemId(R.id.sort);
        RecyclerView sorts = m.findViewById(R.id.sortlist), tags = m.findViewById(R.id.taglist), comics = m.findViewById(R.id.comiclist);
        Jobs.until(() -> Jobs.count(comics) > 0);
        assertEquals(5, Jobs.count(sorts));
        assertEquals(4, Jobs.count(tags));
        assertEquals("0", main.sort);
        assertEquals("0", main.tag);
        assertEquals(6, Jobs.count(comics));

        main.smartlayout.autoLoadMore();
        Jobs.until(() -> Jobs.count(comics) == 12);
        assertEquals("机甲学园", titles(comics).get(10));
        Jobs.until(() -> main.smartlayout.getState() == RefreshState.None);
        main.smartlayout.autoRefresh();
        Jobs.until(() -> Jobs.count(comics) == 6);

        Jobs.clickRow(sorts, 1, R.id.card);
        Jobs.until(() -> Jobs.count(comics) == 4);
        assertEquals(List.of("星海少年", "铁拳少女", "龙骨剑士", "机甲学园"), titles(comics));
        Jobs.clickRow(tags, 2, R.id.card);
        Jobs.until(() -> Jobs.count(comics) == 1);
        assertEquals(List.of("铁拳少女"), titles(comics));

        main.API = "https://app.updates.example/mhdiguo/app.json"; // an answer with no data array, as past the last page
        Jobs.until(() -> main.smartlayout.getState() == RefreshState.None);
        assertTrue(main.smartlayout.autoLoadMore());
        Jobs.until(() -> main.smartlayout.getState() == RefreshState.None);
        assertEquals(1, Jobs.count(comics));
    }

    @Test
    public void aHomeAnswerWithAnHttpErrorClosesTheLoadingDialogAndIsAskedAgain() {
        new FileStorageUtils(context).writeFile("comicy.x", "https://api.comics.example/wmcomic/none.php");
        RecyclerView weekly = start().findViewById(R.id.wklist);
        Jobs.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        main.API = Jobs.INDEX;
        Jobs.until(() -> Jobs.count(weekly) == 6);
    }

    @Test
    public void theFirstStartLaysTheDefaultSourcesTagsInTwoRowsAsLaterStartsDo() {
        main m = start();
        RecyclerView tags = m.findViewById(R.id.taglist);
        Jobs.until(() -> Jobs.count(tags) > 0);
        assertEquals(2, ((StaggeredGridLayoutManager) tags.getLayoutManager()).getSpanCount());
    }

    @Test
    public void historyTabShowsThisSourcesReadingResumesDeletesAndClears() {
        read("w01", "w01-2", "第2话", 3, Jobs.INDEX);
        read("m01", "m01-1", "第1话", 0, Jobs.MHW);
        read("w02", "w02-1", "第1话", 0, Jobs.INDEX);
        main m = start();
        ((BottomNavigationView) m.findViewById(R.id.boview)).setSelectedItemId(R.id.history);
        RecyclerView rows = m.findViewById(R.id.historylist);
        Jobs.until(() -> Jobs.count(rows) == 2);
        View first = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("阅读至：第2话", ((TextView) first.findViewById(R.id.chaptername)).getText().toString());
        assertEquals("第4页", ((TextView) first.findViewById(R.id.imagepos)).getText().toString());
        assertFalse(((TextView) first.findViewById(R.id.readtime)).getText().toString().isEmpty());

        Jobs.clickRow(rows, 1, R.id.gohistory);
        Intent resume = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("w01", resume.getStringExtra("comicID"));
        assertEquals(Jobs.INDEX, resume.getStringExtra("source"));

        Jobs.clickRow(rows, 0, R.id.delete_btn);
        assertEquals(1, Jobs.count(rows));
        assertEquals(2, ReadProgressManager.getAllHistory(context).size());
        m.findViewById(R.id.clear_history_btn).performClick();
        assertEquals(View.VISIBLE, m.findViewById(R.id.history_emptyview).getVisibility());
        assertEquals(1, ReadProgressManager.getAllHistory(context).size());
    }

    @Test
    public void switchingSourceReloadsHomeCategoriesAndHistoryAndKeepsTheSourceForTheNextStart() {
        read("m01", "m01-1", "第1话", 0, Jobs.MHW);
        main m = start();
        RecyclerView weekly = m.findViewById(R.id.wklist), sorts = m.findViewById(R.id.sortlist), rows = m.findViewById(R.id.historylist);
        Jobs.until(() -> Jobs.count(weekly) == 6 && Jobs.count(sorts) == 5);
        BottomNavigationView nav = m.findViewById(R.id.boview);
        nav.setSelectedItemId(R.id.setcomicy);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mhw).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        nav.setSelectedItemId(R.id.setcomicy);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Jobs.INDEX, main.API);
        assertEquals(Jobs.INDEX, new FileStorageUtils(context).readFile("comicy.x"));

        nav.setSelectedItemId(R.id.setcomicy);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mhw).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Jobs.until(() -> Jobs.count(weekly) == 3 && Jobs.count(sorts) == 2);
        assertEquals("午夜电台", titles(weekly).get(0));
        assertEquals("xuanyi", main.sort);
        assertEquals(1, Jobs.count(rows));
        assertEquals(Jobs.MHW, new FileStorageUtils(context).readFile("comicy.x"));

        Jobs.fresh();
        main again = start();
        RecyclerView weeklyAgain = again.findViewById(R.id.wklist);
        Jobs.until(() -> Jobs.count(weeklyAgain) == 3);
        assertTrue(main.API.endsWith("mhw.php"));
    }
}
