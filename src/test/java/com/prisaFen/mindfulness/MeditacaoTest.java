/*
 * Robolectric tests of the guided meditation screen, reached through its menu. They cover the
 * instructor chosen by each menu button, the track description layout, play, pause and stop with
 * the record prompt, the limits of track navigation, background cycling, recording at the end of a
 * track, and audio focus handling. ShadowMediaPlayer fakes playback with 60-second tracks, so
 * idling the looper can finish a track. The static helpers resetDatabase and yes are shared with
 * the journal and timer tests.
 */
package com.prisaFen.mindfulness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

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
public class MeditacaoTest {

    /** Each test starts on an empty journal: DBCore's singleton outlives the test's application. */
    static void resetDatabase() throws Exception {
        // Reads the private static mInstance by reflection, closes it if it is set and then clears
        // it, so the next test finds no cached instance from an earlier test.
        java.lang.reflect.Field f = DBCore.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        if (f.get(null) != null) ((DBCore) f.get(null)).close();
        f.set(null, null);
    }

    /** Clicks SIM on the dialog that shows last. */
    static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs any work the click posted to the main looper before the test reads its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void media() {
        // Every data source reports a 60 000 ms duration and no preparation delay, so tracks are
        // ready at once and idling 61 seconds reaches the end of a track.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void reset() throws Exception {
        // The media info provider is static state in ShadowMediaPlayer, so it is cleared along
        // with the database.
        ShadowMediaPlayer.resetStaticState();
        resetDatabase();
    }

    /**
     * Clicks the menu button at index button and returns an unstarted controller for the intent
     * that click started, so a test can change system services before setup.
     */
    private ActivityController<MeditacaoActivity> build(int button) {
        MeditacaoMenuActivity menu = Robolectric.setupActivity(MeditacaoMenuActivity.class);
        // The buttons are the children of the content view's first child, in menu order.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        buttons.getChildAt(button).performClick();
        Intent i = shadowOf(menu).getNextStartedActivity();
        return Robolectric.buildActivity(MeditacaoActivity.class, i);
    }

    private MeditacaoActivity open(int button) {
        return build(button).setup().get();
    }

    private String text(MeditacaoActivity m, int id) {
        return ((TextView) m.findViewById(id)).getText().toString();
    }

    @Test
    public void menuButtonsChooseTheInstructor() {
        String[] keys = { "dan", "mar", "viv" };
        // Buttons 0, 1 and 2 map to the instructor keys dan, mar and viv.
        for (int b = 0; b < 3; b++) assertEquals(keys[b], open(b).instructor);
    }

