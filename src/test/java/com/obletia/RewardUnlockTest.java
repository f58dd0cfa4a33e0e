/*
 * Drives the reward-ad unlock in the vwcomic reader. Each test writes ad settings into app.json,
 * launches the app, and waits until main has read them into its static AD_STATUS. It then opens a
 * comic and answers the prompt dialogs by their exact text. The checks cover three things: that
 * watching the configured number of ads writes the day's unlock file, that cancelling closes the
 * reader, and that repeated load failures unlock only the current run through AD_BC. The @After
 * hook puts the ad fill flag and the app data back for the next test.
 */
package com.obletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.appcompat.app.AlertDialog;

import com.obletia.activity.main;
import com.obletia.activity.vwcomic;
import com.velmetra.openads.HJAdsSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** vwcomic's reward-ad unlock, with the ad settings main reads from app.json at the start. */
@RunWith(RobolectricTestRunner.class)
public class RewardUnlockTest {
    /**
     * click finds dialogs by this exact text, so it must match the string the reader shows.
     */
    private static final String PROMPT = "观看广告即可解锁今日阅读";

    /** Starts the app with these ad settings and opens a comic as the home lists do. */
    private static vwcomic startAndOpen(int adcs, String jlid) throws Exception {
        // adcs sets how many ads unlock the day. With 2, one watched ad leaves the dialog asking
        // for 1 more; with 3, it asks for 2 more. An empty jlid is the case
        // emptyPlacementIsReported expects to be reported.
        AppData.appJson("ad", "ok", "adcs", adcs, "appid", "A1", "jlid", jlid);
        // main keeps these in static fields that survive between tests. Clearing AD_STATUS makes
        // the wait below pass only once this launch has read app.json.
        main.AD_BC = false;
        main.AD_STATUS = null;
        online();
        StartApp.launch();
        AppData.waitFor(() -> "ok".equals(main.AD_STATUS));
        return open();
    }

    /** The device's network has internet access (Robolectric's default network has none). */
    private static void online() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static vwcomic open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), vwcomic.class)
                .putExtra("comicID", "w01").putExtra("title", "星海少年").putExtra("cover", "");
        return Robolectric.buildActivity(vwcomic.class, intent).setup().get();
    }

    private static void click(String text, int button) throws Exception {
        ((AlertDialog) AppData.awaitDialog(text)).getButton(button).performClick();
        StartApp.settle(0);
    }

    private static void awaitToast(String text) throws InterruptedException {
        AppData.waitFor(() -> ShadowToast.showedToast(text));
    }

    @After
    public void reset() {
        // fill is a static flag, turned off only by fiveFailedLoadsUnlockThisRun, so it is put
        // back on for later tests.
        HJAdsSdk.fill = true;
        AppData.reset();
    }

    @Test
    public void watchingAdcsAdsUnlocksTodayAndLaterOpeningsSkipThePrompt() throws Exception {
        startAndOpen(2, "R1");
        click(PROMPT, DialogInterface.BUTTON_POSITIVE);
        click("还差1个广告即可解锁！", DialogInterface.BUTTON_POSITIVE);
        awaitToast("解锁成功！");
        // The unlock is written to the app's files directory under main.YMD_FILE. The next
        // assertion shows that path is dayad/ followed by an eight-digit name.
        File unlock = new File(RuntimeEnvironment.getApplication().getFilesDir(), main.YMD_FILE);
        assertEquals("ok", new String(java.nio.file.Files.readAllBytes(unlock.toPath())));
        assertTrue(main.YMD_FILE.matches("dayad/\\d{8}\\.txt"));

        // A second opening after the unlock: with the day's file present, no prompt may appear
        // within half a second.
        open();
        StartApp.settle(500);
        assertNull(AppData.dialog(PROMPT));
    }

    @Test
    public void closingBeforeTheUnlockOffersContinueAndCancelClosesTheReader() throws Exception {
        vwcomic reader = startAndOpen(3, "R2");
        click(PROMPT, DialogInterface.BUTTON_POSITIVE);
        // Cancel on the remaining-ads dialog, with 2 of 3 ads still owed, finishes the reader.
        click("还差2个广告即可解锁！", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void fiveFailedLoadsUnlockThisRun() throws Exception {
        HJAdsSdk.fill = false;
        startAndOpen(1, "R3");
        click(PROMPT, DialogInterface.BUTTON_POSITIVE);
        // The prompt's own button was the first attempt. Four more make five failed loads with
        // fill off, and the expected toast then reports the automatic unlock.
        for (int i = 0; i < 4; i++) {
            click("还差1个广告即可解锁！", DialogInterface.BUTTON_POSITIVE);
        }
        awaitToast("广告屡次加载失败，已自动解锁本次使用！");
        // This unlock lives only in AD_BC for the current run; no day file is written for it.
        assertTrue(main.AD_BC);
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), main.YMD_FILE).exists());
    }

    @Test
    public void emptyPlacementIsReported() throws Exception {
        startAndOpen(1, "");
        click(PROMPT, DialogInterface.BUTTON_POSITIVE);
        awaitToast("广告位未配置");
    }
}
