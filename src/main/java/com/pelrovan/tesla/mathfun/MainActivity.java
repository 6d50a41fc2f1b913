/*
 * Runs a timed arithmetic quiz in which the player picks addition, subtraction or a random mix,
 * then taps one of four answer buttons; quick correct answers earn points and extra seconds, and
 * each wrong tap costs three seconds. A CountDownTimer drives the seconds shown in the timer
 * TextView, and that text is the shared clock: it is parsed back with Integer.parseInt when a
 * question is asked and when it is answered, and the difference sets the bonus. When the countdown
 * finishes, the score is checked against a five-entry high-score list loaded from
 * SharedPreferences; a name dialog may insert it, and the list is then shown and saved. The
 * activity also hosts a navigation drawer with store, share and email actions, and a rate prompt
 * whose timing depends on days since the first run.
 */
package com.pelrovan.tesla.mathfun;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.NavigationView;
import android.support.transition.TransitionManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * SharedPreferences file holding the five high-score names and scores, the first-run date and
     * the rate-prompt flags and counter.
     */
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    private ConstraintLayout mMainView;
    private Random rand;
    private ImageView screenShotView;
    private View mLayout;
    /**
     * Mode picked on the first screen: 1 addition, 2 subtraction, 3 a random mix; each mode button
     * copies it into operator.
     */
    private Integer gameChoice = 1;
    private Integer operantOne = 0;
    private Integer operantTwo = 0;
    /**
     * Read by createQuestion and getAnswer; in mode 3 the concrete operation of each question is
     * kept in lastOp instead.
     */
    private Integer operator = 0;
    private Integer answer = 0;
    /**
     * Seconds on the timer text when the current question appeared; questionAskedAt minus
     * questionAnsweredAt is the response time in whole seconds.
     */
    private int questionAskedAt = 60;
    /**
     * Seconds on the timer text at the last tap, right or wrong; updateTimer restarts the
     * countdown from this value.
     */
    private int questionAnsweredAt = 60;
    private int score = 0;
    /**
     * In mode 3 only: 1 when the current question is an addition, 2 when it is a subtraction, so
     * getAnswer computes the same operation that was displayed.
     */
    private int lastOp = 0;
    private int minScoreInTheList = 0;
    /**
     * Number written on each choice button; a tap counts as correct only when its value equals
     * getAnswer().
     */
    private int choiceOneValue = 0;
    private int choiceTwoValue = 0;
    private int choiceThreeValue = 0;
    private int choiceFourValue = 0;
    private ToggleButton mGameOneButton;
    private ToggleButton mGameTwoButton;
    private ToggleButton mGameThreeButton;
    private Button mChoiceOneButton;
    private Button mChoiceTwoButton;
    private Button mChoiceThreeButton;
    private Button mChoiceFourButton;
    private Button mStarAgainButton;
    private TextView mTimerTextView;
    private TextView mScoreTextView;
    private TextView mTimerLabelView;
    private TextView mScoreLabelView;
    private TextView mProblemTextView;
    private Button mSoundButton;
    private Button mwellDone;
    private Button mwellDone2;
    private Button mwellDone3;
    private Button mwellDone4;
    private Button mwellDone5;
    private Button mwellDone6;
    /**
     * Five high-score entries kept sorted from highest to lowest, so index 4 is the lowest score
     * and the slot a new high score replaces.
     */
    List<HighScoreItem> list = new ArrayList<>();
    /**
     * Display size in pixels taken in onCreate; every position, size and text size set in code is
     * derived from these two values.
     */
    private int scrHeight = 0;
    private int scrWidth = 0;
    private DrawerLayout dL;
    String newHighScoreUser = "";
    private float vibrateThreshold = 0;
    /**
     * Operand level: 1 draws operands from 1 to 9, 2 draws them from 1 to 19; it becomes 2 once
     * score passes 1000 and only startAgain sets it back.
     */
    private int seviye = 1;
    public Vibrator v;
    private WindowManager mWindowManager;
    private boolean soundOn = true;
    /**
     * The countdown now running, or null once stopped; every restart goes through stopCountdown
     * first so only one timer ticks and calls wellDone.
     */
    private CountDownTimer countDownTimer;

    /**
     * Binds the views, loads and sorts the high scores, records the first-run date or decides
     * whether to show the rate prompt, and sets up the drawer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while this activity is shown, so it does not dim or lock during
        // a timed round.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts the Mobile Ads SDK with the app's ad id before the banner below requests an ad.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        screenShotView = findViewById(R.id.imageView3);
        mLayout = findViewById(R.id.drawer_layout);
        mMainView = findViewById(R.id.main_view);
        mGameOneButton = findViewById(R.id.gameOneButton);
        mGameTwoButton = findViewById(R.id.gameTwoButton);
        mGameThreeButton = findViewById(R.id.gameThreeButton);
        mChoiceOneButton = findViewById(R.id.choiceOneButton);
        mChoiceTwoButton = findViewById(R.id.choiceTwoButton);
        mChoiceThreeButton = findViewById(R.id.choiceThreeButton);
        mChoiceFourButton = findViewById(R.id.choiceFourButton);

        mTimerTextView = findViewById(R.id.timerTextView);
        mScoreTextView = findViewById(R.id.scoreTextView);
        mTimerLabelView = findViewById(R.id.timerLabelView);
        mScoreLabelView = findViewById(R.id.scoreLabelView);
        mProblemTextView = findViewById(R.id.problemTextView);

        mwellDone = findViewById(R.id.wellDoneButton);
        mwellDone2 = findViewById(R.id.wellDoneButton2);
        mwellDone3 = findViewById(R.id.wellDoneButton3);
        mwellDone4 = findViewById(R.id.wellDoneButton4);
        mwellDone5 = findViewById(R.id.wellDoneButton5);
        mwellDone6 = findViewById(R.id.wellDoneButton6);

        mStarAgainButton = findViewById(R.id.startAgainButton);
        mSoundButton = findViewById(R.id.soundButton);

        // Placed once laid out, when the button's width and the screen size are known.
        mSoundButton.post(new Runnable() {
            public void run() {
                float buttonWidth = mSoundButton.getWidth();
                mSoundButton.setX(scrWidth - buttonWidth - 10);
                mSoundButton.setY(scrHeight/2);
            }
        });

        mTimerTextView.setTextColor(Color.WHITE);
        mScoreTextView.setTextColor(Color.WHITE);
        mTimerLabelView.setTextColor(Color.WHITE);
        mScoreLabelView.setTextColor(Color.WHITE);

        // Missing keys default to an empty name and 0, so the first run yields five empty entries
        // scored 0 that any positive score beats.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String sc1Name = prefs.getString("high_score_name1", "");
        String sc2Name = prefs.getString("high_score_name2", "");
        String sc3Name = prefs.getString("high_score_name3", "");
        String sc4Name = prefs.getString("high_score_name4", "");
        String sc5Name = prefs.getString("high_score_name5", "");
        int sc1 = prefs.getInt("high_score1", 0);
        int sc2 = prefs.getInt("high_score2", 0);
        int sc3 = prefs.getInt("high_score3", 0);
        int sc4 = prefs.getInt("high_score4", 0);
        int sc5 = prefs.getInt("high_score5", 0);

        list.add(new HighScoreItem(sc1Name, sc1));
        list.add(new HighScoreItem(sc2Name, sc2));
        list.add(new HighScoreItem(sc3Name, sc3));
        list.add(new HighScoreItem(sc4Name, sc4));
        list.add(new HighScoreItem(sc5Name, sc5));

        // Sorted so index 0 is the top entry and index 4 the lowest, the entry hallOfFame compares
        // the finished score against.
        Collections.sort(list, new HighScoreComp());

        mWindowManager = this.getWindow().getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scrHeight = metrics.heightPixels;
        scrWidth = metrics.widthPixels;

        // First launch: stores today's day, month (zero-based, as Calendar returns it) and year,
        // and sets the flag so every later launch takes the else branch.
        if (!prefs.getBoolean("first_run_date", false)) {

            Calendar calendar = Calendar.getInstance();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("first_run_date_day", calendar.get(calendar.DAY_OF_MONTH));
            editor.putInt("first_run_date_month", calendar.get(calendar.MONTH));
            editor.putInt("first_run_date_year", calendar.get(calendar.YEAR));
            editor.putBoolean("first_run_date", true);
            editor.commit();

        } else {

            // The prompt is considered only while the app is not marked rated and the rate
            // dialog's checkbox has not cleared "show_rate".
            if (!prefs.getBoolean("rated", false)) {

                Boolean show_rate = prefs.getBoolean("show_rate", true);

                if (show_rate) {

                    Calendar calendar = Calendar.getInstance();
                    int first_run_date_day = prefs.getInt("first_run_date_day", 0);
                    int first_run_date_month = prefs.getInt("first_run_date_month", 0);
                    int first_run_date_year = prefs.getInt("first_run_date_year", 0);
                    // Approximate day number: years times 365 plus months times 30 plus the day.
                    // In the same month and year, a first run on day 10 and a launch on day 25
                    // give a date_diff of 15.
                    long date1 = first_run_date_year * 365 + first_run_date_month * 30 + first_run_date_day;
                    long date2 = calendar.get(calendar.YEAR) * 365 + calendar.get(calendar.MONTH) * 30 + calendar.get(calendar.DAY_OF_MONTH);
                    long date_diff = date2 - date1;

                    // The wait grows with each Close in the rate dialog: a counter of 1 needs more
                    // than 3 days, a counter of 2 more than 6 days, and so on.
                    if (date_diff > prefs.getInt("rate_ask_counter", 1) * 3) {

                        Double width = scrHeight * 0.75;
                        Double height = scrWidth * 0.90;
                        showRateDialogForRate(MainActivity.this, width.intValue(), height.intValue());

                    }
                }
            }
        }

        // The toggle links the drawer's open and close state to its indicator, and syncState
        // aligns the indicator with the drawer's state now.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);



        }

    /**
     * Shows a dialog with the layout_custom_dialog view. dlg_layout 1 turns it into the
     * non-cancelable high-score name entry; R.layout.layout_custom_rate adds the rate buttons and
     * resizes the window; any other value, as MenuItemClick and clickTool pass, shows the view
     * with no title or buttons.
     */
    public void showAlert(Integer dlg_layout, Integer width, Integer height) {

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_custom_dialog, null);
        final AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        // 1 selects the new high score name dialog
        if (dlg_layout == 1) {

            final EditText eTname = alertLayout.findViewById(R.id.editName);

            alert.setTitle(R.string.new_high_score);
            alert.setView(alertLayout);
            // Not cancelable, so the dialog closes only through OK, the only path that inserts the
            // new score into the list.
            alert.setCancelable(false);
            alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Order matters: the name is inserted and the list re-sorted before it is
                    // displayed, and the sorted list is what gets saved to preferences.
                    newHighScoreUser = eTname.getText().toString();
                    insertNameToList(newHighScoreUser);
                    displayHallofFame();
                    updateHighScoreList();

                }
            });

        }

        if (dlg_layout == R.layout.layout_custom_rate) {
            alert.setView(alertLayout);
            alert.setCancelable(false);
            alert.setNegativeButton(R.string.dontshowagain, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putString("show_again", "no");
                    editor.apply();

                }
            });

            alert.setPositiveButton(R.string.Close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

        }

        AlertDialog dialog = alert.create();
        dialog.show();
        // Sized after show(), so the given pixel width and height replace the size the dialog
        // window took when shown.
        if (dlg_layout == R.layout.layout_custom_rate) {
            dialog.getWindow().setLayout(width, height);
        }
    }


    /**
     * Back first closes an open drawer; only with the drawer closed does it fall through to the
     * default behaviour.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the drawer from the left edge; the View parameter matches the signature of a layout
     * onClick handler.
     */
    public void cekmece(View view) {
        dL = findViewById(R.id.drawer_layout);
        dL.openDrawer(Gravity.LEFT);
    }

    /**
     * Edits the image view's existing ConstraintLayout params in place: 1000 by 500 pixels, a
     * horizontal bias of 1 that pushes it to the right end of its constraints and a vertical bias
     * of 0.2 that places it a fifth of the way down.
     */
    public void clickEventSlide(View view) {

        ConstraintLayout.LayoutParams paramaters = (ConstraintLayout.LayoutParams) screenShotView.getLayoutParams();

        paramaters.width = 1000; //This is in pixels.
        paramaters.height = 500; //This is in pixels.
        paramaters.horizontalBias = 1;
        paramaters.verticalBias = 0.2F;

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(5);

    }

    /**
     * Opens the plain dialog with sizes of 75% of the width and 90% of the height; a 1080 by 1920
     * screen passes 810 by 1728.
     */
    public void MenuItemClick(MenuItem mi) {

        Integer dlgLayout = R.layout.layout_custom_dialog;
        Double w = scrWidth * 0.75;
        Double h = scrHeight * 0.90;
        showAlert(dlgLayout, w.intValue(), h.intValue());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dispatches drawer items by id, then closes the drawer in every case; returning true marks
     * the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        if (id == R.id.nav_proversion) {

            // Tries the store app's market URI first; when no activity handles it,
            // ActivityNotFoundException falls back to the store web page for the same package id.
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

        } else if (id == R.id.nav_ratetheapp) {

            rateApp();

        } else if (id == R.id.nav_share) {

            // Builds a send intent with subject and body from string resources; the chooser lets
            // the user pick the app that shares it.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/html");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject_sharewith));
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.body_sharewith));
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.sharewith)));

        } else if (id == R.id.nav_send) {

            // The mail subject joins the app name and version, the device name from getDeviceName
            // and the locale's country code, so a message shows where it came from.
            String country = this.getResources().getConfiguration().locale.getCountry();
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", getString(R.string.mailtous), null));
            intent.putExtra(Intent.EXTRA_SUBJECT,  getString(R.string.mail_subject_application) + getString(R.string.app_name) + " " + getString(R.string.app_version)
            + getString(R.string.mail_subject_Device) + getDeviceName() + getString(R.string.mail_subject_Country) + country);
            startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
        }

        dL = findViewById(R.id.drawer_layout);
        dL.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Mode 1 makes every question an addition; operator must be set before initGameScreen because
     * askQuestion reads it for the first question.
     */
    public void clickGameOneButton(View view) {
        gameChoice = 1;
        operator = gameChoice;
        clearFirstScreen();
        initGameScreen();


    }

    /**
     * Mode 2 makes every question a subtraction, with operands adjusted in createQuestion so the
     * result is never negative.
     */
    public void clickGameTwoButton(View view) {
        gameChoice = 2;
        operator = gameChoice;
        clearFirstScreen();
        initGameScreen();
    }

    /**
     * Mode 3 draws plus or minus again for each question, and createQuestion records the choice in
     * lastOp.
     */
    public void clickGameThreeButton(View view) {
        gameChoice = 3;
        operator = gameChoice;
        clearFirstScreen();
        initGameScreen();
    }

    /**
     * Correct tap: response time is the drop in seconds since the question appeared, which sets
     * both the score and the time bonus. Asked at 45 and answered at 44 gives timeDiff 1, so 40
     * points and 2 extra seconds. Wrong tap: three seconds are lost, and the button shows a cross
     * and is disabled so the same wrong choice can't be charged twice.
     */
    public void clickChoiceOneButton(View view) {

        if (choiceOneValue == getAnswer()) {

            // The timer text always holds a decimal integer (two-digit "%02d" text or the "60"
            // from resetTimer), so parsing "05" gives 5.
            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            int timeDiff = questionAskedAt - questionAnsweredAt;
            updateScore(timeDiff);
            updateTimer(timeDiff);
            // Must follow updateTimer: createQuestion reads the timer text as the new asking time,
            // and updateTimer has just written the restarted value there.
            askQuestion();

        } else {
            // Recorded on a wrong tap too, because updateTimer restarts the countdown from
            // questionAnsweredAt minus three.
            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            updateTimer(-1);
            mChoiceOneButton.setBackgroundResource(R.mipmap.greenx);
            mChoiceOneButton.setEnabled(false);

        }

    }

    /**
     * Same flow as the first choice; a wrong tap shows the yellow cross on this button.
     */
    public void clickChoiceTwoButton(View view) {

        if (choiceTwoValue == getAnswer()) {
            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            int timeDiff = questionAskedAt - questionAnsweredAt;
            updateScore(timeDiff);
            updateTimer(timeDiff);
            askQuestion();
        } else {

            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            updateTimer(-1);
            mChoiceTwoButton.setBackgroundResource(R.mipmap.yellowx);
            mChoiceTwoButton.setEnabled(false);
        }
    }

    /**
     * Same flow as the first choice; a wrong tap shows the pink cross on this button.
     */
    public void clickChoiceThreeButton(View view) {
        if (choiceThreeValue == getAnswer()) {
            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            int timeDiff = questionAskedAt - questionAnsweredAt;
            updateScore(timeDiff);
            updateTimer(timeDiff);
            askQuestion();
        } else {

            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            updateTimer(-1);
            mChoiceThreeButton.setBackgroundResource(R.mipmap.pinkx);
            mChoiceThreeButton.setEnabled(false);
        }
    }

    /**
     * Same flow as the first choice; a wrong tap shows the blue cross on this button.
     */
    public void clickChoiceFourButton(View view) {
        if (choiceFourValue == getAnswer()) {
            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            int timeDiff = questionAskedAt - questionAnsweredAt;
            updateScore(timeDiff);
            updateTimer(timeDiff);
            askQuestion();
        } else {
            questionAnsweredAt = Integer.parseInt((String) mTimerTextView.getText());
            updateTimer(-1);
            mChoiceFourButton.setBackgroundResource(R.mipmap.bluex);
            mChoiceFourButton.setEnabled(false);
        }
    }

    /**
     * Flips the flag that playSound checks and swaps the button icon to match the new state.
     */
    public void clickSoundButton(View view) {
        soundOn = !soundOn;

        if (soundOn) {
            mSoundButton.setBackgroundResource(R.mipmap.soundon1);
        } else {
            mSoundButton.setBackgroundResource(R.mipmap.soundoff1);
        }

    }

    /**
     * Every correct answer earns 10 points plus a speed bonus: 40 after 0 seconds (50 in total),
     * 30 after 1 second (40), 20 after 2 seconds (30), nothing after 3 or more. Going past 1000
     * raises the operand level for the questions that follow.
     */
    public void updateScore(int elapsedTime) {

        score = score + 10;

        if (elapsedTime == 0) {
            score = score + 40;
        }
        if (elapsedTime == 1) {
            score = score + 30;
        }
        if (elapsedTime == 2) {
            score = score + 20;
        }
        if (score > 1000) {
            seviye = 2;
        }

        playSound(0);
        mScoreTextView.setText(String.valueOf(score));

    }

    /**
     * ding 0 plays the correct-answer sound and ding 1 the penalty sound. Each call creates its
     * own MediaPlayer that releases itself when playback completes, so overlapping sounds each use
     * a separate player.
     */
    public void playSound(int ding) {

        if (soundOn) {
            MediaPlayer mPlayer = null;
            if (ding == 0) {
                mPlayer = MediaPlayer.create(MainActivity.this, R.raw.laser);
            }
            if (ding == 1) {
                mPlayer = MediaPlayer.create(MainActivity.this, R.raw.warn);
            }
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mPlayer.start();
        }
    }

    /**
     * Restarts the countdown from the seconds at the tap: -1 takes 3 seconds off, while 0, 1 and 2
     * seconds of response add 3, 2 and 1. A correct answer at 40 after 1 second restarts from 42;
     * a wrong tap at 40 restarts from 37.
     */
    public void updateTimer(int elapsedTime) {

        int val = questionAnsweredAt;

        if (elapsedTime == -1) {

            // At 3 seconds or fewer the restart length is zero or negative, and
            // CountDownTimer.start then calls onFinish at once, so the round ends.
            val = val - 3;

            playSound(1);

            // Cancelling first keeps the old timer from ticking on and calling wellDone a second
            // time.
            stopCountdown();
            initTimer(val * 1000);

        } else {

            if (elapsedTime == 0) {
                val = val + 3;
            }
            if (elapsedTime == 1) {
                val = val + 2;
            }
            if (elapsedTime == 2) {
                val = val + 1;
            }

            // Shown at once, so the next question is timed from the restarted seconds.
            mTimerTextView.setText(String.format("%02d", val));
            stopCountdown();
            initTimer(val * 1000);
        }


    }

    /**
     * INVISIBLE keeps the mode buttons' layout space while hiding them for the round.
     */
    public void clearFirstScreen() {
        mGameOneButton.setVisibility(View.INVISIBLE);
        mGameTwoButton.setVisibility(View.INVISIBLE);
        mGameThreeButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the answer buttons and the problem when the round ends, before the hall of fame is
     * shown over them.
     */
    public void clearSecondScreen() {
        mChoiceOneButton.setVisibility(View.INVISIBLE);
        mChoiceTwoButton.setVisibility(View.INVISIBLE);
        mChoiceThreeButton.setVisibility(View.INVISIBLE);
        mChoiceFourButton.setVisibility(View.INVISIBLE);
        mProblemTextView.setVisibility(View.INVISIBLE);
    }

    public void initScore() {
        score = 0;
        mScoreTextView.setText(String.valueOf(score));

    }

    /**
     * Only writes 60 to the timer text; no countdown runs until a mode button calls
     * initGameScreen.
     */
    public void resetTimer() {
        mTimerTextView.setText(String.valueOf(60));
    }

    /**
     * Starts a new countdown that ticks every second. Integer division truncates, so 41999 ms
     * remaining shows "41". The field is overwritten, so callers stop the previous timer first.
     */
    public void initTimer(final long ctdTime) {

        countDownTimer = new CountDownTimer(ctdTime, 1000) {

            public void onTick(long millisUntilFinished) {
                String seconds = String.format("%02d", millisUntilFinished / 1000);

                mTimerTextView.setText(seconds);

            }

            public void onFinish() {
                wellDone();
            }
        }.start();

    }

    /**
     * End of round, called from the countdown's onFinish: hide the play screen, then run the
     * high-score flow.
     */
    public void wellDone() {

        clearSecondScreen();
        hallOfFame();
    }

    /**
     * The score must be strictly above the lowest stored entry; a tie with the fifth place shows
     * the list without asking for a name.
     */
    public void hallOfFame() {

        if (score > list.get(4).getScore()) {
            enterName();
        } else {
            displayHallofFame();
        }
    }

    /**
     * show() does not block, so the value returned is whatever newHighScoreUser held before this
     * dialog; the typed name is handled in the dialog's OK listener.
     */
    public String enterName() {
        Integer dlgLayout = 1;
        Double w = scrWidth * 0.75;
        Double h = scrHeight * 0.90;
        showAlert(dlgLayout, w.intValue(), h.intValue());
        return newHighScoreUser;
    }

    /**
     * Overwrites the lowest entry and re-sorts. This is valid only because hallOfFame calls it
     * when score beats that entry. Scores 500, 400, 300, 200 and 100 with a new 250 become 500,
     * 400, 300, 250 and 200.
     */
    public void insertNameToList(String newUsername) {

        HighScoreItem newItem = new HighScoreItem(newUsername, score);
        list.set(4, newItem);
        Collections.sort(list, new HighScoreComp());
    }

    /**
     * Builds the result by recursion, one copy per level; times of zero or less gives an empty
     * string, and repeat("  ", 3) gives six spaces.
     */
    public String repeat(String s, int times) {
        if (times <= 0) return "";
        else return s + repeat(s, times - 1);
    }

    /**
     * Pads a string toward a column width, adding two spaces for each missing character; score
     * true pads on the left so numbers line up on the right, false pads names on the right. A row
     * longer than per_line comes back unchanged. "Ann" at width 10 gains 14 trailing spaces; "85"
     * at width 4 gains 4 leading spaces.
     */
    public String addspace(String row, int per_line, Boolean score) {

        if (per_line >= row.length()) {
            if (score) {
                row = repeat("  ", per_line - row.length()) + row;
            } else {
                row = row + repeat("  ", per_line - row.length());
            }
        }
        return row;
    }


    /**
     * Each row is the rank, a padded name and a padded score. The title, the five rows and the
     * restart button are stacked as buttons at one sixth of the width, each two thirds wide and
     * one tenth high, at tenths of the height. A 1920 px tall screen places the rows from 192 down
     * to 1152 and the restart button at 1536.
     */
    public void displayHallofFame() {

        String row1 = list.get(0).getName();
        row1 = addspace(row1, 10, false);
        String row1score = String.valueOf(list.get(0).getScore());
        row1score = addspace(row1score, 4, true);
        row1 = "1.   " + row1 + row1score;

        String row2 = list.get(1).getName();
        row2 = addspace(row2, 10, false);
        String row2score = String.valueOf(list.get(1).getScore());
        row2score = addspace(row2score, 4, true);
        row2 = "2.   " + row2 + row2score;

        String row3 = list.get(2).getName();
        row3 = addspace(row3, 10, false);
        String row3score = String.valueOf(list.get(2).getScore());
        row3score = addspace(row3score, 4, true);
        row3 = "3.   " + row3 + row3score;

        String row4 = list.get(3).getName();
        row4 = addspace(row4, 10, false);
        String row4score = String.valueOf(list.get(3).getScore());
        row4score = addspace(row4score, 4, true);
        row4 = "4.   " + row4 + row4score;

        String row5 = list.get(4).getName();
        row5 = addspace(row5, 10, false);
        String row5score = String.valueOf(list.get(4).getScore());
        row5score = addspace(row5score, 4, true);
        row5 = "5.   " + row5 + row5score;

        String dialogString = getString(R.string.hall_of_fame);

        mwellDone.setX(scrWidth / 6);
        mwellDone.setY(scrHeight / 10);
        mwellDone2.setX(scrWidth / 6);
        mwellDone2.setY(scrHeight * 2 / 10);
        mwellDone3.setX(scrWidth / 6);
        mwellDone3.setY(scrHeight * 3 / 10);
        mwellDone4.setX(scrWidth / 6);
        mwellDone4.setY(scrHeight * 4 / 10);
        mwellDone5.setX(scrWidth / 6);
        mwellDone5.setY(scrHeight * 5 / 10);
        mwellDone6.setX(scrWidth / 6);
        mwellDone6.setY(scrHeight * 6 / 10);
        mStarAgainButton.setX(scrWidth / 6);
        mStarAgainButton.setY(scrHeight * 8 / 10);
        mwellDone.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));
        mwellDone2.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));
        mwellDone3.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));
        mwellDone4.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));
        mwellDone5.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));
        mwellDone6.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));
        mStarAgainButton.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth * 2 / 3, scrHeight / 10));

        mwellDone.setText(dialogString);
        mwellDone.setVisibility(View.VISIBLE);
        mwellDone2.setText(row1);
        mwellDone2.setVisibility(View.VISIBLE);
        mwellDone3.setText(row2);
        mwellDone3.setVisibility(View.VISIBLE);
        mwellDone4.setText(row3);
        mwellDone4.setVisibility(View.VISIBLE);
        mwellDone5.setText(row4);
        mwellDone5.setVisibility(View.VISIBLE);
        mwellDone6.setText(row5);
        mwellDone6.setVisibility(View.VISIBLE);
        mStarAgainButton.setVisibility(View.VISIBLE);

        // Shows 0 on the timer at the end of the round.
        mTimerTextView.setText(String.valueOf(0));

    }

    /**
     * Writes the sorted list back to the same keys onCreate reads, index 0 to the "1" keys;
     * apply() writes to disk without blocking.
     */
    public void updateHighScoreList() {

        SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
        editor.putString("high_score_name1", list.get(0).getName());
        editor.putString("high_score_name2", list.get(1).getName());
        editor.putString("high_score_name3", list.get(2).getName());
        editor.putString("high_score_name4", list.get(3).getName());
        editor.putString("high_score_name5", list.get(4).getName());
        editor.putInt("high_score1", list.get(0).getScore());
        editor.putInt("high_score2", list.get(1).getScore());
        editor.putInt("high_score3", list.get(2).getScore());
        editor.putInt("high_score4", list.get(3).getScore());
        editor.putInt("high_score5", list.get(4).getScore());
        editor.apply();

    }


    /**
     * Puts the first screen back: score 0, timer text 60, level 1, hall of fame hidden and mode
     * buttons shown; the countdown starts only when a mode is picked.
     */
    public void startAgain(View view) {
        initScore();
        resetTimer();
        seviye = 1;
        mwellDone.setVisibility(View.INVISIBLE);
        mwellDone2.setVisibility(View.INVISIBLE);
        mwellDone3.setVisibility(View.INVISIBLE);
        mwellDone4.setVisibility(View.INVISIBLE);
        mwellDone5.setVisibility(View.INVISIBLE);
        mwellDone6.setVisibility(View.INVISIBLE);
        mStarAgainButton.setVisibility(View.INVISIBLE);
        mGameOneButton.setVisibility(View.VISIBLE);
        mGameTwoButton.setVisibility(View.VISIBLE);
        mGameThreeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Stops the countdown so its onFinish does not run wellDone on the views of a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Does nothing when no timer runs; clearing the field marks the countdown as stopped.
     */
    private void stopCountdown(){
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Puts higher scores first by returning 1 when the first entry scores lower.
     */
    class HighScoreComp implements Comparator<HighScoreItem> {
        @Override
        public int compare(HighScoreItem o1, HighScoreItem o2) {
            return (o1.getScore() < o2.getScore() ? 1 : -1);
        }
    }

    /**
     * A mutable name and score pair; as a non-static inner class, each instance holds a reference
     * to its MainActivity.
     */
    class HighScoreItem {

        private String name;
        private int score;

        public HighScoreItem(String name, int score) {
            this.name = name;
            this.score = score;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        @Override
        public String toString() {
            return "Name: " + name + "-- Score: " + score;
        }
    }

    /**
     * Recomputes the result from the current operands on every call and stores it in answer; in
     * mode 3 lastOp decides between sum and difference. Any other operator leaves the previous
     * answer as it was.
     */
    public int getAnswer() {

        if (operator == 1) {
            answer = operantOne + operantTwo;
        } else if (operator == 2) {
            answer = operantOne - operantTwo;
        } else if (operator == 3) {
            if (lastOp == 1) {
                answer = operantOne + operantTwo;
            } else {
                answer = operantOne - operantTwo;
            }

        }


        return answer;
    }

    /**
     * Lays out the choices, starts a 60-second countdown, then asks the first question;
     * askQuestion reads the timer text as the asking time, and startAgain's resetTimer sets it to
     * 60.
     */
    public void initGameScreen() {
        initFourChoice();


        initTimer(60 * 1000);
        askQuestion();

    }

    /**
     * buttonWidth is half the first button's width before resizing and is used to offset the
     * columns. Each button is a square of one fifth of the screen width, placed in a two-by-two
     * grid at the quarter and three-quarter points across, on rows at half and three quarters of
     * the height. A 1080 px wide screen gives 216 px squares.
     */
    public void initFourChoice() {
        int buttonWidth = mChoiceOneButton.getWidth() / 2;

        mChoiceOneButton.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth / 5, scrWidth / 5));
        mChoiceTwoButton.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth / 5, scrWidth / 5));
        mChoiceThreeButton.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth / 5, scrWidth / 5));
        mChoiceFourButton.setLayoutParams(new ConstraintLayout.LayoutParams(scrWidth / 5, scrWidth / 5));

        mChoiceOneButton.setX(scrWidth / 4 - buttonWidth);
        mChoiceOneButton.setY(scrHeight / 2);
        mChoiceTwoButton.setX(scrWidth * 3 / 4 - buttonWidth);
        mChoiceTwoButton.setY(scrHeight / 2);
        mChoiceThreeButton.setX(scrWidth / 4 - buttonWidth);
        mChoiceThreeButton.setY(scrHeight * 3 / 4);
        mChoiceFourButton.setX(scrWidth * 3 / 4 - buttonWidth);
        mChoiceFourButton.setY(scrHeight * 3 / 4);

        // Text size in the default unit (scaled pixels); createChoices later sets all four buttons
        // to 36 dip.
        mChoiceOneButton.setTextSize(scrHeight * 0.02F);
        mChoiceTwoButton.setTextSize(scrHeight * 0.02F);
        mChoiceThreeButton.setTextSize(scrHeight * 0.02F);
        mChoiceFourButton.setTextSize(scrHeight * 0.02F);

        mChoiceOneButton.setVisibility(View.VISIBLE);
        mChoiceTwoButton.setVisibility(View.VISIBLE);
        mChoiceThreeButton.setVisibility(View.VISIBLE);
        mChoiceFourButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns a value from 1 to lim inclusive; lim 9 gives 1 to 9. Random.nextInt throws
     * IllegalArgumentException unless lim is positive.
     */
    public int getOperant(int lim) {

        rand = new Random();
        return rand.nextInt(lim) + 1;

    }

    /**
     * Draws the operands for the current level, picks the operation for the mode (plus for any
     * operator other than 1 to 3), keeps differences non-negative, shows the problem and records
     * the asking time.
     */
    public void createQuestion() {

        if (seviye == 1) {
            operantOne = getOperant(9);
            operantTwo = getOperant(9);
        } else {
            operantOne = getOperant(19);
            operantTwo = getOperant(19);
        }


        String operation;

        if (operator == 1) {
            operation = "+";
        } else if (operator == 2) {
            operation = "-";
        } else if (operator == 3) {

            rand = new Random();
            int randomEntero = rand.nextInt(2);

            if (randomEntero == 0) {
                operation = "+";
                lastOp = 1;
            } else {
                operation = "-";
                lastOp = 2;
            }
        } else {
            operation = "+";
        }

        // keep subtraction results non-negative
        if (operator == 2 || (operator == 3 && lastOp == 2)) {
            // The second operand is drawn again from 1 to operantOne, so 3 - 7 becomes 3 minus a
            // value from 1 to 3 and the result is at least 0.
            if (operantTwo > operantOne) {
                operantTwo = getOperant(operantOne);
            }
        }

        // Operands 7 and 5 in addition mode give "7+5= ?".
        String question = operantOne + operation + operantTwo + "= ?";

        mProblemTextView.setTextColor(Color.BLACK);
        mProblemTextView.setText(question);
        mProblemTextView.setX(scrWidth / 10);
        mProblemTextView.setY(scrHeight / 4);
        // The size is in pixels, so the problem text is 13% of the screen height. A 2000 px tall
        // screen gives 260 px text.
        mProblemTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scrHeight * 0.13F);
        // Animates the problem text becoming visible within the main layout.
        TransitionManager.beginDelayedTransition(mMainView);
        mProblemTextView.setVisibility(View.VISIBLE);
        // Seconds on the clock when the question appears; a tap subtracts its own reading from
        // this value to get the response time.
        questionAskedAt = Integer.parseInt((String) mTimerTextView.getText());
    }

    /**
     * Turns an index from 0 to 5 into an offset of -3, -2, -1, 1, 2 or 3; 0 is skipped so a wrong
     * choice never equals the answer, and any other input returns 0.
     */
    public int getNormalizedValue(int val) {

        int retval = 0;

        switch (val) {
            case 0:
                retval = -3;
                break;
            case 1:
                retval = -2;
                break;
            case 2:
                retval = -1;
                break;
            case 3:
                retval = 1;
                break;
            case 4:
                retval = 2;
                break;
            case 5:
                retval = 3;
                break;
        }

        return retval;

    }

    /**
     * Places the answer on a random button from 1 to 4 and fills the other three with answer plus
     * three offsets from distinct indices, giving three different wrong choices within 3 of the
     * answer. Answer 8 on button 2 with indices 0, 4 and 2 shows 5, 8, 10 and 7.
     */
    public void createChoices() {

        // Refreshes answer from the new operands; the returned value is not used here.
        getAnswer();

        int whichChoiceisAnswer = 0;
        rand = new Random();

        whichChoiceisAnswer = rand.nextInt(4) + 1;
        float TextSize = 36f;
        mChoiceOneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSize);
        mChoiceTwoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSize);
        mChoiceThreeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSize);
        mChoiceFourButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TextSize);

        if (whichChoiceisAnswer == 1) {

            choiceOneValue = getAnswer();

            int b1; //choice2
            int b2; //choice3
            int b3; // choice4

            b1 = rand.nextInt(6);
            b2 = rand.nextInt(6);

            // Draws again until the indices differ, so no two wrong choices share a value.
            while (b1 == b2) {
                b2 = rand.nextInt(6);
            }

            b3 = rand.nextInt(6);

            while (b3 == b1 || b3 == b2) {
                b3 = rand.nextInt(6);
            }


            choiceTwoValue = getAnswer() + getNormalizedValue(b1);
            choiceThreeValue = getAnswer() + getNormalizedValue(b2);
            choiceFourValue = getAnswer() + getNormalizedValue(b3);

            mChoiceOneButton.setText(String.valueOf(choiceOneValue));
            mChoiceTwoButton.setText(String.valueOf(choiceTwoValue));
            mChoiceThreeButton.setText(String.valueOf(choiceThreeValue));
            mChoiceFourButton.setText(String.valueOf(choiceFourValue));

        } else if (whichChoiceisAnswer == 2) {
            choiceTwoValue = getAnswer();

            //answer is now choice 2
            int b1; //choice1
            int b2; //choice3
            int b3; // choice4

            b1 = rand.nextInt(6);
            b2 = rand.nextInt(6);

            while (b1 == b2) {
                b2 = rand.nextInt(6);
            }

            b3 = rand.nextInt(6);

            while (b3 == b1 || b3 == b2) {
                b3 = rand.nextInt(6);
            }


            choiceOneValue = getAnswer() + getNormalizedValue(b1);
            choiceThreeValue = getAnswer() + getNormalizedValue(b2);
            choiceFourValue = getAnswer() + getNormalizedValue(b3);

            mChoiceOneButton.setText(String.valueOf(choiceOneValue));
            mChoiceTwoButton.setText(String.valueOf(choiceTwoValue));
            mChoiceThreeButton.setText(String.valueOf(choiceThreeValue));
            mChoiceFourButton.setText(String.valueOf(choiceFourValue));

        } else if (whichChoiceisAnswer == 3) {
            choiceThreeValue = getAnswer();

            //answer is now choice 3
            int b1; //choice1
            int b2; //choice2
            int b3; // choice4

            b1 = rand.nextInt(6);
            b2 = rand.nextInt(6);

            while (b1 == b2) {
                b2 = rand.nextInt(6);
            }

            b3 = rand.nextInt(6);

            while (b3 == b1 || b3 == b2) {
                b3 = rand.nextInt(6);
            }


            choiceOneValue = getAnswer() + getNormalizedValue(b1);
            choiceTwoValue = getAnswer() + getNormalizedValue(b2);
            choiceFourValue = getAnswer() + getNormalizedValue(b3);

            mChoiceOneButton.setText(String.valueOf(choiceOneValue));
            mChoiceTwoButton.setText(String.valueOf(choiceTwoValue));
            mChoiceThreeButton.setText(String.valueOf(choiceThreeValue));
            mChoiceFourButton.setText(String.valueOf(choiceFourValue));

        } else if (whichChoiceisAnswer == 4) {
            choiceFourValue = getAnswer();

            //answer is now choice 4
            int b1; //choice1
            int b2; //choice2
            int b3; // choice3

            b1 = rand.nextInt(6);
            b2 = rand.nextInt(6);

            while (b1 == b2) {
                b2 = rand.nextInt(6);
            }

            b3 = rand.nextInt(6);

            while (b3 == b1 || b3 == b2) {
                b3 = rand.nextInt(6);
            }

            choiceOneValue = getAnswer() + getNormalizedValue(b1);
            choiceTwoValue = getAnswer() + getNormalizedValue(b2);
            choiceThreeValue = getAnswer() + getNormalizedValue(b3);

            mChoiceOneButton.setText(String.valueOf(choiceOneValue));
            mChoiceTwoButton.setText(String.valueOf(choiceTwoValue));
            mChoiceThreeButton.setText(String.valueOf(choiceThreeValue));
            mChoiceFourButton.setText(String.valueOf(choiceFourValue));


        }

        // For answers below 3, the four buttons get the fixed values 0, 3, 2 and 1. Sums are at
        // least 2 and differences at least 0, so the answer is 0, 1 or 2 and appears in the set;
        // answer 1 makes the fourth button correct.
        if (getAnswer() < 3) {
            choiceOneValue = 0;
            choiceTwoValue = 3;
            choiceThreeValue = 2;
            choiceFourValue = 1;

            mChoiceOneButton.setText(String.valueOf(choiceOneValue));
            mChoiceTwoButton.setText(String.valueOf(choiceTwoValue));
            mChoiceThreeButton.setText(String.valueOf(choiceThreeValue));
            mChoiceFourButton.setText(String.valueOf(choiceFourValue));

        }

        // Restores each button's own image and enables it again, undoing the crosses and disabling
        // left by wrong taps on the previous question.
        mChoiceOneButton.setBackgroundResource(R.mipmap.green1);
        mChoiceOneButton.setEnabled(true);
        mChoiceTwoButton.setBackgroundResource(R.mipmap.yellow1);
        mChoiceTwoButton.setEnabled(true);
        mChoiceThreeButton.setBackgroundResource(R.mipmap.pink1);
        mChoiceThreeButton.setEnabled(true);
        mChoiceFourButton.setBackgroundResource(R.mipmap.blue1);
        mChoiceFourButton.setEnabled(true);


    }

    /**
     * The question must come first: createChoices calls getAnswer, which depends on the new
     * operands and lastOp.
     */
    public void askQuestion() {
        createQuestion();
        createChoices();
    }

    public void initMainBackground(){

    }

    public void initHeader(){

    }

    public void initGame(Integer difficulty){

    }

    /**
     * Opens the same plain dialog as MenuItemClick, from a view click.
     */
    public void clickTool(View view) {

        Integer dlgLayout = R.layout.layout_custom_dialog;
        Double w = scrWidth * 0.75;
        Double h = scrHeight * 0.90;
        showAlert(dlgLayout, w.intValue(), h.intValue());

    }

    /**
     * Leaves out the manufacturer when the model already starts with it, ignoring case: maker
     * "maker" with model "Maker M1" gives "Maker M1", while model "M1" gives "Maker M1".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Null or empty input gives an empty string; only the first character is upper-cased, and the
     * rest is kept as it is.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
                } else {
                    return Character.toUpperCase(first) + s.substring(1);
                }
            }

        /**
         * Opens the store app's page first and falls back to the store web page when no activity
         * handles the market URI.
         */
        public void rateApp() {
            try {
                Intent rateIntent = rateIntentForUrl("market://details");
                startActivity(rateIntent);
            } catch (ActivityNotFoundException e) {
                Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
                startActivity(rateIntent);
            }
        }

        /**
         * Appends the package name as the id query. NO_HISTORY keeps the store screen out of the
         * back stack; MULTIPLE_TASK together with NEW_DOCUMENT (or CLEAR_WHEN_TASK_RESET below
         * Lollipop) opens it in a separate task.
         */
        private Intent rateIntentForUrl(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
            int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            } else {
                flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
            }
            intent.addFlags(flags);
            return intent;
        }

        /**
         * Close raises rate_ask_counter by one, which lengthens the wait onCreate checks, and sets
         * "show_rate" to false when the checkbox is ticked so the prompt stops. Rate marks the app
         * as rated before opening the store, so onCreate skips the prompt after that.
         */
        public void showRateDialogForRate(final Context context, Integer width, Integer height) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            final View alertLayout = inflater.inflate(R.layout.layout_custom_rate, null);

            final AlertDialog.Builder alert = new AlertDialog.Builder(context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            alert.setTitle(R.string.ratetheapp);
            alert.setView(alertLayout);
            alert.setCancelable(false);
            alert.setNegativeButton(R.string.Close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences prefs = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                    int rateask = prefs.getInt("rate_ask_counter", 1);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Looked up in the listener, so the checkbox state is read at the moment Close
                    // is pressed.
                    CheckBox dontShowCB = alertLayout.findViewById(R.id.cBDNS);

                    if (dontShowCB.isChecked()) {
                        editor.putBoolean("show_rate", false);
                    }
                    editor.putInt("rate_ask_counter", rateask + 1);
                    editor.apply();

                }
            });
            alert.setPositiveButton(R.string.Rate, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    SharedPreferences.Editor editor = context.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                    editor.putBoolean("rated", true);
                    editor.apply();

                    rateApp();
                }
            });

            AlertDialog dialog = alert.create();
            dialog.show();

        }


}
