/*
 * Runs a timed meditation session. The plus and minus buttons set the session length in whole
 * minutes and an initial delay in seconds. Play starts a delay countdown whose end chimes and
 * starts the main countdown. The session ends either when the main countdown completes or when the
 * stop dialog is confirmed. Both endings record an end time and offer a second dialog that saves a
 * journal entry with the start and end timestamps. The timers, dialogs and buttons all share the
 * activity's fields, so the dialogs built in onCreate act on whichever timers are current when
 * clicked.
 */
package com.prisaFen.mindfulness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerActivity extends Activity {

    AlertDialog.Builder builder;
    AlertDialog alertStop;
    AlertDialog alertJournal;
    MediaPlayer mediaPlayer;
    String start;
    String end;
    CountDownTimer cdIni, cdTimer;
    Button play,stop,plus,minus, plusInterval1, minusInterval1;

    /* Variables to hold the time used for the mindfulness session.
       Contains the miliseconds of the time */

    long miliseconds = 300000; //5 minutos

    /* Variables to hold the time used for the different session intervals.
        Contains the number of seconds */

    int interval1 = 0;
    int interval2 = 0;
    int run = 0;
    /* Function to convert Timer to readable string */

    private String convertTime(long time){
        // Works in whole seconds: 3,725,000 ms becomes 3725 s, giving 3725 / 3600 = 1 hour, 125 /
        // 60 = 2 minutes and 5 seconds, shown as 01:02:05.
        time /= 1000;
        int hours = (int) time / 3600;
        int minutes = (int) time % 3600 / 60;
        int seconds = (int) time % 3600 % 60;
        String formatedString = String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" +  String.format("%02d", seconds);
        return formatedString;
    }

    /**
     * Cleared by stop or completion; the main countdown checks it before updating the display and
     * before running its finish steps.
     */
    boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The dialogs are built before the views exist, which works because their handlers touch
        // buttons and timers only when clicked. alertStop is created first, so reconfiguring the
        // same builder afterwards yields the journal dialog.
        builder = new AlertDialog.Builder(this);
        configStopBuilder(builder, "Encerrar", "Deseja encerrar o timer?");
        alertStop = builder.create();

        configJournalBuilder(builder, "Registrar", "Deseja registrar esta prática no diário?");
        alertJournal = builder.create();


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        final TextView countInfo = (TextView) findViewById(R.id.timer_countdown);
        final TextView intervalInfo1 = (TextView) findViewById(R.id.timerInterval1);

        play = (Button) findViewById(R.id.timer_start);
        stop = (Button) findViewById(R.id.timer_stop);
        plus = (Button) findViewById(R.id.timer_plus);
        minus = (Button) findViewById(R.id.timer_minus);
        plusInterval1 = (Button) findViewById(R.id.intervalPlus1);
        minusInterval1 = (Button) findViewById(R.id.intervalMinus1);



        mediaPlayer = MediaPlayer.create(this, R.raw.toque);

        countInfo.setText(convertTime(this.miliseconds));

        intervalInfo1.setText(Integer.toString(this.interval1));

        // Stop stays disabled until play starts a session.
        stop.setEnabled(false);

        plus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                miliseconds = miliseconds + 60 * 1000;
                countInfo.setText(convertTime(miliseconds));
            }
        });

        minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both buttons step by 60,000 ms. The value starts at 300,000, a multiple of that
                // step, so the > 0 check keeps it from going below zero.
                if (miliseconds > 0) miliseconds = miliseconds - 60 * 1000;
                countInfo.setText(convertTime(miliseconds));
            }
        });

        plusInterval1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                interval1 = interval1 + 1;
                intervalInfo1.setText(Integer.toString(interval1));
            }
        });

        minusInterval1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v){
                if(interval1>0) interval1 = interval1-1;
                intervalInfo1.setText(Integer.toString(interval1));
            }
        });

        play.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Locking the adjusters and play keeps the lengths fixed during the session and
                // prevents a second pair of timers from starting.
                minus.setEnabled(false);
                plus.setEnabled(false);
                play.setEnabled(false);
                stop.setEnabled(true);
                running = true;

                start = getDateTime();

                // With interval1 = 10, this is a 10,000 ms delay that ticks each second. Its
                // finish chimes and only then creates cdTimer, so cdTimer stays null while the
                // delay runs.
                cdIni = new CountDownTimer(interval1*1000, 1000){

                    public void onTick(long millisUntilFinished){
                        countInfo.setText(convertTime(millisUntilFinished));
                    }
                    public void onFinish() {
                        mediaPlayer.start();

                        cdTimer = new CountDownTimer(miliseconds, 1000) {
                            public void onTick(long millisUntilFinished) {
                                if (running) countInfo.setText(convertTime(millisUntilFinished));
                                run++;

                                if(run == interval2){
                                    mediaPlayer.start();
                                    run=0;
                                }

                            }
                            public void onFinish() {
                                // On completion the display shows the end message, the buttons are
                                // restored, end is recorded and the journal is offered, the same
                                // steps the stop dialog takes.
                                if (running) {
                                    countInfo.setText("Acabou!");
                                    running = false;
                                    mediaPlayer.start();
                                    minus.setEnabled(true);
                                    plus.setEnabled(true);
                                    play.setEnabled(true);
                                    stop.setEnabled(false);

                                    end = getDateTime();

                                    alertJournal.show();
                                }
                            }
                        };
                        cdTimer.start();
                    }

                };
                cdIni.start();

            }
        });

        stop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Stop only asks for confirmation; the timers keep running until the positive
                // button in configStopBuilder cancels them.
                alertStop.show();
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The countdowns would otherwise go on and show the journal prompt on a closed screen.
        if (cdIni != null) cdIni.cancel();
        if (cdTimer != null) cdTimer.cancel();
        // The countdowns are cancelled before the player is released, so no tick or finish
        // callback can call start on a released player.
        if (mediaPlayer != null) mediaPlayer.release();
        super.onDestroy();
    }

    void configStopBuilder (AlertDialog.Builder b, String title, String text){
        b.setTitle(title);
        b.setMessage(text);


        b.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                minus.setEnabled(true);
                plus.setEnabled(true);
                play.setEnabled(true);
                stop.setEnabled(false);
                // The session may be stopped while the initial interval is still counting
                if (cdIni != null) cdIni.cancel();
                if (cdTimer != null) cdTimer.cancel();
                running = false;

                // start was set when play was pressed, so this pair gives the span that
                // insertJournalEntry saves.
                end = getDateTime();

                alertJournal.show();
                dialog.dismiss();
            }
        });

        b.setNegativeButton("NÃO", null);
    }

    void configJournalBuilder (AlertDialog.Builder b, String title, String text){
        b.setTitle(title);
        b.setMessage(text);


        b.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                insertJournalEntry();
                dialog.dismiss();
            }
        });

        // Declining closes the dialog without saving an entry.
        b.setNegativeButton("NÃO", null);
    }

    /**
     * Builds an entry named Timer from the start and end strings set by play and by the stop or
     * completion path, then stores it through a DB opened on the application context.
     */
    void insertJournalEntry(){
        JournalEntry entry = new JournalEntry();
        entry.setName("Timer");
        entry.setIni(start);
        entry.setFinal(end);
        DB db = new DB(getApplicationContext());
        db.insert(entry);
    }

    private String getDateTime() {
        // A year-first, 24-hour pattern with zero-padded fields, so start and end strings compare
        // in time order as plain text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
