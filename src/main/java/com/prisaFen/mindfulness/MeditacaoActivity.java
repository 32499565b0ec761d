/*
 * Plays one instructor's guided meditation tracks from assets, shows each track's text
 * description, and offers to log each finished or stopped session in the journal. audioStatus
 * drives the play button as a small state machine (0 idle, 1 playing, 2 paused, 3 stopped), and
 * the confirm dialogs, the completion listener and the audio focus listener move it between
 * states. updateMeditation loads the track at currentIndex into the shared MediaPlayer, so the
 * player is reset before every reload. The start and end timestamps recorded around playback
 * become a "Meditação" journal entry when the user agrees.
 */
package com.prisaFen.mindfulness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MeditacaoActivity extends Activity {
	
	/**
	 * audioStatus starts at 0 (idle), the int default; currentIndex is 1-based and capped at
	 * MAX_MEDITATION.
	 */
	int audioStatus, currentIndex, MAX_MEDITATION, currentBG, audioFocus;
	int[] info, songs, imgBG;
	TextView descTrack, bg;
	InputStream txt;
	MediaPlayer mediaPlayer;
	MediaMetadataRetriever metadata;
	 
	AssetFileDescriptor sng;
	AudioManager audioManager; 

	AFChangeListener afChangeListener;

	/**
	 * start and end hold "yyyy-MM-dd HH:mm:ss" strings, the form the journal screen parses.
	 */
	String end,start,duration, instructor;
	Button play, stop, next, prev;
	AlertDialog alertPlay, alertStop, alertJournal;
	AlertDialog.Builder builder;
    LinearLayout rLayout;
    Bundle extras;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each create() takes the builder's settings at that moment, so the three
		// configure-then-create pairs must stay in this order even though they share one builder.
		builder = new AlertDialog.Builder(this);
		configPlayBuilder(builder,"Reproduzir", "Deseja iniciar esta prática?");
		alertPlay = builder.create();
		configStopBuilder(builder,"Encerrar", "Deseja encerrar esta prática?");
		alertStop = builder.create();
		configJournalBuilder(builder,"Registrar","Deseja registrar esta prática no diário?");
		alertJournal = builder.create();
				
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meditacao);
		
		rLayout = (LinearLayout) findViewById(R.id.meditationLayout);	        
        descTrack = (TextView) findViewById(R.id.track_desc);
        extras = getIntent().getExtras();
        // The key is the first three lowercase letters of the menu button's label; it selects both
        // the asset folder and the track count below.
        instructor = extras.getString("key");
        extras.clear();
        
        // sets MAX_MEDITATION to the number of tracks of the current instructor
        if(instructor.equals("dan")){
        	MAX_MEDITATION = 8; 
        }
        else if(instructor.equals("mar")){
        	MAX_MEDITATION = 2;
        }
        else if(instructor.equals("viv")){
        	MAX_MEDITATION = 2;
        }
        
        currentIndex = 1;
        currentBG = 1;
        
        // Index 0 is left unused so that currentBG can run from 1 to 7 directly.
        imgBG = new int[8];
        imgBG[1] = getResources().getIdentifier("drawable/bg1", null, getPackageName());
        imgBG[2] = getResources().getIdentifier("drawable/bg2", null, getPackageName());
        imgBG[3] = getResources().getIdentifier("drawable/bg3", null, getPackageName());
        imgBG[4] = getResources().getIdentifier("drawable/bg4", null, getPackageName());
        imgBG[5] = getResources().getIdentifier("drawable/bg5", null, getPackageName());
        imgBG[6] = getResources().getIdentifier("drawable/bg6", null, getPackageName());
        imgBG[7] = getResources().getIdentifier("drawable/bg7", null, getPackageName());
       
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

		afChangeListener = new AFChangeListener();

		// Focus is requested once, at creation, not on each play.
		audioFocus = audioManager.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        
       	// The player and its completion handler are created even when audio focus is refused, so
       	// the tracks load; playback from idle still needs the focus.
            mediaPlayer = new MediaPlayer();
	        mediaPlayer.setOnCompletionListener(
	        		new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) { 
					// Reaching the end of the track counts as a stop: the end time is recorded and
					// the journal prompt shown, as after a confirmed stop.
					audioStatus = 3;
					prev.setEnabled(true);
					next.setEnabled(true);
					play.setText("INICIAR PRÁTICA");
					end = getDateTime();
					alertJournal.show();
				}});
	    
        metadata = new MediaMetadataRetriever();

        play = (Button) findViewById(R.id.play);
        play.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			
    			// Idle and stopped both ask for confirmation before playing, while playing and
    			// paused toggle directly. Example: from idle with focus granted a press opens
    			// alertPlay; once playing, a press pauses and sets 2, and the next resumes and
    			// sets 1.
    			switch (audioStatus) {
                case 0: //IDLE
                	if(audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) 
	                	alertPlay.show();
                    break;
                case 1: //STARTED
                	mediaPlayer.pause();
					play.setText("CONTINUAR");
					audioStatus = 2;
                    break;
                case 2: //PAUSED
                	mediaPlayer.start();
					play.setText("PAUSAR");
					audioStatus = 1;
                    break;
                case 3: //STOPPED            	
                	alertPlay.show();                	
                    break;
    			}
	    	}
    	});
        
        stop = (Button) findViewById(R.id.stop);
        stop.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			// Stopping is offered only while a track is playing or paused.
    			if(audioStatus == 1 || audioStatus == 2)
	    			alertStop.show();			
	    	}
    	});
        stop.setEnabled(false);
        
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			
    			// At the last track the index stays put, but the same track is still reloaded and
    			// the state set to stopped.
    			if(currentIndex < MAX_MEDITATION){
					currentIndex++;
				}
    			// reset returns the player to its idle state, which setDataSource in
    			// updateMeditation requires.
    			mediaPlayer.reset();
				updateMeditation();
				audioStatus = 3;
				try {
					sng.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	});
        
        prev = (Button) findViewById(R.id.previous);
        prev.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			if(currentIndex > 1){
    				currentIndex--;
    			}
    			mediaPlayer.reset();
    			updateMeditation();
    			audioStatus = 3;
				try {
					sng.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	});
        prev.setEnabled(false);
        
        bg = (Button) findViewById(R.id.bgButton);
        bg.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			// Cycles backgrounds 1 through 7: from 6 it goes to 7, from 7 back to 1.
    			if(currentBG >= 7){
    				currentBG = 1;
    			}
    			else currentBG++;
    			rLayout.setBackgroundResource(imgBG[currentBG]);
    		}
    	});
        
	    // Loads the first track and its description and sets prev and next for index 1.
	    updateMeditation();

	}
	
	@Override
	protected void onDestroy(){
            // Stops only if playing, then releases the player and abandons the focus requested in
            // onCreate.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        audioManager.abandonAudioFocus(afChangeListener);
		super.onDestroy();
	}


	void configPlayBuilder(AlertDialog.Builder b, String title, String text){

		b.setTitle(title);
        b.setMessage(text);
		b.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				try {
					// prepare loads the data source set by updateMeditation before start.
					mediaPlayer.prepare();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mediaPlayer.start();
				audioStatus = 1;
				// Track navigation is disabled while playing, so the loaded track cannot change
				// under the running player.
				prev.setEnabled(false);
				next.setEnabled(false);
				stop.setEnabled(true);
				play.setText("PAUSAR");
				// Start of the session, paired later with end for the journal entry.
				start = getDateTime();
				dialog.dismiss();
			}});
		b.setNegativeButton("NÃO", null);
	}
	
	void configStopBuilder(AlertDialog.Builder b, String title, String text){

		b.setTitle(title);
        b.setMessage(text);
		b.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Pausing and rewinding to 0, rather than stopping, keeps the current track loaded
				// in the player.
				mediaPlayer.pause();
				mediaPlayer.seekTo(0);
				audioStatus = 3;
				updateButtons();
				stop.setEnabled(false);
				play.setText("INICIAR PRÁTICA");
				end = getDateTime();
				alertJournal.show();						
				dialog.dismiss();
			}});
		b.setNegativeButton("NÃO", null);
	}
	
	void configJournalBuilder(AlertDialog.Builder b, String title, String text){

		b.setTitle(title);
        b.setMessage(text);
		b.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				insertJournalEntry();
				dialog.dismiss();
			}});
		b.setNegativeButton("NÃO", null);		
	}
	

	/**
	 * Stores the last recorded start and end as a "Meditação" entry, the same type string the
	 * journal screen searches for.
	 */
	void insertJournalEntry()
	{

		JournalEntry entry = new JournalEntry();
		entry.setName("Meditação");
		entry.setIni(start);
		entry.setFinal(end);
		
		DB db = new DB(getApplicationContext());
		db.insert(entry);

	}
	
    /**
     * Current local time as "yyyy-MM-dd HH:mm:ss", matching the pattern the journal screen parses.
     */
    private String getDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
		Date date = new Date();
		return dateFormat.format(date);
    }
	
    void updateMeditation(){
	    try {
            // Asset paths are built from instructor and index, e.g. "mar/track2.mp3" and
            // "mar/track2.txt".
            sng = getAssets().openFd(instructor + "/track" + Integer.toString(currentIndex) + ".mp3");
	        mediaPlayer.setDataSource(sng.getFileDescriptor(), sng.getStartOffset(), sng.getDeclaredLength());
	        sng.close();

            txt = getAssets().open(instructor + "/track" + Integer.toString(currentIndex) + ".txt");
			// available() sizes the buffer; the string is built from the bytes actually read,
			// decoded as UTF-8.
			int size = txt.available();
			byte[] buffer = new byte[size];
			int bytesRead = txt.read(buffer);
			txt.close();
		    String[] lines = new String(buffer,0,bytesRead,"UTF-8").split("\\r?\\n");
		    
		    String desc = "";
		    
		    // Each line is followed by a blank line, so "a\nb" becomes "a\n\nb\n\n".
		    for(int i=0;i<lines.length;i++)
		    	desc+=lines[i]+"\n\n";
		    
		    descTrack.setText(desc);
	    } catch (IOException e) {
		    e.printStackTrace();
		    descTrack.setText("Erro: Não foi possível carregar a descrição da prática.");
	    }
		updateButtons();
    }
    
    /**
     * Enables both, then disables at the ends: with MAX_MEDITATION 2, index 1 disables prev and
     * index 2 disables next.
     */
    public void updateButtons(){
      	prev.setEnabled(true);
        next.setEnabled(true);
      	if(currentIndex == MAX_MEDITATION)
      		next.setEnabled(false);
      	if(currentIndex == 1)
      		prev.setEnabled(false);
    }
    
    /**
     * Converts milliseconds to minutes and seconds within the hour: 3,725,000 ms is 3725 s, 125 s
     * past the hour, giving "02:05"; whole hours are dropped.
     */
    private String convertTime(long milis) {
        long l = milis/1000;
        int minutos = (int) l % 3600 / 60;
        int segundos = (int) l % 3600 % 60;

    	String formatedString = new StringBuilder(String.format("%02d", minutos)).append(":").append(String.format("%02d", segundos)).toString();

    	return formatedString;
    }

	class AFChangeListener implements AudioManager.OnAudioFocusChangeListener {

	    @Override
	    public void onAudioFocusChange(int focusChange) {
	        // A temporary loss of focus pauses playback, regaining focus resumes it, and a
	        // permanent loss stops it. Each acts only while the user has the track playing, or
	        // for a stop, playing or paused.
	        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && audioStatus == 1) {
	            // Pause playback
	        	mediaPlayer.pause();
	        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && audioStatus == 1) {
	        	mediaPlayer.start();
	        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS && (audioStatus == 1 || audioStatus == 2)) {
	            // Stop playback
	        	mediaPlayer.stop();
	        	// After a permanent loss the state becomes stopped, so the play button next asks
	        	// to start again; unlike a user stop, no end time is recorded and no journal
	        	// prompt appears.
	        	audioStatus = 3;
	        	updateButtons();
	        	stop.setEnabled(false);
	        	play.setText("INICIAR PRÁTICA");
	        }
	    }
	    
	}
	

}
