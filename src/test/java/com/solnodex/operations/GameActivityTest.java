/*
 * Drives GameActivity under Robolectric from outside. Each test stores a stage on Globals, builds
 * the activity, and then acts through real touch events, clicks, menu actions and lifecycle calls.
 * It checks the views, the activity's package-visible lists and the default SharedPreferences. The
 * drag helpers turn a box index and slot into screen coordinates from the outer frame and the
 * first box's size, so they must match the grid the game lays out. solve plays a whole board by
 * trial, and the win, record and restart tests build on it. Best times sit under "rec" plus the
 * stage, with an "s" suffix for games where the target was shown.
 */
package com.solnodex.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Box index 0 to 3 maps to its view id, in the same order as boxoperations, boxalabels and
     * boxblabels.
     */
    static final int[] BOXES = {R.id.box1, R.id.box2, R.id.box3, R.id.box4};
    /**
     * The expected multi-line texts are joined with the JVM's line separator.
     */
    static final String LINE = System.lineSeparator();
    /**
     * ORDERS[n] lists every permutation of n slot indices: two for pairs, six for triples. Sizes 0
     * and 1 are never asked for, so they are null.
     */
    static final int[][][] ORDERS = {null, null, {{0, 1}, {1, 0}},
            {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}}};

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The game as the app starts it: the stage is set on Globals, then GameActivity starts. */
    private static ActivityController<GameActivity> start(int stage) {
        ((Globals) RuntimeEnvironment.getApplication()).setStage(stage);
        // setup() takes the activity through create, start, resume and visible, so the board is
        // laid out before any touch.
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    private static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static void advance(int seconds) {
        // Moves the simulated clock that SystemClock.elapsedRealtime reads, and so the timer,
        // without any real waiting.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
    }

    private static boolean touch(View view, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        boolean handled = view.dispatchTouchEvent(event);
        // The event is recycled only after dispatch has returned.
        event.recycle();
        return handled;
    }

    /**
     * Drags circle i and lets go so that the drop point, which the game takes half a circle above
     * the finger, is x, y. Returns whether the circle took the touch.
     */
    private static boolean drag(GameActivity game, int i, int x, int y) {
        TextView circle = game.circlelist.get(i);
        int lift = game.radii.get(i) / 2;
        // The down lands on the circle's own top-left corner. A false return means the circle
        // refused the touch, which the tests expect after a win.
        if (!touch(circle, MotionEvent.ACTION_DOWN, Math.round(circle.getX()), Math.round(circle.getY())))
            return false;
        // The finger goes lift pixels below the wanted point, which cancels the half-circle rise
        // that the game adds.
        touch(circle, MotionEvent.ACTION_MOVE, x, y + lift);
        touch(circle, MotionEvent.ACTION_MOVE, x, y + lift);
        touch(circle, MotionEvent.ACTION_UP, x, y + lift);
        return true;
    }

    /** Drops circle i in slot k of box j: two slots for a basic operation, three for the others. */
    private static void drop(GameActivity game, int i, int j, int k) {
        View frame = game.findViewById(R.id.outerframe);
        View box = game.findViewById(R.id.box1);
        // Operation codes below 4 have two slots and every other code has three, the same split
        // that solve and the operation test use.
        int slots = game.boxoperations.get(j) < 4 ? 2 : 3;
        int w = box.getWidth();
        int h = box.getHeight();
        // Boxes form a 2-by-2 grid from the frame's corner, each the size of box1: j % 2 is the
        // column and j / 2 the row. The slot centre is at (2k+1)/(2·slots) of the width. With w =
        // 300 and three slots, k = 1 falls at 300·3/6 = 150; with two slots, k = 0 falls at 300/4
        // = 75.
        drag(game, i, Math.round(frame.getX()) + j % 2 * w + w * (2 * k + 1) / (2 * slots),
                Math.round(frame.getY()) + j / 2 * h + h / 2);
    }

    private static void dropInTopbox(GameActivity game, int i) {
        View topbox = game.findViewById(R.id.topbox);
        drag(game, i, Math.round(topbox.getX()) + topbox.getWidth() / 2, Math.round(topbox.getY()) + topbox.getHeight() / 2);
    }

    /**
     * Plays the board to a win with drags alone. The game draws its values group by group: a pair
     * for each basic operation first, then a triple for each other operation in rising operation
     * code. Each group is tried in every order in the boxes that could take it, until the box
     * shows the target; a wrong order goes back to the topbox. Pairs try ÷ first and + last, since
     * a ÷ pair of 1 and the target would also fill the × box that the × pair needs.
     */
    static void solve(GameActivity game) {
        // Box indices are split by slot count, since pairs and triples are drawn and placed
        // separately.
        List<Integer> basic = new ArrayList<>();
        List<Integer> others = new ArrayList<>();
        for (int j = 0; j < 4; j++)
            (game.boxoperations.get(j) < 4 ? basic : others).add(j);
        // Reverse code order puts the pair boxes in the order the doc comment asks for.
        basic.sort(Comparator.comparing(game.boxoperations::get, Comparator.reverseOrder()));
        others.sort(Comparator.comparing(game.boxoperations::get));
        // next is the index of the current group's first value; it advances by the group size.
        int next = 0;
        // A pair may go in any basic box still open, and place removes the box it fills.
        for (int pairs = basic.size(); pairs > 0; pairs--, next += 2)
            assertTrue(place(game, next, 2, basic));
        for (int box : others) {
            // Each triple is tried only in its own box. The list is a fresh ArrayList because
            // place removes from it, and a singleton list would throw on remove.
            assertTrue(place(game, next, 3, new ArrayList<>(Collections.singletonList(box))));
            next += 3;
        }
        // The activity's win field reads 1 once the board is won.
        assertEquals(1, game.win);
    }

    /**
     * Returns true at the first box and order where the box text equals the target. After each
     * failed order, the group goes back to the topbox so every slot is empty again. Two boxes give
     * up to four tries for a pair; a false return leaves the group in the topbox.
     */
    private static boolean place(GameActivity game, int first, int size, List<Integer> boxes) {
        for (int box : boxes) {
            for (int[] order : ORDERS[size]) {
                for (int k = 0; k < size; k++)
                    drop(game, first + order[k], box, k);
                if (text(game, BOXES[box]).equals(String.valueOf(game.target))) {
                    // The cast makes remove drop the box value rather than the element at that
                    // index.
                    boxes.remove((Integer) box);
                    return true;
                }
                for (int k = 0; k < size; k++)
                    dropInTopbox(game, first + k);
            }
        }
        return false;
    }

    /** The whole seconds that the timer counts now; the host's own steps take a few milliseconds. */
    private static long seconds(Chronometer timer) {
        // Integer division truncates, so 4.003 s counts as 4.
        return (SystemClock.elapsedRealtime() - timer.getBase()) / 1000;
    }

    private static String started(GameActivity game) {
        // Reads the next intent that Robolectric recorded from startActivity, which also takes it
        // off the queue.
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    // Job: the board of each stage.
    @Test
    public void boardOfEachStageStartsSortedWithEmptyBoxesTimerAndBestTime() {
        // Only stage 2 has a best time, so only stage 2 should show recordtime, and the others the
        // dashes.
        prefs().edit().putLong("rec2", 30).commit();
        for (int stage = 1; stage <= 4; stage++) {
            GameActivity game = start(stage).get();
            ViewGroup layout = game.findViewById(R.id.game);
            View topbox = game.findViewById(R.id.topbox);
            List<TextView> circles = new ArrayList<>();
            // circlelist may hold nulls, which are skipped. Every real circle must be a child of
            // the game layout and lie within the topbox vertically.
            for (TextView circle : game.circlelist) {
                if (circle != null) {
                    assertSame(layout, circle.getParent());
                    assertTrue(circle.getY() >= topbox.getY() && circle.getY() + circle.getHeight() <= topbox.getY() + topbox.getHeight());
                    circles.add(circle);
                }
            }
            // Stage n draws 7+n values: 8 for easy, up to 11 for genius.
            assertEquals(7 + stage, circles.size());
            // Read by row and then by column, the numbers must never decrease.
            circles.sort(Comparator.comparing(TextView::getY).thenComparing(TextView::getX));
            for (int i = 1; i < circles.size(); i++)
                assertTrue(Integer.parseInt(circles.get(i - 1).getText().toString()) <= Integer.parseInt(circles.get(i).getText().toString()));
            List<String> texts = new ArrayList<>();
            for (int i = 0; i < layout.getChildCount(); i++)
                if (layout.getChildAt(i) instanceof TextView)
                    texts.add(((TextView) layout.getChildAt(i)).getText().toString());
            for (int j = 0; j < 4; j++) {
                assertEquals("0", text(game, BOXES[j]));
                assertTrue(texts.contains(game.boxalabels.get(j)));
                // The string "null" stands for a box that has no second label.
                assertTrue(game.boxblabels.get(j).equals("null") || texts.contains(game.boxblabels.get(j)));
            }
            assertTrue(game.target >= 4);
            // Until Show Target is tapped, the box reads "Show" over "Target".
            assertEquals("Show" + LINE + "Target", text(game, R.id.targetbox));
            Chronometer timer = game.findViewById(R.id.timer);
            assertEquals(0, seconds(timer));
            View recordtime = game.findViewById(R.id.recordtime);
            View recorddefault = game.findViewById(R.id.recorddefault);
            if (stage == 2) {
                assertTrue(text(game, R.id.recordtime).contains("00:30"));
                assertEquals(1f, recordtime.getAlpha(), 0);
                assertEquals(0f, recorddefault.getAlpha(), 0);
            } else {
                assertEquals("Best" + LINE + "--", text(game, R.id.recorddefault));
                assertEquals(0f, recordtime.getAlpha(), 0);
                assertEquals(1f, recorddefault.getAlpha(), 0);
            }
            assertEquals(1f, layout.getAlpha(), 0);
        }
        // The escapes are the minus sign, the multiplication sign and the division sign.
        List<String> stageOneLabels = Arrays.asList("+", "\u2212", "\u00D7", "\u00F7");
        assertEquals(stageOneLabels, start(1).get().boxalabels);
    }

    // The values that each stage draws bring every box to the one target under its operation.
    @Test
    public void everyStageCanBeWonWithTheValuesItDraws() {
        for (int stage = 1; stage <= 4; stage++) {
            GameActivity game = start(stage).get();
            // solve itself asserts that each group fits and that the game counts a win; here every
            // box must also read the target.
            solve(game);
            for (int box : BOXES)
                assertEquals(String.valueOf(game.target), text(game, box));
        }
    }

    // Job: drag and drop.
    @Test
    public void circlesDragIntoSlotsBetweenBoxesAndBackToTheTopbox() {
        GameActivity game = start(1).get();
        int a = game.valuelist.get(0);
        int b = game.valuelist.get(1);
        int c = game.valuelist.get(2);
        TextView first = game.circlelist.get(0);
        TextView second = game.circlelist.get(1);
        View frame = game.findViewById(R.id.outerframe);

        // Stage one's box1 is +, so a lone value shows as itself. A boxed circle moves to the
        // frame's corner and loses its background.
        drop(game, 0, 0, 0);
        assertEquals(String.valueOf(a), text(game, R.id.box1));
        assertEquals(frame.getX(), first.getX(), 0);
        assertEquals(frame.getY(), first.getY(), 0);
        assertNull(first.getBackground());
        assertEquals(1f, first.getAlpha(), 0);

        float secondX = second.getX();
        float secondY = second.getY();
        // Slot 0 is full, so the drop is refused and circle 1 stays in place.
        drop(game, 1, 0, 0);
        assertEquals("a full slot refuses", String.valueOf(a), text(game, R.id.box1));
        assertEquals(secondX, second.getX(), 0);
        assertEquals(secondY, second.getY(), 0);
        drop(game, 1, 0, 1);
        assertEquals(String.valueOf(a + b), text(game, R.id.box1));

        // Moving circle 0 into box2 empties its old slot, so box1 shows b alone and box2, under −,
        // shows a − c.
        drop(game, 0, 1, 0);
        drop(game, 2, 1, 1);
        assertEquals(String.valueOf(b), text(game, R.id.box1));
        assertEquals(String.valueOf(a - c), text(game, R.id.box2));

        // With its first slot empty, box2 computes 0 − c. Back in the topbox, the circle gets its
        // background again.
        dropInTopbox(game, 0);
        assertEquals(String.valueOf(-c), text(game, R.id.box2));
        View topbox = game.findViewById(R.id.topbox);
        assertTrue(first.getY() > topbox.getY() && first.getY() < topbox.getY() + topbox.getHeight());
        assertNotNull(first.getBackground());

        // This drop lands near the layout's bottom-left corner, outside every box.
        drag(game, 1, 1, game.findViewById(R.id.game).getHeight() - 1);
        assertEquals("a drop outside every box leaves the circle where it was", String.valueOf(b), text(game, R.id.box1));
        drop(game, 0, 0, 0);
        assertEquals(String.valueOf(a + b), text(game, R.id.box1));
    }

    // Every operation code as the box computes it: with all its slots, with the last alone, and
    // with the first alone. Empty slots count as 0 in sums and 1 in products and quotients.
    @Test
    public void everyOperationComputesItsBoxWithEmptySlotsIncluded() {
        GameActivity game = start(4).get();
        // Fixed values make the expected results plain numbers: 12, 4 and 2 in slots 0, 1 and 2.
        game.valuelist.set(0, 12);
        game.valuelist.set(1, 4);
        game.valuelist.set(2, 2);
        // Codes 0 to 3 use 12 and 4: 12+4 = 16, 12−4 = 8, 12×4 = 48 and 12÷4 = 3. Code 4 gives
        // 12+4+2 = 18 and code 5 gives 12−4−2 = 6.
        int[] full = {16, 8, 48, 3, 18, 6, 14, 50, 5, 46, 4, 1, 10, 24, 1, 24, 72, 6, 2, 6, 10, 4, 8};
        // With only the last value, code 1 gives 0−4 = −4, code 2 gives 1×4 = 4 and code 3 gives
        // 1÷4, which truncates to 0. Code 4 gives 0+0+2 = 2.
        int[] lastAlone = {4, -4, 4, 0, 2, -2, -2, 2, 2, -2, -2, -2, 0, 0, 0, -2, 2, 0, 0, -2, 2, 0, 0};
        for (int code = 0; code <= 22; code++) {
            // Only the code changes, and the box text is checked only after the drops that follow.
            game.boxoperations.set(0, code);
            int slots = code < 4 ? 2 : 3;
            for (int k = 0; k < slots; k++)
                drop(game, k, 0, k);
            assertEquals("code " + code, String.valueOf(full[code]), text(game, R.id.box1));
            for (int k = 0; k < slots - 1; k++)
                dropInTopbox(game, k);
            assertEquals("code " + code, String.valueOf(lastAlone[code]), text(game, R.id.box1));
            // An empty box reads "0" whatever its code.
            dropInTopbox(game, slots - 1);
            assertEquals("0", text(game, R.id.box1));
            drop(game, 0, 0, 0);
            // With only the first value, every code leaves 12, since 12−0 = 12 and 12÷1 = 12.
            assertEquals("code " + code, "12", text(game, R.id.box1));
            dropInTopbox(game, 0);
        }
    }

    // Job: the win.
    @Test
    public void winStopsTheGameShowsTheTimeAndSavesTheBestTime() {
        GameActivity game = start(1).get();
        // The drops take no simulated time, so the win time is exactly 7 s.
        advance(7);
        solve(game);
        assertEquals("7 Seconds" + LINE + LINE + "New Record!", text(game, R.id.texthold));
        assertEquals(7, prefs().getLong("rec1", 0));
        // A hidden-target win writes only rec1; rec1s stays absent.
        assertEquals(0, prefs().getLong("rec1s", 0));
        assertEquals("New Game", text(game, R.id.newgame));
        assertEquals(1f, game.findViewById(R.id.newgame).getAlpha(), 0);
        assertEquals(0f, game.findViewById(R.id.timer).getAlpha(), 0);
        assertEquals(0f, game.findViewById(R.id.targetbox).getAlpha(), 0);
        // After the win the circle refuses the down, and box1 keeps the target.
        assertFalse("touches do nothing after a win", drag(game, 0, 1, 1));
        assertEquals(String.valueOf(game.target), text(game, R.id.box1));
    }

    // A slower win keeps the old best time; a faster one replaces it.
    @Test
    public void onlyAFasterWinReplacesTheBestTime() {
        // 7 s is slower than the stored 5, so the record stays and no "New Record!" line appears.
        prefs().edit().putLong("rec1", 5).commit();
        GameActivity slower = start(1).get();
        advance(7);
        solve(slower);
        assertEquals("7 Seconds", text(slower, R.id.texthold));
        assertEquals(5, prefs().getLong("rec1", 0));

        // 7 s beats the stored 9 and replaces it.
        prefs().edit().putLong("rec1", 9).commit();
        GameActivity faster = start(1).get();
        advance(7);
        solve(faster);
        assertEquals("7 Seconds" + LINE + LINE + "New Record!", text(faster, R.id.texthold));
        assertEquals(7, prefs().getLong("rec1", 0));
    }

    // Job: Show Target.
    @Test
    public void showTargetShowsTheNumberAndCountsForTheTargetShownRecord() {
        prefs().edit().putLong("rec1", 30).putLong("rec1s", 5).commit();
        GameActivity game = start(1).get();
        assertTrue(text(game, R.id.recordtime).contains("00:30"));
        // Tapping the target switches the shown best from the hidden record (30) to the shown one
        // (5).
        assertTrue(game.findViewById(R.id.targetbox).performClick());
        assertEquals(String.valueOf(game.target), text(game, R.id.targetbox));
        assertTrue(text(game, R.id.recordtime).contains("00:05"));
        advance(8);
        solve(game);
        // Once the target has been shown, the win counts only toward rec1s. 8 s loses to 5, and
        // rec1 stays at 30 even though 8 is faster.
        assertEquals("8 Seconds", text(game, R.id.texthold));
        assertEquals(30, prefs().getLong("rec1", 0));
        assertEquals(5, prefs().getLong("rec1s", 0));

        // Stage 2 has only a hidden record, so after the tap there is no shown best and the dashes
        // appear.
        prefs().edit().putLong("rec2", 30).commit();
        GameActivity unrecorded = start(2).get();
        unrecorded.findViewById(R.id.targetbox).performClick();
        assertEquals(0f, unrecorded.findViewById(R.id.recordtime).getAlpha(), 0);
        assertEquals(1f, unrecorded.findViewById(R.id.recorddefault).getAlpha(), 0);
        advance(3);
        solve(unrecorded);
        // The first shown-target win stores 3 under rec2s and leaves rec2 alone.
        assertEquals(3, prefs().getLong("rec2s", 0));
        assertEquals(30, prefs().getLong("rec2", 0));
    }

    // Job: new game after a win.
    @Test
    public void newGameAfterAWinRestartsTheSameStage() {
        GameActivity game = start(3).get();
        solve(game);
        assertTrue(game.findViewById(R.id.newgame).performClick());
        assertEquals(GameActivity.class.getName(), started(game));
        assertTrue(game.isFinishing());
        // The stage on Globals is unchanged, so the new game runs stage 3 again.
        assertEquals(3, ((Globals) game.getApplication()).getStage());
    }

    // Job: the difficulty menu.
    @Test
    public void menuItemsRestartTheGameAtTheirStage() {
        int[] items = {R.id.easytool, R.id.intertool, R.id.hardtool, R.id.gentool};
        for (int i = 0; i < 4; i++) {
            // Each game starts at a stage other than the item's own, so the check proves that the
            // item sets its stage: easy to genius give 1 to 4.
            GameActivity game = start(4 - i).get();
            Toolbar toolbar = game.findViewById(R.id.my_toolbar);
            assertTrue(toolbar.getMenu().performIdentifierAction(items[i], 0));
            assertEquals(i + 1, ((Globals) game.getApplication()).getStage());
            assertEquals(GameActivity.class.getName(), started(game));
            assertTrue(game.isFinishing());
        }
    }

    // Job: the toolbar on a background tap.
    @Test
    public void backgroundTapShowsThenHidesToolbar() {
        GameActivity game = start(1).get();
        View toolbar = game.findViewById(R.id.my_toolbar);
        // The toolbar starts hidden, and each background tap toggles it.
        assertEquals(View.GONE, toolbar.getVisibility());
        game.findViewById(R.id.game).performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals("DIFFICULTY", game.getSupportActionBar().getTitle());
        game.findViewById(R.id.game).performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    // Job: back asks before quitting.
    @Test
    public void backAsksAndOnlyYesQuitsToOpening() {
        GameActivity game = start(1).get();
        game.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit Game", shadowOf(dialog).getTitle().toString());
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work posted by the button. After No, nothing starts and
        // the activity stays.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());

        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Opening.class.getName(), started(game));
        assertTrue(game.isFinishing());
    }

    // Job: time away is not counted.
    @Test
    public void pausedTimeIsNotCounted() {
        ActivityController<GameActivity> controller = start(1);
        advance(5);
        controller.pause().stop();
        // The 60 s pass while the activity is stopped, and the timer must still read 5.
        advance(60);
        controller.restart().start().resume();
        Chronometer timer = controller.get().findViewById(R.id.timer);
        assertEquals(5, seconds(timer));
    }

    // Job: recreation brings the game back as it was.
    @Test
    public void recreationKeepsValuesLabelsTargetSlotsColoursAndTime() {
        prefs().edit().putLong("rec2", 30).putLong("rec2s", 5).commit();
        ActivityController<GameActivity> controller = start(2);
        GameActivity game = controller.get();
        // Circle 0 goes into box1 slot 0 and circle 1 into box4 slot 1. The target is shown and 4
        // s pass, so slots, colours, target and time are all set before the recreation.
        drop(game, 0, 0, 0);
        drop(game, 1, 3, 1);
        game.findViewById(R.id.targetbox).performClick();
        advance(4);
        // The values are copied so the later comparison does not read the old activity's lists.
        List<Integer> values = new ArrayList<>(game.valuelist);
        List<String> labels = new ArrayList<>(game.boxalabels);
        labels.addAll(game.boxblabels);
        List<Integer> operations = new ArrayList<>(game.boxoperations);
        List<Integer> colours = new ArrayList<>(game.colorpicker);
        List<Integer> slots = new ArrayList<>(game.boxvalues);
        List<String> boxes = new ArrayList<>();
        for (int box : BOXES)
            boxes.add(text(game, box));

        // recreate runs the save and restore cycle into a new instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity again = controller.get();
        assertEquals(values, again.valuelist);
        assertEquals(labels.subList(0, 4), again.boxalabels);
        assertEquals(labels.subList(4, 8), again.boxblabels);
        assertEquals(operations, again.boxoperations);
        assertEquals(colours, again.colorpicker);
        assertEquals(slots, again.boxvalues);
        assertEquals(String.valueOf(game.target), text(again, R.id.targetbox));
        assertTrue("the target-shown best time", text(again, R.id.recordtime).contains("00:05"));
        for (int j = 0; j < 4; j++)
            assertEquals(boxes.get(j), text(again, BOXES[j]));
        Chronometer timer = again.findViewById(R.id.timer);
        assertEquals(4, seconds(timer));
        TextView boxed = again.circlelist.get(0);
        View frame = again.findViewById(R.id.outerframe);
        // After restoration a boxed circle sits 5 px above and to the left of the frame's corner.
        assertEquals(frame.getX() - 5, boxed.getX(), 0);
        assertEquals(frame.getY() - 5, boxed.getY(), 0);
        // A boxed circle takes the colors2 colour at its colorpicker index as its text colour.
        int pastel = ContextCompat.getColor(again, again.colors2.get(again.colorpicker.get(0)));
        assertEquals(pastel, boxed.getCurrentTextColor());
        // Circle 2 is still in the topbox, so it keeps the colors drawable at its colour index.
        assertEquals((int) again.colors.get(colours.get(2)), shadowOf(again.circlelist.get(2).getBackground()).getCreatedFromResId());

        drop(again, 2, 0, 0);
        assertEquals("the restored slot is still full", boxes.get(0), text(again, R.id.box1));
        // Boxes 1 and 4 hold one circle each, so the counts add to 2 and the refused drop added
        // none.
        assertEquals(2, (int) again.boxcurrentcount.get(0) + again.boxcurrentcount.get(3));
    }

    // Job: a won game comes back won after a rotation.
    @Test
    public void rotationKeepsAWonGame() {
        ActivityController<GameActivity> controller = start(1);
        solve(controller.get());
        String result = text(controller.get(), R.id.texthold);

        // The "+land" qualifier turns the configuration to landscape before the recreation.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity again = controller.get();
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, again.getResources().getConfiguration().orientation);
        assertEquals(result, text(again, R.id.texthold));
        assertEquals("New Game", text(again, R.id.newgame));
        assertEquals(1f, again.findViewById(R.id.newgame).getAlpha(), 0);
        assertEquals(0f, again.findViewById(R.id.timer).getAlpha(), 0);
        assertFalse("touches do nothing after a win", drag(again, 0, 1, 1));
        assertTrue(again.findViewById(R.id.newgame).performClick());
        assertEquals(GameActivity.class.getName(), started(again));
    }
}
