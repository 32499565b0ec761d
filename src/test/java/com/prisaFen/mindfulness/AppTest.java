/*
 * Robolectric tests of the launcher and the concept page. They check the pager's three tabs and
 * its first fragment, the activity each home button starts along with its intent flags, and the
 * concept text.
 */
package com.prisaFen.mindfulness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void launcherShowsHomeEventosContato() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Home", pager.getAdapter().getPageTitle(0));
        assertEquals("Eventos", pager.getAdapter().getPageTitle(1));
        assertEquals("Contato", pager.getAdapter().getPageTitle(2));
        // The first fragment held by the manager must be the Home page, which is checked by its
        // type.
        assertTrue(a.getSupportFragmentManager().getFragments().get(0) instanceof FragmentHome);
    }

    @Test
    public void homeButtonsOpenTheirActivities() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // buttons and opened are parallel arrays: buttons[i] must start opened[i].
        int[] buttons = { R.id.button1, R.id.Button01, R.id.Button03, R.id.Button05 };
        Class<?>[] opened = { MeditacaoMenuActivity.class, TimerActivity.class, Concept.class, JournalActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass of the loop sees
            // only the intent from its own click.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            // Only the first button, the meditation menu, is expected to set CLEAR_TOP and
            // SINGLE_TOP; the other three start their activities with no flags.
            int flags = i == 0 ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP : 0;
            assertEquals(flags, next.getFlags());
        }
    }

    @Test
    public void conceptShowsWhatThePracticeIs() {
        Concept c = Robolectric.setupActivity(Concept.class);
        String text = ((TextView) c.findViewById(R.id.concept_text)).getText().toString();
        // Only a substring is checked, so the rest of the layout's text can change without
        // breaking this test.
        assertTrue(text.contains("atenção plena"));
    }
}
