/*
 * Shows the journal entries found from the current week's Monday in two tables, one for meditation
 * and one for timer, and lets the user add or delete entries. onCreateView builds one reusable add
 * dialog, fills both tables, and wires two buttons that set the shared field tipo before showing
 * that dialog. The dialog's confirm handler reads tipo, stores an entry through DB and rebuilds
 * the tables through populateTable. Times are kept as "yyyy-MM-dd HH:mm:ss" strings, which
 * convertDate and compareDate parse back for display.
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

public class JournalFragmentWeek extends Fragment{
	
    DB db;
    Context context;

    WebView mWebView;
    CharSequence txtToast;
    /**
     * Entry type chosen by the last add button pressed; the add dialog's confirm handler reads it,
     * so it must be set before alertAdd is shown.
     */
    String tipo;
	Toast toast;
	AlertDialog.Builder builder;
	AlertDialog alertAdd;
    Button addMeditation, addTimer;
    
    /**
     * Replaced, not appended to, on each populateTable call.
     */
    List <JournalEntry> listMeditation;
    List <JournalEntry> listTimer;
    private static final int TOAST_DURATION = Toast.LENGTH_SHORT;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
    }
	
	

    @Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
		    Bundle savedInstanceState) {
    	
        final View v = inflater.inflate(R.layout.journal_fragment, container, false);
        
        context = getContext();
        db = new DB(context);
        
        // The dialog is built once here and shown again by both buttons, so its pickers keep the
        // values from the previous use.
        builder = new AlertDialog.Builder(getContext());
		configAddBuilder(builder,"Adicionar prática", "",v);
        alertAdd = builder.create();
        populateTable(v);
        addMeditation = (Button)v.findViewById(R.id.button1);
        addTimer = (Button)v.findViewById(R.id.button2);
        
        addMeditation.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			tipo = "Meditação";
				alertAdd.show();
	    	}
    	});
        
        addTimer.setOnClickListener(new View.OnClickListener(){
    		@Override
			public void onClick(View v) {
    			tipo = "Timer";
				alertAdd.show();
	    	}
    	});
        
        return v;
    }
    
    
    // preenche as tabelas de meditacao e timer com os registros da semana
    private void populateTable(View v){
    	TableLayout tlMed = (TableLayout) v.findViewById(R.id.meditationTable);
        TableLayout tlTim = (TableLayout) v.findViewById(R.id.timerTable);
        tlMed.removeAllViews();
        tlTim.removeAllViews();

        //busca os registros de cada tipo a partir de getDate()
        listMeditation = db.search(getDate(),"Meditação");
        listTimer = db.search(getDate(),"Timer");
        
        if(listMeditation.size() > 0){
        	for(int i = 0; i < listMeditation.size(); i++){
        		createTableRow(v,listMeditation.get(i),tlMed,i);
        	}
        }
        else{
        	createTableRow(v,null,tlMed,0);
        }
        
        if(listTimer.size() > 0){
        	for(int i = 0; i < listTimer.size(); i++){
        		createTableRow(v,listTimer.get(i),tlTim,i);
        	}
        }
        else{
        	createTableRow(v,null,tlTim,0);
        }   

    }
    
    // adiciona na tabela uma row para o registro recebido (ou uma row de aviso se for null)
    public void createTableRow(View v, final JournalEntry JrEntry, final TableLayout tl, final int rowId){
    	TableRow tr = new TableRow(getActivity());
        tr.setId(rowId);
    	TableRow.LayoutParams lp = new TableRow.LayoutParams(
        		TableRow.LayoutParams.MATCH_PARENT,
        		TableRow.LayoutParams.MATCH_PARENT);

        lp.setMargins(3, 3, 2, 1);
        lp.height = 50;
        tr.setLayoutParams(lp);

        if(JrEntry != null){
        	
	        TextView tv1 = new TextView(getActivity());
	        tv1.setLayoutParams(lp);
	        tv1.setGravity(Gravity.CENTER);
	        tv1.setBackgroundColor(Color.WHITE);
	        tv1.setText(convertDate(JrEntry.getIni(),"dd/MM/yy"));
	        
	        TextView tv2 = new TextView(getActivity());
	        tv2.setLayoutParams(lp);
	        tv2.setGravity(Gravity.CENTER);
	        tv2.setBackgroundColor(Color.WHITE);
	        tv2.setText(convertDate(JrEntry.getIni(),"HH:mm"));
	        
	        TextView tv3 = new TextView(getActivity());
	        tv3.setLayoutParams(lp);
	        tv3.setGravity(Gravity.CENTER);
	        tv3.setBackgroundColor(Color.WHITE);
	        tv3.setText(convertDate(JrEntry.getFinal(),"HH:mm"));
	        
	        TextView tv4 = new TextView(getActivity());
	        tv4.setLayoutParams(lp);
	        tv4.setGravity(Gravity.CENTER);
	        tv4.setBackgroundColor(Color.WHITE);
	        tv4.setText(compareDate(JrEntry.getIni(),JrEntry.getFinal(),"HH:mm:ss"));
	        
	        Button bt1 = new Button(getActivity(),null,R.drawable.button);
	        bt1.setOnClickListener(new View.OnClickListener(){
	    		@Override
				public void onClick(View v) {
	    			// Deletes from the database first, then removes only this row from the table,
	    			// without reloading the other rows.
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
        }
        else{
        	TextView tv1 = new TextView(getActivity());
	        tv1.setLayoutParams(lp);
	        tv1.setGravity(Gravity.CENTER);
	        tv1.setBackgroundColor(Color.WHITE);
	        tv1.setText("Não existem registros para este período");

	        tr.addView(tv1);
        }
         
        tl.addView(tr,new TableLayout.LayoutParams(
        		TableLayout.LayoutParams.MATCH_PARENT,
        		TableLayout.LayoutParams.WRAP_CONTENT));
        
    }
    
    /**
     * Inflates the date picker and two time pickers into the dialog and sets its confirm handler.
     * v2 is the fragment's root view, which the handler needs to rebuild the tables after
     * inserting.
     */
    void configAddBuilder(AlertDialog.Builder b, String title, String text, View v2){

    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

    	b.setTitle(title);
        
        final View v = inflater.inflate(R.layout.journal_prompt, null);
    	b.setView(v);
		final DatePicker datePicker = (DatePicker) v.findViewById(R.id.datePicker1);
		
		final TimePicker startPicker = (TimePicker) v.findViewById(R.id.timePicker1);
		final TimePicker endPicker = (TimePicker) v.findViewById(R.id.timePicker2);

		final SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		b.setPositiveButton("Adicionar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				int day = datePicker.getDayOfMonth();
				// DatePicker months are zero-based like Calendar.MONTH, so the value is set
				// without adjustment.
				int month = datePicker.getMonth();
				int year =  datePicker.getYear();
				int startHour = startPicker.getCurrentHour();
				int startMin = startPicker.getCurrentMinute();
				int endHour = endPicker.getCurrentHour();
				int endMin = endPicker.getCurrentMinute();
				
				// Only the date, hour and minute are set, so seconds and milliseconds come from
				// the moment each Calendar was created, and the formatted strings carry those
				// seconds.
				Calendar c1 = Calendar.getInstance();
				c1.set(Calendar.YEAR, year);
				c1.set(Calendar.MONTH, month);
				c1.set(Calendar.DAY_OF_MONTH , day);
				c1.set(Calendar.HOUR_OF_DAY, startHour);
				c1.set(Calendar.MINUTE, startMin);
				
				Calendar c2 = Calendar.getInstance();
				c2.set(Calendar.YEAR, year);
				c2.set(Calendar.MONTH, month);
				c2.set(Calendar.DAY_OF_MONTH , day);
				c2.set(Calendar.HOUR_OF_DAY, endHour);
				c2.set(Calendar.MINUTE, endMin);
				
				// Start and end share the picked day; an end time earlier than the start is stored
				// as is and shown by compareDate as a span wrapped past midnight.
				insertJournalEntry(tipo,
						s.format(c1.getTime()),s.format(c2.getTime()));
				populateTable(v2);
				dialog.dismiss();
			}});
		b.setNegativeButton("Cancelar", null);

	}

    /**
     * Formats the week's start as "yyyy-MM-dd", the form passed to db.search in populateTable.
     */
    private String getDate() {
        Calendar c = Calendar.getInstance();
        // Setting DAY_OF_WEEK to MONDAY moves the date to the Monday of the current week, which
        // starts on Monday whatever the locale's first day.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
		Date date = c.getTime();
		return dateFormat.format(date);
    }
	
    /**
     * Reformats a stored "yyyy-MM-dd HH:mm:ss" string into format, such as "dd/MM/yy" or "HH:mm";
     * an unparsable string falls back to the current time rather than failing.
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
     * The result is always built as zero-padded HH:mm:ss from the millisecond difference between
     * the two parsed times.
     */
    private String compareDate(String iniDate, String finalDate, String format){
    	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date start;
    	Date end;
		try {
			start = formatter.parse(iniDate);
			end = formatter.parse(finalDate);
		} catch (ParseException e) {
			e.printStackTrace();
			start = new Date();
			end = new Date();
		}
    	SimpleDateFormat newFormat = new SimpleDateFormat(format);
    	// floorMod keeps the difference within one day: start 23:00:00 and end 01:00:00 give -22
    	// h, which wraps to 2 h and prints "02:00:00"; equal times, or a parse failure that sets
    	// both to now, give "00:00:00".
    	long result = Math.floorMod(end.getTime() - start.getTime(), 24 * 60 * 60 * 1000L);
    	
    	int seconds = (int) (result / 1000) % 60 ;
    	int minutes = (int) ((result / (1000*60)) % 60);
    	int hours   = (int) ((result / (1000*60*60)) % 24);
    	
    	String finalString = new StringBuilder(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds)).toString();
    	
    	return finalString;
    }
    
	/**
	 * Builds an entry of the given type with start and end strings and inserts it through a DB
	 * opened from the current context, separate from the field db.
	 */
	void insertJournalEntry(String type,String start, String end)
	{

		JournalEntry entry = new JournalEntry();
		entry.setName(type);
		entry.setIni(start);
		entry.setFinal(end);

		DB db = new DB(getContext());
		db.insert(entry);

	}

	/**
	 * Deletes the given entry through a new DB instance; the caller removes the matching row from
	 * the table.
	 */
	void deleteJournalEntry(JournalEntry jrnEntry)
	{
		DB db = new DB(getContext());
		db.delete(jrnEntry);

	}
    
	
}
