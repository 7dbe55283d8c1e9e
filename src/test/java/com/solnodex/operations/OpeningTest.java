/*
 * Checks the Opening screen under Robolectric, starting it from the launch intent that the
 * manifest yields, as the launcher would. The tests cover the instruction text, the toolbar
 * toggled by background taps, and each difficulty word. Each word must light its own border, store
 * its stage on Globals, start GameActivity and finish Opening. The Records menu item must open
 * Records in the same way.
 */
package com.solnodex.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpeningTest {

    /** Opening as the launcher starts it: the launch intent that the manifest gives. */
    private static Opening launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent must name Opening, which ties these tests to the manifest's launcher
        // entry.
        assertEquals(Opening.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Opening.class, intent).setup().get();
    }

    @Test
    public void startScreenShowsInstructionsWithToolbarHidden() {
        Opening opening = launch();
        String line = System.lineSeparator();
        assertEquals("Move numbers." + line + "Follow order of operations." + line + "Make boxes equal to each other.",
                ((TextView) opening.findViewById(R.id.instructions)).getText().toString());
        assertEquals(1f, opening.findViewById(R.id.opening).getAlpha(), 0);
        // At start both the support action bar and the toolbar view are hidden.
        assertFalse(opening.getSupportActionBar().isShowing());
        assertEquals(View.GONE, opening.findViewById(R.id.my_toolbar).getVisibility());
    }

    @Test
    public void backgroundTapShowsThenHidesToolbar() {
        Opening opening = launch();
        View layout = opening.findViewById(R.id.opening);
        View toolbar = opening.findViewById(R.id.my_toolbar);
        layout.performClick();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The toolbar appears with an animation attached; a second tap hides it again.
        assertTrue(toolbar.getAnimation() != null);
        layout.performClick();
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void eachDifficultyLightsItsBorderStoresItsStageAndStartsTheGame() {
        // words and borders share one index, so word i pairs with border i and stage i+1.
        int[] words = {R.id.easy, R.id.intermediate, R.id.hard, R.id.genius};
        int[] borders = {R.id.easyborder, R.id.intermediateborder, R.id.hardborder, R.id.geniusborder};
        for (int i = 0; i < 4; i++) {
            Opening opening = launch();
            assertTrue(opening.findViewById(words[i]).performClick());
            // The chosen border gets the buttonlight drawable, and every other border keeps the
            // border colour.
            assertEquals(R.drawable.buttonlight, shadowOf(opening.findViewById(borders[i]).getBackground()).getCreatedFromResId());
            for (int other : borders)
                if (other != borders[i])
                    assertEquals(R.color.border, shadowOf(opening.findViewById(other).getBackground()).getCreatedFromResId());
            assertEquals(i + 1, ((Globals) opening.getApplication()).getStage());
            assertEquals(GameActivity.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
            assertTrue(opening.isFinishing());
        }
    }

    @Test
    public void recordsMenuItemOpensRecords() {
        Opening opening = launch();
        Toolbar toolbar = opening.findViewById(R.id.my_toolbar);
        assertEquals("Records", toolbar.getMenu().findItem(R.id.Records).getTitle().toString());
        // The menu item opens Records and finishes Opening.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.Records, 0));
        assertEquals(Records.class.getName(), shadowOf(opening).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opening.isFinishing());
    }
}
