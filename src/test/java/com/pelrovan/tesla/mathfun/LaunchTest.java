/*
 * Launches MainActivity the way the home screen does and checks its first screen and first-run
 * flag; start and launch are shared by the other classes here, which relaunch through them.
 */
package com.pelrovan.tesla.mathfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static ActivityController<MainActivity> start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, post-create and resume and makes it
        // visible, so views are laid out and ready for clicks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    static MainActivity launch() {
        return start().get();
    }

    @Test
    public void launchShowsMainScreenAndRecordsFirstRun() {
        MainActivity activity = launch();

        for (int id : new int[] {R.id.gameOneButton, R.id.gameTwoButton, R.id.gameThreeButton}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals("60", ((TextView) activity.findViewById(R.id.timerTextView)).getText().toString());
        assertEquals("0", ((TextView) activity.findViewById(R.id.scoreTextView)).getText().toString());
        // The first launch stores the first-run flag in the app's private preferences.
        assertTrue(activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0).getBoolean("first_run_date", false));
    }
}
