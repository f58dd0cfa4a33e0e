/*
 * Launches the app through its launcher intent and checks the first screen: the activity is main,
 * the home layout is visible, the sort layout is gone, and the four-item bottom navigation has
 * home selected.
 */
package com.obletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obletia.activity.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void launcherStartsMainOnItsHomeScreen() throws Exception {
        // StartApp.launch starts whatever activity the manifest names for launching, so the
        // instanceof check tests the manifest rather than a class chosen here.
        Activity activity = StartApp.launch();
        assertTrue(activity instanceof main);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.homelayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sortlayout).getVisibility());
        BottomNavigationView boview = activity.findViewById(R.id.boview);
        assertEquals(4, boview.getMenu().size());
        assertEquals(R.id.home, boview.getSelectedItemId());
    }
}
