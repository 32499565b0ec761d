/*
 * Shows the current month's practice log as two tables, one for meditation entries and one for
 * timer entries, and lets the user add or delete entries. onCreateView builds a single add dialog,
 * fills both tables through populateTable, and wires the two add buttons. Each button stores its
 * type in tipo before showing that shared dialog. Confirming the dialog writes an entry through
 * insertJournalEntry and then rebuilds both tables from the database.
 */
package com.prisaFen.mindfulness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JournalFragmentMonth extends Fragment{

    WebView mWebView;

    private static final int TOAST_DURATION = Toast.LENGTH_SHORT;

    CharSequence txtToast;
    Toast toast;

    AlertDialog.Builder builder;
    /**
     * Built once in onCreateView and reused by both add buttons; only tipo tells the two uses
     * apart.
     */
    AlertDialog alertAdd;

    DB db;
    Context context;

    Button addMeditation;
    Button addTimer;

    /**
     * Hold the latest query results; populateTable replaces them on every refresh.
     */
    List<JournalEntry> listMeditation;
    List<JournalEntry> listTimer;

    /**
     * Entry type for the next insert. An add button sets it just before the dialog opens, and the
     * confirm handler reads it.
     */
    String tipo;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.journal_fragment, container, false);
        context = getContext();
        // db must exist before populateTable below runs its queries.
        db = new DB(context);
        builder = new AlertDialog.Builder(getContext());

        // The root view is handed over so the dialog's confirm handler can later refresh this
        // fragment's tables.
        configAddBuilder(builder, "Adicionar prática", "", v);
        alertAdd = builder.create();

        populateTable(v);

        addMeditation = (Button) v.findViewById(R.id.button1);
        addTimer = (Button) v.findViewById(R.id.button2);

        addMeditation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The same dialog serves both types; this assignment is what makes a confirmed
                // entry a meditation.
                tipo = "Meditação";
                alertAdd.show();
            }

        });

        addTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipo = "Timer";
                alertAdd.show();
            }

        });

        return v;
    }

    /**
     * Clears both tables and refills them, so it can run again after an insert without duplicating
     * rows. Each query gets the first day of the current month from getDate plus a type name. An
     * empty list yields one placeholder row instead of data rows.
     */
    private void populateTable(View v) {
        TableLayout tlMed = (TableLayout) v.findViewById(R.id.meditationTable);
        TableLayout tlTim = (TableLayout) v.findViewById(R.id.timerTable);
        tlMed.removeAllViews();
        tlTim.removeAllViews();


        listMeditation = db.search(getDate(), "Meditação");
        listTimer = db.search(getDate(), "Timer");

        // Row ids are the list indexes 0..n-1, which each delete button uses to find its own row.
        if(listMeditation.size() > 0) {
            for(int i = 0; i < listMeditation.size(); i++) {
                createTableRow(v, listMeditation.get(i), tlMed, i);
            }
        }else{
            createTableRow(v, null, tlMed, 0);
        }
        if(listTimer.size() > 0) {
            for(int i = 0; i < listTimer.size(); i++) {
                createTableRow(v, listTimer.get(i), tlTim, i);
            }
        }else{
            createTableRow(v, null, tlTim, 0);
        }
    }

    /**
     * Builds one row and appends it to tl. An entry gives four cells (start date, start time, end
     * time, duration) plus an X button, and null gives one message cell. The single lp object is
     * shared by the row and every cell, with a fixed height of 50.
     */
    public void createTableRow(View v, final JournalEntry JrEntry, final TableLayout tl, final int rowId){
        TextView tv1, tv2, tv3, tv4;
        Button bt1;

        TableRow tr = new TableRow(getActivity());
        // The id is the caller's index and is looked up again when this row's delete button is
        // clicked.
        tr.setId(rowId);
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        lp.setMargins(3, 3, 2, 1);
        lp.height = 50;
        tr.setLayoutParams(lp);

        if(JrEntry != null) {
            tv1 = new TextView(getActivity());
            tv1.setLayoutParams(lp);
            tv1.setGravity(Gravity.CENTER);
            tv1.setBackgroundColor(Color.WHITE);
            tv1.setText(convertDate(JrEntry.getIni(), "dd/MM/yy"));

            tv2 = new TextView(getActivity());
            tv2.setLayoutParams(lp);
            tv2.setGravity(Gravity.CENTER);
            tv2.setBackgroundColor(Color.WHITE);
            tv2.setText(convertDate(JrEntry.getIni(), "HH:mm"));

            tv3 = new TextView(getActivity());
            tv3.setLayoutParams(lp);
            tv3.setGravity(Gravity.CENTER);
            tv3.setBackgroundColor(Color.WHITE);
            tv3.setText(convertDate(JrEntry.getFinal(), "HH:mm"));

            tv4 = new TextView(getActivity());
            tv4.setLayoutParams(lp);
            tv4.setGravity(Gravity.CENTER);
            tv4.setBackgroundColor(Color.WHITE);
            // Duration as HH:mm:ss; for example, start 07:00:00 and end 07:45:30 gives 00:45:30.
            tv4.setText(compareDate(JrEntry.getIni(), JrEntry.getFinal(), "HH:mm:ss"));

            bt1 = new Button(getActivity(), null, R.drawable.button);
            // Deletes from the database first, then drops only this row; the other rows are not
            // rebuilt.
            bt1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    deleteJournalEntry(JrEntry);
                    tl.removeView(tl.findViewById(rowId));
                }

            });
            bt1.setLayoutParams(lp);
            bt1.setGravity(Gravity.CENTER);
            bt1.setBackgroundColor(Color.RED);
            bt1.setTextColor(Color.WHITE);
            bt1.setText("X");

            tr.addView(tv1);
            tr.addView(tv2);
            tr.addView(tv3);
            tr.addView(tv4);
            tr.addView(bt1);

        } else {
            tv1 = new TextView(getActivity());
            tv1.setLayoutParams(lp);
            tv1.setGravity(Gravity.CENTER);
            tv1.setBackgroundColor(Color.WHITE);
            // Placeholder shown when the query for this table returned no entries.
            tv1.setText("Não existem registros para este período");

            tr.addView(tv1);
        }
        tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Prepares b with the journal_prompt layout: one date picker and two time pickers. The confirm
     * handler joins the chosen date with each time to build start and end, stores them under the
     * current tipo, and refreshes the tables found under v2. Cancel only closes the dialog.
     */
    void configAddBuilder(AlertDialog.Builder b, String title, String text, final View v2) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        b.setTitle(title);
        final View v = inflater.inflate(R.layout.journal_prompt, null);
        b.setView(v);

        final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker1);
        final TimePicker startPicker = (TimePicker) v.findViewById(R.id.timePicker1);
        final TimePicker endPicker = (TimePicker) v.findViewById(R.id.timePicker2);

        // Same pattern that convertDate and compareDate parse, so stored values can be read back
        // by them.
        final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        b.setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int day = datePicker.getDayOfMonth();
                // DatePicker months are zero-based like Calendar.MONTH, so the value passes
                // through unchanged.
                int month = datePicker.getMonth();
                int year = datePicker.getYear();

                int startHour = startPicker.getCurrentHour();
                int startMin = startPicker.getCurrentMinute();
                int endHour = endPicker.getCurrentHour();
                int endMin = endPicker.getCurrentMinute();

                // Only date, hour and minute are set. Seconds and milliseconds keep the current
                // clock's values, and the seconds appear in the stored string.
                Calendar c1 = Calendar.getInstance();
                c1.set(Calendar.YEAR, year);
                c1.set(Calendar.MONTH, month);
                c1.set(Calendar.DATE, day);
                c1.set(Calendar.HOUR_OF_DAY, startHour);
                c1.set(Calendar.MINUTE, startMin);

                // The end uses the start's day, so an end earlier than the start is stored on that
                // day. compareDate then wraps it, e.g. 23:30 to 00:15 shows 00:45:00.
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.YEAR, year);
                c2.set(Calendar.MONTH, month);
                c2.set(Calendar.DATE, day);
                c2.set(Calendar.HOUR_OF_DAY, endHour);
                c2.set(Calendar.MINUTE, endMin);

                // Insert first, then rebuild the tables so the new entry appears.
                insertJournalEntry(tipo, s.format(c1.getTime()), s.format(c2.getTime()));
                populateTable(v2);
                dialog.dismiss();
            }
        });
        b.setNegativeButton("Cancelar",null);
    }

    /**
     * Returns the first day of the current month as yyyy-MM-dd, so any day in a month yields that
     * month's day 01.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH,1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = c.getTime();
        return dateFormat.format(date);
    }

    /**
     * Reparses a stored yyyy-MM-dd HH:mm:ss value and reformats it with format; for example, a
     * value ending in 07:05:00 with HH:mm gives 07:05. If parsing fails, the current date and time
     * are shown instead.
     */
    private String convertDate(String oldDate, String format){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date;
        try {
            date = formatter.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat(format);
        String finalString = newFormat.format(date);

        return finalString;
    }

    /**
     * Returns end minus start as HH:mm:ss. For example, 5,430,000 ms is 1 h 30 min 30 s, which
     * gives "01:30:30". Whole days are dropped. If parsing fails, both times are now and the
     * result is "00:00:00". An end before the start counts as the next day.
     */
    private String compareDate(String iniDate, String finalDate, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date start, end;
        try {
            start = formatter.parse(iniDate);
            end = formatter.parse(finalDate);
        } catch (ParseException e) {
            e.printStackTrace();
            start = new Date();
            end = new Date();
        }

        SimpleDateFormat newFormat = new SimpleDateFormat(format);

        // floorMod keeps the result between 0 and 86,399,999 ms, so a negative difference wraps
        // forward and the int casts below cannot overflow.
        long result = Math.floorMod(end.getTime() - start.getTime(), 24 * 60 * 60 * 1000L);

        int seconds = (int) (result / 1000) % 60 ;
        int minutes = (int) ((result / (1000*60)) % 60);
        // The % 24 has no effect here, since floorMod already keeps the result under one day.
        int hours   = (int) ((result / (1000*60*60)) % 24);

        String finalString = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        return finalString;
    }

    /**
     * Builds an entry from the type and the two formatted times, then inserts it through a fresh
     * DB instance rather than the db field.
     */
    void insertJournalEntry(String type, String start, String end) {
        JournalEntry entry = new JournalEntry();
        entry.setName(type);
        entry.setIni(start);
        entry.setFinal(end);
        DB db = new DB(getContext());
        db.insert(entry);
    }

    /**
     * Deletes through a fresh DB instance; the caller then removes the matching row from the table
     * itself.
     */
    void deleteJournalEntry(JournalEntry jrnEntry) {
        DB db = new DB(getContext());
        db.delete(jrnEntry);
    }
}
