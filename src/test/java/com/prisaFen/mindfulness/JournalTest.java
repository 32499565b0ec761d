/*
 * Robolectric tests of the journal pages. They open the journal through the launcher's button, add
 * entries through each page's dialog, delete entries with the row's X cell, and check that each
 * period page lists only entries since its start, newest first. The helpers share the field j,
 * which open sets, so open must run before page or add. After each test the default locale is
 * restored and the database singleton is dropped, so no test sees another test's entries.
 */
package com.prisaFen.mindfulness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JournalTest {
    /**
     * The text of the single row a table shows when it has no entries; the rows() results are
     * compared against it.
     */
    static final String EMPTY = "Não existem registros para este período";
    JournalActivity j;
    /**
     * This is captured when the test object is built, before any test changes the default, so
     * reset can restore it.
     */
    Locale locale = Locale.getDefault();

    @After
    public void reset() throws Exception {
        Locale.setDefault(locale);
        MeditacaoTest.resetDatabase();
    }

    private void open() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.Button05).performClick();
        // The journal is built from the intent the click recorded, so the test also covers that
        // Button05 targets JournalActivity.
        j = Robolectric.buildActivity(JournalActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    private View page(int i) {
        ViewPager pager = (ViewPager) j.findViewById(R.id.pager);
        pager.setCurrentItem(i);
        // Idling the main looper lets the pager create and attach the fragment for the new
        // position before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, so page
        // 2's fragment is found under a tag that ends in :2.
        return j.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i).getView();
    }

    /** Each row of a table as its cells' texts, joined by spaces. */
    private List<String> rows(View page, int table) {
        TableLayout tl = (TableLayout) page.findViewById(table);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < tl.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) tl.getChildAt(r);
            String cells = "";
            // Cells are joined with single spaces, so an entry row becomes date, start, end,
            // duration and X, for example "dd/MM/yy 09:00 09:30 00:30:00 X". Every child is cast
            // to TextView.
            for (int c = 0; c < row.getChildCount(); c++) cells += (c > 0 ? " " : "") + ((TextView) row.getChildAt(c)).getText();
            rows.add(cells);
        }
        return rows;
    }

    /**
     * Opens the dialog behind button, sets today's date and the given start and end times, then
     * confirms.
     */
    private void add(View page, int button, int hour, int minute, int endHour, int endMinute) {
        page.findViewById(button).performClick();
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        ((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        TimePicker start = (TimePicker) d.findViewById(R.id.timePicker1), end = (TimePicker) d.findViewById(R.id.timePicker2);
        start.setHour(hour);
        start.setMinute(minute);
        end.setHour(endHour);
        end.setMinute(endMinute);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the page rebuild its tables before the caller reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addShowsTheEntryAndXDeletesIt() {
        open();
        View today = page(0);
        assertEquals(Arrays.asList(EMPTY), rows(today, R.id.meditationTable));
        assertEquals(Arrays.asList(EMPTY), rows(today, R.id.timerTable));

        add(today, R.id.button1, 9, 0, 9, 30);
        String date = new SimpleDateFormat("dd/MM/yy").format(new Date());
        // The duration is end minus start as HH:mm:ss: 09:30 minus 09:00 gives 00:30:00, and the
        // entry appears only in meditationTable.
        assertEquals(Arrays.asList(date + " 09:00 09:30 00:30:00 X"), rows(today, R.id.meditationTable));
        assertEquals(Arrays.asList(EMPTY), rows(today, R.id.timerTable));
        add(today, R.id.button2, 7, 5, 8, 15);
        // 07:05 to 08:15 gives 01:10:00, and this timer entry appears only in timerTable.
        assertEquals(Arrays.asList(date + " 07:05 08:15 01:10:00 X"), rows(today, R.id.timerTable));

        ViewGroup row = (ViewGroup) ((TableLayout) today.findViewById(R.id.meditationTable)).getChildAt(0);
        // Cell 4 is the X. Clicking it must remove both the row and the stored meditation entry,
        // while the Timer entry survives.
        row.getChildAt(4).performClick();
        assertEquals(0, ((TableLayout) today.findViewById(R.id.meditationTable)).getChildCount());
        assertEquals(0, new DB(j).search(null, "Meditação").size());
        assertEquals(1, new DB(j).search(null, "Timer").size());
    }

    @Test
    public void eachPageListsEntriesSinceItsStartNewestFirst() {
        Calendar today = Calendar.getInstance();
        // A week that starts on today's weekday: the page still lists from the Monday on or before today.
        String[] days = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
        // days is indexed by DAY_OF_WEEK - 1 because Calendar numbers Sunday as 1.
        Locale.setDefault(Locale.forLanguageTag("pt-BR-u-fw-" + days[today.get(Calendar.DAY_OF_WEEK) - 1]));
        Calendar week = Calendar.getInstance();
        // Steps back to the Monday on or before today: (DAY_OF_WEEK + 5) % 7 is 0 on Monday (2), 6
        // on Sunday (1) and 2 on Wednesday (4).
        week.add(Calendar.DAY_OF_MONTH, -((week.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar[] starts = { today, week, month, null };
        SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Date> all = new ArrayList<>();
        // For today, week and month, the start is truncated to midnight. One entry is stored
        // exactly at that start and one a minute before, and the earlier one must be left off that
        // page.
        for (int p = 0; p < 3; p++) {
            starts[p].set(Calendar.HOUR_OF_DAY, 0);
            starts[p].set(Calendar.MINUTE, 0);
            starts[p].set(Calendar.SECOND, 0);
            starts[p].set(Calendar.MILLISECOND, 0);
            all.add(starts[p].getTime());
            all.add(new Date(starts[p].getTimeInMillis() - 60_000));
        }
        // The epoch entry is older than every start, so it appears only on Sempre, whose start is
        // null.
        all.add(new Date(0));
        DB db = new DB(org.robolectric.RuntimeEnvironment.getApplication());
        for (Date d : all) {
            JournalEntry e = new JournalEntry();
            e.setName("Meditação");
            e.setIni(stored.format(d));
            e.setFinal(stored.format(d));
            db.insert(e);
        }
        // Newest first is the order expected in every table.
        Collections.sort(all, Collections.reverseOrder());
        // Entries are stored before open so the pages find them when they are first created.
        open();
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yy HH:mm");
        for (int p = 0; p < 4; p++) {
            List<String> expected = new ArrayList<>();
            for (Date d : all)
                if (starts[p] == null || !d.before(starts[p].getTime())) expected.add(shown.format(d) + " " + shown.format(d).substring(9) + " 00:00:00 X");
            View v = page(p);
            assertEquals("page " + p, expected, rows(v, R.id.meditationTable));
            // Only meditation entries were stored, so every timer table stays empty.
            assertEquals(Arrays.asList(EMPTY), rows(v, R.id.timerTable));
        }
    }
}
