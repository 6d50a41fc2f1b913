/*
 * Drives MainActivity under Robolectric through its navigation drawer, the drawer's menu actions,
 * the rate prompt shown at launch, the tool dialog and the image slide. Each test starts from a
 * freshly launched activity and acts by clicking views or firing menu items through the
 * NavigationView. Intents the activity starts are read back from its shadow in start order, right
 * after the action that fires them. The rate-prompt tests rewrite the first-run date and ask
 * counter in shared preferences and then relaunch so the new activity reads them. settle draws
 * frames so drawer animations finish before the drawer is checked.
 */
package com.pelrovan.tesla.mathfun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Market-scheme link that store intents are expected to carry while some app can take that
     * scheme.
     */
    private static final String STORE = "market://details?id=com.pelrovan.tesla.mathfun";
    /**
     * Web link expected once withOnlyABrowser leaves nothing to take the market scheme.
     */
    private static final String WEB = "https://play.google.com/store/apps/details?id=com.pelrovan.tesla.mathfun";

    private MainActivity activity;
    private DrawerLayout drawer;

    @Before
    public void setUp() {
        // The drawer is looked up once on this first instance, so a test that relaunches through
        // laterLaunch must not read it afterwards.
        activity = LaunchTest.launch();
        drawer = activity.findViewById(R.id.drawer_layout);
    }

    @Test
    public void drawerButtonOpensItAndBackClosesItBeforeLeaving() {
        // The drawer opens through an animation; without settle, the open check would still see it
        // closed.
        activity.findViewById(R.id.cekmece).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // The first back press is taken by the open drawer and only closes it, so the activity
        // must still be alive.
        activity.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, back falls through to the default handling, which finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void proVersionOpensTheStoreOrElseTheWebPageAndClosesTheDrawer() {
        // The drawer is opened first so the check below can show that choosing the item closes it.
        activity.findViewById(R.id.cekmece).performClick();
        settle();
        select(R.id.nav_proversion);
        settle();
        // Started activities are not checked against installed apps yet, so the market link goes
        // out as it is.
        assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        // From here the market link resolves to nothing, so the activity must fall back to the web
        // link.
        withOnlyABrowser();
        select(R.id.nav_proversion);
        assertEquals(Uri.parse(WEB), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void rateTheAppOpensTheStoreOrElseTheWebPageOutsideHistory() {
        // The flags are compared whole, so one extra or missing flag on the started intent fails
        // the check.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        // The item's action runs whether or not the drawer is open.
        select(R.id.nav_ratetheapp);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(STORE), store.getData());
        assertEquals(flags, store.getFlags());

        withOnlyABrowser();
        select(R.id.nav_ratetheapp);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(WEB), web.getData());
        assertEquals(flags, web.getFlags());
    }

    @Test
    public void shareOffersAChooserOfTheSubjectAndBody() {
        select(R.id.nav_share);
        // chosen also checks that the chooser carries this title.
        Intent send = chosen(activity.getString(R.string.sharewith));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.subject_sharewith), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.body_sharewith), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackMailNamesAppVersionDeviceAndCountry() {
        // The maker is set in lower case and expected capitalised in the subject, as in "Acme
        // Rocket 3".
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("Rocket 3");
        select(R.id.nav_send);
        Intent mail = chosen(activity.getString(R.string.send_email));
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("feedback@example.com", mail.getData().getSchemeSpecificPart());
        // The country comes from the configured locale, so the expected subject is built from the
        // same place rather than fixed.
        String country = activity.getResources().getConfiguration().locale.getCountry();
        assertEquals("Application: Math Fun 1.0, Device: Acme Rocket 3, Country: " + country,
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void deviceNameDoesNotRepeatTheMaker() {
        // When the model already starts with the maker, ignoring case, only the model is expected:
        // "ACME Rocket" stays as it is, and "acme rocket" comes back as "Acme rocket" with just
        // its first letter raised.
        ShadowBuild.setManufacturer("acme");
        ShadowBuild.setModel("ACME Rocket");
        assertEquals("ACME Rocket", activity.getDeviceName());
        ShadowBuild.setModel("acme rocket");
        assertEquals("Acme rocket", activity.getDeviceName());
    }

    @Test
    public void ratePromptCloseDelaysItTheBoxSwitchesItOffAndRateOpensTheStore() {
        // Four days past with the counter at 1, the prompt shows; closing it raises the counter to
        // 2 and leaves show_rate on.
        AlertDialog prompt = laterLaunch(4, 1);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click's handlers and preference writes may be posted to the main looper, so it is
        // drained before the preferences are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, prefs().getInt("rate_ask_counter", 0));
        assertTrue(prefs().getBoolean("show_rate", true));

        // Seven days with the counter at 2, it shows again; ticking the box before closing turns
        // show_rate off while the counter still rises to 3.
        prompt = laterLaunch(7, 2);
        ((CheckBox) prompt.findViewById(R.id.cBDNS)).setChecked(true);
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, prefs().getInt("rate_ask_counter", 0));
        assertFalse(prefs().getBoolean("show_rate", true));

        // show_rate is switched back on so the third launch can show the prompt.
        prefs().edit().putBoolean("show_rate", true).commit();
        prompt = laterLaunch(10, 3);
        // Rate marks the app rated and starts the market link.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(prefs().getBoolean("rated", false));
        assertEquals(Uri.parse(STORE), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void ratePromptWaitsPastThreeDaysACloseAndNeverShowsOnceRatedOrSwitchedOff() {
        // The expected wait is more than three days for each close counted: with the counter at 2,
        // day six gives no prompt and day seven does.
        assertEquals(null, laterLaunch(6, 2));
        assertTrue(laterLaunch(7, 2).isShowing());
        // Once rated, a launch that would otherwise show the prompt shows nothing.
        prefs().edit().putBoolean("rated", true).commit();
        assertEquals(null, laterLaunch(7, 2));
        // show_rate off suppresses the prompt as well, even with rated cleared.
        prefs().edit().putBoolean("rated", false).putBoolean("show_rate", false).commit();
        assertEquals(null, laterLaunch(7, 2));
    }

    @Test
    public void toolButtonAndMenuItemShowTheDialog() {
        // The count is taken first, so only dialogs shown by this test's clicks are counted.
        int shown = ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.toolButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing first means the showing check after the menu item can't pass on the button's
        // dialog; the count then proves two dialogs were shown.
        ShadowDialog.getLatestDialog().dismiss();
        select(R.id.nav_tool);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void slideMakesTheImageWideAndHigh() {
        View image = activity.findViewById(R.id.imageView3);
        // The click sets fixed layout params: 1000 by 500, pushed to the right edge with
        // horizontal bias 1 and placed at 0.2 from the top.
        image.performClick();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) image.getLayoutParams();
        assertEquals(1000, params.width);
        assertEquals(500, params.height);
        // A delta of 0 makes these exact float comparisons.
        assertEquals(1f, params.horizontalBias, 0f);
        assertEquals(0.2f, params.verticalBias, 0f);
    }

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE.
        return activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0);
    }

    /** Launches again as if the first run was the given days ago; returns the rate prompt, if one shows. */
    private AlertDialog laterLaunch(int days, int askCounter) {
        // Only the day of month is moved back; the month and year are stored as today's.
        Calendar today = Calendar.getInstance();
        prefs().edit()
                .putInt("first_run_date_day", today.get(Calendar.DAY_OF_MONTH) - days)
                .putInt("first_run_date_month", today.get(Calendar.MONTH))
                .putInt("first_run_date_year", today.get(Calendar.YEAR))
                .putInt("rate_ask_counter", askCounter)
                .commit();
        // Counting before the relaunch lets only a dialog shown by this launch count; without one,
        // null is returned.
        int shown = ShadowDialog.getShownDialogs().size();
        // The activity field is replaced, so prefs, select and started-intent checks after this
        // act on the new instance.
        activity = LaunchTest.launch();
        return ShadowDialog.getShownDialogs().size() > shown ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private void select(int item) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's action as a tap would, with no flags.
        navigation.getMenu().performIdentifierAction(item, 0);
    }

    /** No app takes the store's scheme; a browser takes the web page. */
    private void withOnlyABrowser() {
        // A browser entry registered only for the web link's view intent, so the market link still
        // resolves to nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException, which is what sends the code to its web fallback.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    /** The intent offered in the chooser that was started, checking the chooser's title. */
    private Intent chosen(String title) {
        // The chooser wraps the real intent in EXTRA_INTENT and is itself the started activity.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Lets the drawer's slide run to its end: nothing draws the window here, so the test draws it. */
    private void settle() {
        // Sixty frames of 16 ms give the slide about one simulated second; each frame moves the
        // main looper's clock on and then draws the decor view so drawing-driven animation steps
        // run.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }
}
