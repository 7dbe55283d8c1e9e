/*
 * Checks the Records screen against the default SharedPreferences. Best times are stored in
 * seconds under eight keys, and each one is shown in its own cell as mm:ss, or as "--" when absent
 * or zero. Clear all and each cell ask "Are you sure?" first. Only Yes writes 0 to the affected
 * keys and refreshes the cells, while No leaves prefs and cells alone. Back returns to Opening.
 */
package com.solnodex.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * The four hidden-target keys come first, then the four shown-target keys; CELLS uses the same
     * order.
     */
    static final String[] KEYS = {"rec1", "rec2", "rec3", "rec4", "rec1s", "rec2s", "rec3s", "rec4s"};
    static final int[] CELLS = {R.id.easyhide, R.id.interhide, R.id.hardhide, R.id.genhide,
            R.id.easyshow, R.id.intershow, R.id.hardshow, R.id.genshow};

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores 61, 62, ... 68 seconds under the eight keys and opens Records. */
    private static Records withAllRecords() {
        SharedPreferences.Editor editor = prefs().edit();
        for (int i = 0; i < 8; i++)
            editor.putLong(KEYS[i], 61 + i);
        editor.commit();
        return Robolectric.buildActivity(Records.class).setup().get();
    }

    private static String cell(Records records, int i) {
        return ((TextView) records.findViewById(CELLS[i])).getText().toString();
    }

    /**
     * answer works on whichever confirmation dialog was opened last, then idles the main looper so
     * the click's posted work has run.
     */
    private static void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsEachBestTimeInItsCellOrDashes() {
        // rec1 is 75 s, which shows as 01:15, and rec3s is 5 s, which shows as 00:05. rec2 stored
        // as 0 shows "--", like the keys never written.
        prefs().edit().putLong("rec1", 75).putLong("rec3s", 5).putLong("rec2", 0).commit();
        Records records = Robolectric.buildActivity(Records.class).setup().get();
        assertEquals("Target Hidden", ((TextView) records.findViewById(R.id.blindtarget)).getText().toString());
        assertEquals("Target Shown", ((TextView) records.findViewById(R.id.knowntarget)).getText().toString());
        String[] expected = {"01:15", "--", "--", "--", "--", "--", "00:05", "--"};
        for (int i = 0; i < 8; i++)
            assertEquals(KEYS[i], expected[i], cell(records, i));
        assertEquals(1f, records.findViewById(R.id.recordlayout).getAlpha(), 0);
    }

    @Test
    public void clearAllAsksFirstAndNoKeepsTheRecords() {
        Records records = withAllRecords();
        assertTrue(records.findViewById(R.id.clearall).performClick());
        // No leaves every key and every cell unchanged.
        answer(AlertDialog.BUTTON_NEGATIVE);
        for (int i = 0; i < 8; i++) {
            assertEquals(61 + i, prefs().getLong(KEYS[i], 0));
            assertEquals(String.format("01:%02d", 1 + i), cell(records, i));
        }
        records.findViewById(R.id.clearall).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 8; i++) {
            // A default of -1 proves that each key holds a stored 0 rather than being absent.
            assertEquals(0, prefs().getLong(KEYS[i], -1));
            assertEquals("--", cell(records, i));
        }
    }

    @Test
    public void eachRecordCellClearsOnlyItsOwnRecord() {
        for (int i = 0; i < 8; i++) {
            Records records = withAllRecords();
            assertTrue(records.findViewById(CELLS[i]).performClick());
            answer(AlertDialog.BUTTON_POSITIVE);
            for (int j = 0; j < 8; j++) {
                // Only the tapped cell's key becomes 0; the other seven keep 61+j.
                assertEquals(KEYS[j], i == j ? 0 : 61 + j, prefs().getLong(KEYS[j], -1));
                assertEquals(i == j ? "--" : String.format("01:%02d", 1 + j), cell(records, j));
            }
        }
    }

    @Test
    public void backReturnsToOpening() {
        Records records = Robolectric.buildActivity(Records.class).setup().get();
        // Back from Records starts Opening and finishes Records.
        records.onBackPressed();
        assertEquals(Opening.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        assertTrue(records.isFinishing());
    }
}
