/*
 * Plays MainActivity's timed sum game under Robolectric: choosing a game, answering, scoring with
 * speed and timer bonuses, the penalty for a wrong answer, the level-up, the high-score table and
 * the sound toggle. Each step reads the problem from its text view with PROBLEM, works the result
 * out here, and clicks the choice button that does or doesn't hold it. Time moves only when the
 * main looper is idled, so click runs posted work at once and wait advances the clock by whole
 * seconds, which drives the countdown and the end of a round. Each media player the activity
 * creates is recorded through the create listener set in setUp, so sound checks read the players'
 * states.
 */
package com.pelrovan.tesla.mathfun;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Matches problem text such as "7+5= ?" with the operands in groups 1 and 3 and the sign in
     * group 2; matches() needs the whole text to fit.
     */
    private static final Pattern PROBLEM = Pattern.compile("(\\d+)([+-])(\\d+)= \\?");
    /**
     * CHOICES and WRONG_ART line up by index: each button's wrong-answer art sits at that button's
     * position.
     */
    private static final int[] CHOICES = {R.id.choiceOneButton, R.id.choiceTwoButton, R.id.choiceThreeButton, R.id.choiceFourButton};
    private static final int[] WRONG_ART = {R.mipmap.greenx, R.mipmap.yellowx, R.mipmap.pinkx, R.mipmap.bluex};
    private static final int[] GAMES = {R.id.gameOneButton, R.id.gameTwoButton, R.id.gameThreeButton};
    /**
     * The high-score rows and the start-again button, all hidden again by start again.
     */
    private static final int[] TABLE = {R.id.wellDoneButton, R.id.wellDoneButton2, R.id.wellDoneButton3,
            R.id.wellDoneButton4, R.id.wellDoneButton5, R.id.wellDoneButton6, R.id.startAgainButton};

    /**
     * Filled by the create listener; JUnit builds a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() {
        // The host's media decoder stands in for the device's: it is told the two raw sounds.
        for (int sound : new int[] {R.raw.laser, R.raw.warn}) {
            // MediaInfo gives each sound a 200 ms length and no preparation delay, so a started
            // player finishes within the one-second wait in the sound test.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pelrovan.tesla.mathfun/" + sound),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = LaunchTest.launch();
    }

    @Test
    public void eachRoundAsksItsSumWithExactlyOneRightChoice() {
        String[] signs = {"+", "-", "+-"};
        for (int game = 0; game < 3; game++) {
            // A fresh launch per game keeps score, timer and level from carrying over.
            activity = LaunchTest.launch();
            click(GAMES[game]);
            for (int id : GAMES) {
                assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
            }
            Set<String> seen = new HashSet<>();
            for (int question = 0; question < 30; question++) {
                Matcher problem = problem();
                seen.add(problem.group(2));
                int result = result(problem);
                // Subtraction is expected never to go below zero.
                assertTrue(result >= 0);
                Set<Integer> values = new HashSet<>();
                for (int id : CHOICES) {
                    assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
                    values.add(Integer.parseInt(text(id)));
                }
                // Four different values, so no two buttons show the same number.
                assertEquals(4, values.size());
                // A result of 0, 1 or 2 leaves room for no other non-negative set than 0 to 3.
                if (result < 3) {
                    assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3)), values);
                }
                click(choice(true));
            }
            // Game one asks only +, game two only - and game three both, so the count of signs
            // seen must equal the length of that game's sign string and any seen sign must appear
            // in it.
            assertEquals(signs[game].length(), seen.size());
            assertTrue(signs[game].contains(seen.iterator().next()));
        }
    }

    @Test
    public void wrongAnswerCostsThreeSecondsAndRightOneScoresAndAsksAgain() {
        click(R.id.gameOneButton);
        // The wrong button is picked before the click, while the timer still shows the current
        // value.
        int wrong = choice(false);
        int shown = Integer.parseInt(text(R.id.timerTextView));
        click(wrong);
        assertEquals("0", text(R.id.scoreTextView));
        // The countdown restarts at whole seconds; its first tick, a moment later, shows one less.
        assertEquals(String.valueOf(shown - 3 - 1), text(R.id.timerTextView));
        // A wrong button stays disabled until the next question.
        assertFalse(activity.findViewById(wrong).isEnabled());
        int index = 0;
        while (CHOICES[index] != wrong) {
            index++;
        }
        // The wrong button's background must come from the art at its own index.
        assertEquals(WRONG_ART[index], shadowOf(activity.findViewById(wrong).getBackground()).getCreatedFromResId());
        assertEquals(R.raw.warn, played());

        // Three seconds have passed since the question was asked: no speed bonus.
        click(choice(true));
        // 10 is the base score of a right answer with no speed bonus.
        assertEquals("10", text(R.id.scoreTextView));
        assertEquals(R.raw.laser, played());
        for (int id : CHOICES) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }

    @Test
    public void speedAndTimerBonusesFollowTheAnswerTime() {
        // Indexed by seconds waited: answering after 0, 1, 2 or 3 seconds scores 50, 40, 30 or 10
        // and adds 3, 2, 1 or 0 seconds to the timer.
        int[] scores = {50, 40, 30, 10};
        int[] timerBonuses = {3, 2, 1, 0};
        for (int seconds = 0; seconds < 4; seconds++) {
            activity = LaunchTest.launch();
            // performClick without idling keeps the timer at 60 for the no-wait case.
            activity.findViewById(R.id.gameOneButton).performClick();
            if (seconds > 0) {
                wait(seconds);
            }
            assertEquals(String.valueOf(60 - seconds), text(R.id.timerTextView));
            click(choice(true));
            assertEquals(String.valueOf(scores[seconds]), text(R.id.scoreTextView));
            // After one second, for example, the timer reads 59, the answer adds 2 and the first
            // tick takes 1, so 60 is expected.
            assertEquals(String.valueOf(60 - seconds + timerBonuses[seconds] - 1), text(R.id.timerTextView));
        }
        // The next question is timed from the restarted countdown, so a quick answer after a bonus earns its own.
        activity = LaunchTest.launch();
        activity.findViewById(R.id.gameOneButton).performClick();
        click(choice(true));
        click(choice(true));
        // 90 splits as 50 for the instant first answer plus 40 for the second.
        assertEquals("90", text(R.id.scoreTextView));
    }

    @Test
    public void levelTwoAsksOperandsUpToNineteenPastThousandPoints() {
        click(R.id.gameOneButton);
        // Up to 1000 points, both operands stay single digits.
        while (Integer.parseInt(text(R.id.scoreTextView)) <= 1000) {
            Matcher problem = problem();
            assertTrue(Integer.parseInt(problem.group(1)) <= 9 && Integer.parseInt(problem.group(3)) <= 9);
            click(choice(true));
        }
        int largest = 0;
        for (int question = 0; question < 30; question++) {
            Matcher problem = problem();
            largest = Math.max(largest, Math.max(Integer.parseInt(problem.group(1)), Integer.parseInt(problem.group(3))));
            click(choice(true));
        }
        // After the level-up, at least one operand in thirty questions is above 9 and none is
        // above 19.
        assertTrue(largest > 9 && largest <= 19);
    }

    @Test
    public void highScoreAsksANameStoresItAndTheNextLaunchReadsItBack() {
        scoreFiftyAndEndRound();
        for (int id : CHOICES) {
            // Once the round ends, the choice buttons hide while the name dialog is up.
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        nameTheHighScore("Ada");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startAgainButton).getVisibility());
        assertTrue(text(R.id.wellDoneButton2).startsWith("1.   Ada"));
        SharedPreferences prefs = activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0);
        // Each rank keeps its name and score under keys that end in the rank number.
        assertEquals("Ada", prefs.getString("high_score_name1", ""));
        assertEquals(50, prefs.getInt("high_score1", 0));

        // A score of 0 shows the table at once; it holds what the last launch stored.
        activity = LaunchTest.launch();
        endRoundWithoutScore();
        // The only dialog is the one from the earlier launch, so a score of 0 asks for no name.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wellDoneButton).getVisibility());
        assertTrue(text(R.id.wellDoneButton2).startsWith("1.   Ada"));
    }

    @Test
    public void closingTheScreenMidRoundStopsItsCountdown() {
        ActivityController<MainActivity> controller = LaunchTest.start();
        activity = controller.get();
        activity.findViewById(R.id.gameOneButton).performClick();
        click(choice(true));
        controller.pause().stop().destroy();
        wait(70);
        // No dialog ever shows, so the round's end never came after the activity was destroyed.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newScoreReplacesTheLowestAndRowsArePadded() {
        SharedPreferences.Editor editor = activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0).edit();
        String[] names = {"Bo", "Carmen", "Dimitrios12", "Eve", "Fay"};
        // The stored scores are out of order; the table is expected sorted high to low.
        int[] scores = {500, 40, 1200, 30, 20};
        for (int rank = 1; rank <= 5; rank++) {
            editor.putString("high_score_name" + rank, names[rank - 1]).putInt("high_score" + rank, scores[rank - 1]);
        }
        editor.commit();
        activity = LaunchTest.launch();
        scoreFiftyAndEndRound();
        // 50 beats only the lowest stored score, 20, which drops out of the table.
        nameTheHighScore("Ada");
        // The spaces between name and score vary by name, and a name this long leaves none before
        // its score.
        assertEquals("1.   Dimitrios121200", text(R.id.wellDoneButton2));
        assertEquals("2.   Bo                  500", text(R.id.wellDoneButton3));
        assertEquals("3.   Ada                  50", text(R.id.wellDoneButton4));
        assertEquals("4.   Carmen            40", text(R.id.wellDoneButton5));
        assertEquals("5.   Eve                  30", text(R.id.wellDoneButton6));
        SharedPreferences prefs = activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0);
        assertEquals("Ada", prefs.getString("high_score_name3", ""));
        // Rank five now holds 30, which was rank four's score before the insert.
        assertEquals(30, prefs.getInt("high_score5", 0));
    }

    @Test
    public void startAgainHidesTheTableAndResets() {
        endRoundWithoutScore();
        click(R.id.startAgainButton);
        for (int id : TABLE) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        for (int id : GAMES) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals("0", text(R.id.scoreTextView));
        // Start again resets the score and restores the full 60 seconds.
        assertEquals("60", text(R.id.timerTextView));
    }

    @Test
    public void soundButtonSwitchesArtAndSilencesAnswers() {
        click(R.id.soundButton);
        assertEquals(R.mipmap.soundoff1, shadowOf(activity.findViewById(R.id.soundButton).getBackground()).getCreatedFromResId());
        click(R.id.gameOneButton);
        click(choice(true));
        click(choice(false));
        // With the sound off, no player is even created, right or wrong.
        assertTrue(players.isEmpty());
        click(R.id.soundButton);
        assertEquals(R.mipmap.soundon1, shadowOf(activity.findViewById(R.id.soundButton).getBackground()).getCreatedFromResId());
        click(choice(false));
        assertEquals(R.raw.warn, played());
        // Each sound has one player, released once it has played.
        assertEquals(1, players.size());
        // One second is longer than the 200 ms sound, so the player has finished and been
        // released.
        wait(1);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** Answers the first question at once, which is worth 50, and lets the round run out. */
    private void scoreFiftyAndEndRound() {
        activity.findViewById(R.id.gameOneButton).performClick();
        click(choice(true));
        // Seventy seconds is longer than the 60-second countdown, so the round ends.
        wait(70);
    }

    private void nameTheHighScore(String name) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.editName)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void endRoundWithoutScore() {
        click(R.id.gameOneButton);
        wait(70);
    }

    /** The raw sound of the player started last; a player is released once it has played. */
    private int played() {
        // Searching from the newest finds the player started last, whether it is still playing or
        // already released.
        for (int i = players.size() - 1; i >= 0; i--) {
            ShadowMediaPlayer.State state = players.get(i).getState();
            if (state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.END) {
                return players.get(i).getSourceResId();
            }
        }
        // 0 means no player has started.
        return 0;
    }

    private Matcher problem() {
        Matcher problem = PROBLEM.matcher(text(R.id.problemTextView));
        assertTrue(problem.matches());
        return problem;
    }

    private static int result(Matcher problem) {
        int a = Integer.parseInt(problem.group(1));
        int b = Integer.parseInt(problem.group(3));
        // The pattern only lets + or - through, so anything other than + is subtraction.
        return problem.group(2).equals("+") ? a + b : a - b;
    }

    /** The one choice that holds the true result, or the first that doesn't. */
    private int choice(boolean right) {
        int result = result(problem());
        List<Integer> found = new ArrayList<>();
        for (int id : CHOICES) {
            // A button is kept when whether it holds the result equals right, so false collects
            // the wrong ones.
            if ((Integer.parseInt(text(id)) == result) == right) {
                found.add(id);
            }
        }
        // Exactly one button holds the result and the other three don't.
        assertEquals(right ? 1 : 3, found.size());
        // With right false, this is the first wrong button in CHOICES order.
        return found.get(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Running the posted work right after the click lets the checks see its effects.
        idle();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static void wait(int seconds) {
        // idleFor advances the looper's clock and runs every task that falls due on the way.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
