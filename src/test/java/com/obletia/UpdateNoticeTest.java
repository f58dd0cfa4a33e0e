/*
 * Checks how main reacts to the app.json it fetches at start. A ver above the app's version gives
 * an update dialog whose button opens the download page and finishes main. Without one, a notice
 * appears whose button opens the notice page and leaves main running. A failed request is repeated
 * until the server answers. Each test writes app.json through AppData, and an activity accepting
 * https VIEW intents is registered so the opened link resolves. The ad fields read from the same
 * answer are checked in the update case.
 */
package com.obletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.obletia.activity.main;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** main.updateappver: app.json from the update server decides the update prompt or the notice. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {

    @After
    public void reset() {
        AppData.reset();
    }

    /** A browser that opens https links. */
    private static void browser() {
        // Registered with the shadow package manager for ACTION_VIEW with the https scheme, so a
        // link opened from a dialog resolves to an activity.
        ComponentName browser = new ComponentName("browser", "browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static String openedLink(Activity activity) throws InterruptedException {
        // settle(0) only idles the main looper, so the click's startActivity has run before the
        // started intent is read.
        StartApp.settle(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, so the link is read from the intent wrapped in its
        // EXTRA_INTENT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString();
    }

    @Test
    public void newerVersionPromptsUpdateThatOpensLinkAndClosesMain() throws Exception {
        // ver 102 gives the update dialog titled with that number. appid and jlid carry
        // surrounding spaces, and the AD_ assertion below expects them trimmed to A1 and J1.
        AppData.appJson("ver", 102, "hd", "ok", "ad", "ok", "adcs", 3, "adbtn", "看", "adtext", "解锁", "appid", " A1 ", "jlid", " J1 ");
        browser();
        Activity activity = StartApp.launch();
        AlertDialog update = (AlertDialog) AppData.awaitDialog("更新了 ！=>102");
        assertTrue(AppData.texts(update.getWindow().getDecorView()).contains("修复了已知问题"));
        assertNull("the notice waits behind an update", AppData.dialog("欢迎使用"));
        assertEquals("ok|3|看|解锁|A1|J1", main.AD_STATUS + "|" + main.AD_COUNT + "|" + main.AD_BTN + "|"
                + main.AD_TEXT + "|" + main.AD_APPID + "|" + main.AD_JLID);

        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://app.updates.example/mhdiguo/download.html", openedLink(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sameVersionShowsNoticeThatOpensItsLink() throws Exception {
        AppData.appJson("hd", "ok");
        browser();
        Activity activity = StartApp.launch();
        AlertDialog notice = (AlertDialog) AppData.awaitDialog("公告");
        assertTrue(AppData.texts(notice.getWindow().getDecorView()).contains("欢迎使用"));
        assertEquals("知道了", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("https://app.updates.example/mhdiguo/notice.html", openedLink(activity));
        // Unlike the update button, the notice button leaves main running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedRequestIsRetriedUntilItAnswers() throws Exception {
        AppData.appJson("hd", "ok");
        ((com.sun.net.httpserver.HttpServer) System.getProperties().remove("standin.server")).stop(0);
        StartApp.launch();
        StartApp.settle(1000);
        assertNull(AppData.dialog("公告"));

        standin.StandIns.start();
        // Once StandIns.start has brought a server back, two seconds of looper time let the
        // repeated request run, and the notice then appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AppData.awaitDialog("公告");
    }
}
