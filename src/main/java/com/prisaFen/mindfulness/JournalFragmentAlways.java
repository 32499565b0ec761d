/*
 * Shows the practice journal as two tables, one for "Meditação" entries and one for "Timer"
 * entries, and lets the user add and delete entries. onCreateView builds one shared add dialog and
 * fills the tables. Each add button records the kind to add in tipo and then shows that dialog.
 * Confirming builds start and end timestamps from the pickers, inserts a row through DB and
 * rebuilds both tables from the database. Each row's delete button removes the database row and
 * then its table row. Dates move around as "yyyy-MM-dd HH:mm:ss" strings, which the helper methods
 * parse back for display.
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
import android.view.ViewGroup.LayoutParams;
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

public class JournalFragmentAlways extends Fragment {

	private static final int TOAST_DURATION = Toast.LENGTH_SHORT;

	WebView mWebView;
	
	AlertDialog.Builder builder;
	AlertDialog alertAdd;
	
	/**
	 * Read only when the dialog's confirm button is pressed, so it holds the kind chosen by the
	 * add button tapped last.
	 */
	String tipo; //Tipo de atividade a adicionar
	Context context;
	Toast toast;
	CharSequence txtToast;
	DB db;
	
	/**
	 * Refilled on every populateTable call, newest start first, because DB.search sorts that way.
	 */
	List<JournalEntry> listMeditation;
	List<JournalEntry> listTimer;
	
	Button addMeditation, addTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.journal_fragment, container, false);
		context = this.getContext();
		
		// Must be set before populateTable, which reads through this field.
		db = new DB(context);
		
		builder = new AlertDialog.Builder(getContext());
    	// The fragment's own view is passed in so the dialog's confirm handler can rebuild the
    	// tables inside it after an insert.
    	configAddBuilder(builder, "Adicionar prática", "", v);
    	alertAdd = builder.create();
    	
    	populateTable(v);
    	    	
    	addMeditation = (Button)v.findViewById(R.id.button1);
    	addTimer = (Button)v.findViewById(R.id.button2);
    	addMeditation.setOnClickListener(new View.OnClickListener() {
    		@Override
            public void onClick(View v) {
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
	 * Cria tabelas de meditações e timers do diário
	 */	
	private void populateTable(View v) {

		TableLayout tlMed = (TableLayout)v.findViewById(R.id.meditationTable);
		TableLayout tlTim = (TableLayout)v.findViewById(R.id.timerTable);
		// Clearing first lets the method run again after an insert without duplicating rows.
		tlMed.removeAllViews();
		tlTim.removeAllViews();
		
		// A null start bound returns every entry of that name.
		listMeditation = db.search(null, "Meditação");
		listTimer = db.search(null, "Timer");
		if (listMeditation.size()>0) {
			for (int i=0; i<listMeditation.size(); i++) {
				createTableRow(v, listMeditation.get(i), tlMed, i);
			}
		}  else {
			
			// A null entry produces the single row saying there are no records.
			createTableRow(v, null, tlMed, 0);
		}
		
		if (listTimer.size()>0) {
			for (int i=0; i<listTimer.size(); i++) {
				createTableRow(v, listTimer.get(i), tlTim, i);
			}
		} else {
			createTableRow(v, null, tlTim, 0);
		}	
	}

	/**
	 * Cria uma linha da tabela do diário
	 */	
	public void createTableRow(View v, final JournalEntry JrEntry, final TableLayout tl, final int rowId) {
		
		// cria a linha
		TableRow tr = new TableRow(getActivity());
		// The view id is the row's index in its list, so ids repeat across the two tables but not
		// within one; the delete handler looks the row up by this id in its own table.
		tr.setId(rowId);
		TableRow.LayoutParams lp = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.setMargins(3, 3, 2, 1);
		// Fixed 50-pixel height, shared by the row and every cell through the same params.
		lp.height = 50;
		tr.setLayoutParams(lp);
		
		if (JrEntry != null) {
			// cria coluna de datas
			TextView tv1 = new TextView(getActivity());
			tv1.setLayoutParams(lp);
			tv1.setGravity(Gravity.CENTER);
			tv1.setBackgroundColor(Color.WHITE);
			tv1.setText(convertDate(JrEntry.getIni(), "dd/MM/yy"));
			// cria coluna de horário inicial
			TextView tv2 = new TextView(getActivity());
			tv2.setLayoutParams(lp);
			tv2.setGravity(Gravity.CENTER);
			tv2.setBackgroundColor(Color.WHITE);
			tv2.setText(convertDate(JrEntry.getIni(), "HH:mm"));
			// cria coluna de horário final
			TextView tv3 = new TextView(getActivity());
			tv3.setLayoutParams(lp);
			tv3.setGravity(Gravity.CENTER);
			tv3.setBackgroundColor(Color.WHITE);
			tv3.setText(convertDate(JrEntry.getFinal(), "HH:mm"));
			// cria coluna de duração
			TextView tv4 = new TextView(getActivity());
			tv4.setLayoutParams(lp);
			tv4.setGravity(Gravity.CENTER);
			tv4.setBackgroundColor(Color.WHITE);
			// Duration column: for example, a start of 09:15:00 and an end of 09:45:30 show
			// 00:30:30.
			tv4.setText(compareDate(JrEntry.getIni(), JrEntry.getFinal(), "HH:mm:ss"));
				// cria botão de exclusão			
			Button bt1 = new Button(getActivity(), null, R.drawable.button);
			bt1.setOnClickListener(new View.OnClickListener() {
	    		@Override
	            public void onClick(View v) {
	        		deleteJournalEntry(JrEntry);
	        		// The database row is removed first and then only this view is dropped; the
	        		// lists are not reloaded.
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
			// linha informando que não há registros
			TextView tv1 = new TextView(getActivity());
			tv1.setLayoutParams(lp);
			tv1.setGravity(Gravity.CENTER);
			tv1.setBackgroundColor(Color.WHITE);
			tv1.setText("Não existem registros para este período");
			
			tr.addView(tv1);
		}

	tl.addView(tr, new TableLayout.LayoutParams(  
         LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Configura pop-up de adicionar uma nova instância de atividade
	 */	
	void configAddBuilder(AlertDialog.Builder b, String title, String text, final View v2) {
		LayoutInflater inflater = (LayoutInflater) getContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		b.setTitle(title);		
		// The prompt view is inflated once and belongs to the single dialog created from this
		// builder, so the pickers keep their last values between uses.
		final View v = inflater.inflate(R.layout.journal_prompt, null);		
		b.setView(v);
		
		final DatePicker datePicker = (DatePicker)v.findViewById(R.id.datePicker1);
		final TimePicker startPicker = (TimePicker)v.findViewById(R.id.timePicker1);
		final TimePicker endPicker = (TimePicker)v.findViewById(R.id.timePicker2);
		// This is the pattern that convertDate and compareDate parse. It also sorts correctly as
		// text, which the init_time order and comparison in DB.search depend on.
		final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		
		b.setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				int day = datePicker.getDayOfMonth();
				// DatePicker months start at zero, like Calendar.MONTH, so the value is passed
				// through unchanged.
				int month = datePicker.getMonth();
				int year = datePicker.getYear();
				
				int startHour = startPicker.getCurrentHour();
				int startMin = startPicker.getCurrentMinute();
				
				int endHour = endPicker.getCurrentHour();
				int endMin = endPicker.getCurrentMinute();
				 
				
				// getInstance starts at the current moment, so the seconds and milliseconds that
				// are not set here keep the clock's values and end up in the stored string.
				Calendar c1= Calendar.getInstance();
				c1.set(Calendar.YEAR, year);
				c1.set(Calendar.MONTH, month);
				c1.set(Calendar.DAY_OF_MONTH, day);
				c1.set(Calendar.HOUR_OF_DAY, startHour);
				c1.set(Calendar.MINUTE, startMin);
				
				// The end takes the start's date, so an end time before the start is stored as an
				// earlier timestamp; compareDate wraps that around midnight.
				Calendar c2 = Calendar.getInstance();
				c2.set(Calendar.YEAR, year);
				c2.set(Calendar.MONTH, month);
				c2.set(Calendar.DAY_OF_MONTH, day);
				c2.set(Calendar.HOUR_OF_DAY, endHour);
				c2.set(Calendar.MINUTE, endMin);
				
				insertJournalEntry(tipo, s.format(c1.getTime()), s.format(c2.getTime()));
				// Rebuilds the tables in the fragment view so the new entry appears at once.
				populateTable(v2);
				
				dialog.dismiss();
	             
			}
			
		});		
		
		b.setNegativeButton("Cancelar", null);
	}
	
	/**
	 * Converte data para formato passado
	 */	

	private String convertDate(String oldDate, String format) {
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = formatter.parse(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// If the text cannot be parsed, the current time is formatted instead.
			date = new Date();
		}
		
		SimpleDateFormat newFormat = new SimpleDateFormat(format);
		String finalString = newFormat.format(date);
		return finalString;
	}
	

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
		// The difference is taken modulo one day, so a negative span wraps: a start of 22:00 and
		// an end of 01:00 give -21 h, which becomes 3 h and is shown as 03:00:00. Spans of a day
		// or more lose their whole days.
		long result = Math.floorMod(end.getTime() - start.getTime(), 24 * 60 * 60 * 1000L);

		// Splits the milliseconds into fields: for example, 5,430,000 ms gives 1 h, 30 min and 30
		// s, shown as 01:30:30.
		int seconds = (int) (result / 1000) % 60 ;
		int minutes = (int) ((result / (1000*60)) % 60);
		int hours   = (int) ((result / (1000*60*60)) % 24);
		
		String finalString = String.format("%02d", hours) +
				":" + String.format("%02d", minutes) +
				":" + String.format("%02d", seconds);
		return finalString;
	}
	
	/**
	 * Takes the strings already formatted by the dialog handler and leaves the id null, so SQLite
	 * assigns it.
	 */
	void insertJournalEntry(String type, String start, String end) {
		JournalEntry entry = new JournalEntry();
    	entry.setName(type);
    	entry.setIni(start);
    	entry.setFinal(end);

		DB db = new DB(getContext());
    	db.insert(entry);
	}
	
	void deleteJournalEntry(JournalEntry jrnEntry) {
		// The delete matches on the id that DB.search set on the entry.
		DB db = new DB(getContext());
    	db.delete(jrnEntry);
	}
	

}
