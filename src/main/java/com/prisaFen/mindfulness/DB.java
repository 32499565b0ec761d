/*
 * Wraps the writable SQLite database from the DBCore singleton and maps rows of the journal table
 * to and from JournalEntry objects. The constructor fetches the database once, and insert, delete
 * and search all run against it. search returns the entries of one name, newest start first, and
 * can keep only those starting at or after a given time.
 */
package com.prisaFen.mindfulness;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DB {

	private SQLiteDatabase db;
	
	public DB(Context ctx) {
		DBCore auxdb = DBCore.getInstance(ctx);
		db = auxdb.getWritableDatabase();
	}

    //insere um registro no histórico
    public void insert(JournalEntry jrnAct) {
		ContentValues values = new ContentValues();
		values.put("name", jrnAct.getName());
		values.put("init_time", jrnAct.getIni());
		values.put("final_time", jrnAct.getFinal());
		// The _id column is left out so SQLite assigns it through autoincrement.
		db.insert("journal", null, values);
	}

	//deleta a JournalEntry do historico
	public void delete(JournalEntry jrnAct) {
		db.delete("journal", " _id = " + jrnAct.getId(), null);
	}

	//busca por todas as prática a partir de data dada e retorna um List
	public List<JournalEntry> search(String dtini, String name) {
		List<JournalEntry> list = new ArrayList<JournalEntry>();
		String [] columns = {"_id", "name", "init_time", "final_time"};
		String WHERE = "name=?";
		String[] whereArgs = {String.valueOf(name)};
		// With a start bound the filter becomes name=? AND init_time >= Datetime(?), and the
		// argument array is rebuilt in placeholder order.
		if (dtini != null) {
			WHERE = WHERE.concat(" AND init_time >= Datetime(?)");
			whereArgs = new String[] {String.valueOf(name), dtini};
		}
		Cursor cursor = db.query("journal", columns, WHERE, whereArgs, null, null, "init_time DESC");
		// moveToFirst is reached only when rows exist, so an empty result gives an empty list.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				JournalEntry jrnAct = new JournalEntry();
				jrnAct.setId(cursor.getLong(0));
				jrnAct.setName(cursor.getString(1));
				jrnAct.setIni(cursor.getString(2));
				jrnAct.setFinal(cursor.getString(3));
				list.add(jrnAct);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	} 

}
