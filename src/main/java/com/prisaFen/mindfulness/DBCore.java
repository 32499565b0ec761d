package com.prisaFen.mindfulness;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBCore extends SQLiteOpenHelper {

	private static final String DBName = "MFJournal";
	/**
	 * Raising this runs onUpgrade, which drops the journal table and every entry in it.
	 */
	private static final int DBVersion = 1;
	private static DBCore mInstance = null;

	//qualquer classe pode obter a instância única desta classe para ter referência ao bd
	public static synchronized DBCore getInstance(Context context) {
		// Synchronized so concurrent first calls build only one helper. The application context
		// keeps the singleton from holding an Activity.
		if (mInstance == null) {
		    mInstance = new DBCore(context.getApplicationContext());
		}
		return mInstance;
	}

	//construimos a base automaticamente através da chamada de getInstance(Context)
	private DBCore(Context ctx) {
    	super(ctx, DBName, null, DBVersion);
	}

	//criar tabela do BD que vamos utilizar
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table journal(_id integer primary key autoincrement, name text not null, init_time text not null, final_time text not null)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS journal");
	    onCreate(db);
	}
}
