/*
 * Robolectric tests of the timer screen, which is opened from the launcher's Button01 before every
 * test. They cover stepping the minutes and the lead-in, the lead-in countdown followed by the
 * main countdown and the chime, stopping with the record prompt, and cleanup when the activity is
 * destroyed. The chime is a ShadowMediaPlayer with a fake one-second duration, and time moves
 * forward by idling the main looper.
 */
package com.prisaFen.mindfulness;

import static com.prisaFen.mindfulness.MeditacaoTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * Kept so the lifecycle test can pause, stop and destroy the same activity.
     */
    ActivityController<TimerActivity> controller;
    TimerActivity t;

    @Before
    public void open() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1_000, 0));
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.Button01).performClick();
        controller = Robolectric.buildActivity(TimerActivity.class, shadowOf(a).getNextStartedActivity());
        t = controller.setup().get();
    }

    @After
    public void reset() throws Exception {
        ShadowMediaPlayer.resetStaticState();
        MeditacaoTest.resetDatabase();
    }

    private String text(int id) {
        return ((TextView) t.findViewById(id)).getText().toString();
    }

    private void click(int id, int times) {
        for (int i = 0; i < times; i++) t.findViewById(id).performClick();
    }

    private void idle(int seconds) {
        // The product is computed as a long, so large second counts do not overflow int
        // milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L));
    }

    @Test
    public void minutesAndLeadInStepAndStopAtZero() {
        // The defaults are 5 minutes and a lead-in of 0. Seven minus clicks from 6 minutes stop at
        // 00:00:00, and three minus clicks from a lead-in of 2 stop at 0.
        assertEquals("00:05:00", text(R.id.timer_countdown));
        assertEquals("0", text(R.id.timerInterval1));
        click(R.id.timer_plus, 1);
        assertEquals("00:06:00", text(R.id.timer_countdown));
        click(R.id.timer_minus, 7);
        assertEquals("00:00:00", text(R.id.timer_countdown));
        click(R.id.intervalPlus1, 2);
        assertEquals("2", text(R.id.timerInterval1));
        click(R.id.intervalMinus1, 3);
        assertEquals("0", text(R.id.timerInterval1));
    }

    @Test
    public void sessionCountsLeadInChimesAndFinishes() {
        // Four minus clicks from 5 leave a one-minute session, and three plus clicks give a
        // three-second lead-in.
        click(R.id.timer_minus, 4);
        click(R.id.intervalPlus1, 3);
        click(R.id.timer_start, 1);
        // While the timer runs, only stop is enabled.
        assertFalse(t.findViewById(R.id.timer_plus).isEnabled());
        assertFalse(t.findViewById(R.id.timer_minus).isEnabled());
        assertFalse(t.findViewById(R.id.timer_start).isEnabled());
        assertTrue(t.findViewById(R.id.timer_stop).isEnabled());
        // idle(0) runs the first tick, so the display shows the lead-in as 00:00:03.
        idle(0);
        assertEquals("00:00:03", text(R.id.timer_countdown));
        idle(1);
        assertEquals("00:00:02", text(R.id.timer_countdown));
        // The chime stays silent during the lead-in. Once the three seconds end, it plays and the
        // display switches to the full minute.
        assertFalse(t.mediaPlayer.isPlaying());
        idle(2);
        assertTrue(t.mediaPlayer.isPlaying());
        assertEquals("00:01:00", text(R.id.timer_countdown));
        idle(10);
        assertEquals("00:00:50", text(R.id.timer_countdown));
        // Fifty more seconds finish the minute: the display shows Acabou!, the controls come back,
        // and the record dialog is then accepted.
        idle(50);
        assertEquals("Acabou!", text(R.id.timer_countdown));
        assertTrue(t.findViewById(R.id.timer_plus).isEnabled());
        assertTrue(t.findViewById(R.id.timer_start).isEnabled());
        assertFalse(t.findViewById(R.id.timer_stop).isEnabled());
        yes();
        List<JournalEntry> saved = new DB(t).search(null, "Timer");
        assertEquals(1, saved.size());
        // The stored entry's times equal the activity's start and end fields.
        assertEquals(t.start, saved.get(0).getIni());
        assertEquals(t.end, saved.get(0).getFinal());
    }

    @Test
    public void stopCancelsTheCountdownAndAsksToRecord() {
        click(R.id.timer_start, 1);
        idle(10);
        click(R.id.timer_stop, 1);
        yes();
        String shown = text(R.id.timer_countdown);
        assertTrue(t.findViewById(R.id.timer_start).isEnabled());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        // Ten idle minutes leave the display unchanged, which proves stop cancelled the countdown,
        // and the record dialog stays open until it is accepted.
        idle(600);
        assertEquals(shown, text(R.id.timer_countdown));
        yes();
        assertEquals(1, new DB(t).search(null, "Timer").size());
    }

    @Test
    public void leavingTheTimerEndsTheSessionAndReleasesTheChime() {
        click(R.id.timer_start, 1);
        idle(10);
        // Destroying the activity mid-session must cancel the countdown, so no record dialog ever
        // appears, and must release the player, which ShadowMediaPlayer reports as END.
        controller.pause().stop().destroy();
        idle(600);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(t.mediaPlayer).getState());
    }
}