    @Test
    public void showsTheTrackDescriptionOneParagraphPerLine() throws Exception {
        MeditacaoActivity m = open(0);
        InputStream in = m.getAssets().open("dan/track1.txt");
        String expected = "";
        // The whole asset is read through the \A delimiter, and each line is expected as its own
        // paragraph: "a\nb" becomes "a\n\nb\n\n".
        for (String line : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("\n")) expected += line + "\n\n";
        assertEquals(expected, text(m, R.id.track_desc));
        // On the first track only previous is disabled.
        assertFalse(m.findViewById(R.id.previous).isEnabled());
        assertTrue(m.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void playPauseContinueStopAndRecord() {
        MeditacaoActivity m = open(0);
        Button play = (Button) m.findViewById(R.id.play);
        play.performClick();
        // Play opens a dialog that must be accepted before playback starts.
        yes();
        assertEquals("PAUSAR", text(m, R.id.play));
        assertTrue(m.mediaPlayer.isPlaying());
        // The same button toggles between pause and continue, and its label follows the player's
        // state.
        play.performClick();
        assertEquals("CONTINUAR", text(m, R.id.play));
        assertFalse(m.mediaPlayer.isPlaying());
        play.performClick();
        assertEquals("PAUSAR", text(m, R.id.play));
        assertTrue(m.mediaPlayer.isPlaying());

        m.findViewById(R.id.stop).performClick();
        // Stop also needs confirmation, and it resets the label to the start text.
        yes();
        assertEquals("INICIAR PRÁTICA", text(m, R.id.play));
        assertFalse(m.mediaPlayer.isPlaying());
        // A second dialog offers to record the session. Accepting it stores one Meditação entry
        // whose times equal the activity's start and end fields.
        yes();
        List<JournalEntry> saved = new DB(m).search(null, "Meditação");
        assertEquals(1, saved.size());
        assertEquals(m.start, saved.get(0).getIni());
        assertEquals(m.end, saved.get(0).getFinal());
        assertNotNull(saved.get(0).getIni());
    }

    @Test
    public void nextAndPreviousStayWithinTheInstructorsTracks() {
        MeditacaoActivity m = open(0);
        // Starting from track 1, seven next clicks reach Prática 8, where next is disabled.
        for (int i = 2; i <= 8; i++) {
            m.findViewById(R.id.next).performClick();
            assertTrue(text(m, R.id.track_desc).startsWith("Prática " + i + ":"));
        }
        assertFalse(m.findViewById(R.id.next).isEnabled());
        m.findViewById(R.id.previous).performClick();
        assertTrue(text(m, R.id.track_desc).startsWith("Prática 7:"));

        MeditacaoActivity mar = open(1);
        // The mar instructor has fewer tracks: one next click leaves currentIndex at 2 with next
        // disabled.
        mar.findViewById(R.id.next).performClick();
        assertEquals(2, mar.currentIndex);
        assertFalse(mar.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void backgroundButtonCyclesThroughSevenImages() {
        MeditacaoActivity m = open(0);
        ViewGroup layout = (ViewGroup) m.findViewById(R.id.meditationLayout);
        // Seven clicks go through bg2 to bg7 and then wrap back to bg1, so the cycle has seven
        // images.
        for (int i = 2; i <= 8; i++) {
            m.findViewById(R.id.bgButton).performClick();
            int expected = m.getResources().getIdentifier("bg" + (i == 8 ? 1 : i), "drawable", m.getPackageName());
            assertEquals(expected, shadowOf(layout.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void finishedTrackAsksToRecord() {
        MeditacaoActivity m = open(2);
        m.findViewById(R.id.play).performClick();
        yes();
        // 61 seconds passes the fake 60-second duration, so the track completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("INICIAR PRÁTICA", text(m, R.id.play));
        // Completion resets the play label and shows the record dialog without any stop click.
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
        yes();
        assertEquals(1, new DB(m).search(null, "Meditação").size());
    }

    @Test
    public void refusedAudioFocusStillLoadsTheTracks() {
        ActivityController<MeditacaoActivity> c = build(0);
        AudioManager audio = (AudioManager) c.get().getSystemService(Context.AUDIO_SERVICE);
        // Focus is refused before setup so that creation sees the failure. The tracks must still
        // load and navigate, but play then shows no dialog.
        shadowOf(audio).setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
        MeditacaoActivity m = c.setup().get();
        assertTrue(text(m, R.id.track_desc).startsWith("Prática 1:"));
        m.findViewById(R.id.play).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
        m.findViewById(R.id.next).performClick();
        assertTrue(text(m, R.id.track_desc).startsWith("Prática 2:"));
    }

    @Test
    public void audioFocusChangesKeepTheUsersPlayAndPause() {
        MeditacaoActivity m = open(0);
        Button play = (Button) m.findViewById(R.id.play);
        play.performClick();
        yes();
        // A transient loss pauses playback and a gain resumes it, because the user had been
        // playing.
        m.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(m.mediaPlayer.isPlaying());
        m.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(m.mediaPlayer.isPlaying());

        play.performClick();
        // After a pause by the user, the same loss and gain leave playback paused with the label
        // at CONTINUAR.
        m.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        m.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertFalse(m.mediaPlayer.isPlaying());
        assertEquals("CONTINUAR", text(m, R.id.play));

        play.performClick();
        // A permanent loss ends the session: the label returns to the start text, stop is
        // disabled, and play needs confirming again.
        m.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertFalse(m.mediaPlayer.isPlaying());
        assertEquals("INICIAR PRÁTICA", text(m, R.id.play));
        assertFalse(m.findViewById(R.id.stop).isEnabled());
        play.performClick();
        yes();
        assertTrue(m.mediaPlayer.isPlaying());
    }
}
