/*
 * Stores recently viewed clans and players as name and ID pairs in two SQLite tables. Each save
 * first trims both tables to their 20 newest rows, then deletes any row with the same ID and
 * inserts the entry again so it becomes the newest. The getters return every stored row as
 * ClanSummary objects. Every method opens the database and closes it before returning.
 */
package in.cysatra.clashroyalechestcycle;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class RecentDbHelper extends SQLiteOpenHelper {

	public RecentDbHelper(Context context) {
		// Raising this version number runs onUpgrade, which drops both tables and recreates them
		// empty, so stored recents are lost.
		super(context, "CR_DB", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE PLAYER_RECENT (NAME TEXT,ID TEXT)");
		db.execSQL("CREATE TABLE CLAN_RECENT (NAME TEXT,ID TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS PLAYER_RECENT");
		db.execSQL("DROP TABLE IF EXISTS CLAN_RECENT");
		onCreate(db);
	}


	/**
	 * Keeps the newest 20 rows of each table, the ones inserted last.
	 */
	private void clearOldRecents() {
		SQLiteDatabase db = this.getWritableDatabase();
		// New rows get a rowid above the current largest, so the 20 highest rowids are the 20 most
		// recent inserts; a row survives if its ID is among them.
		db.execSQL("DELETE FROM CLAN_RECENT where ID NOT IN(SELECT ID from CLAN_RECENT ORDER BY rowid DESC LIMIT 20)");
		db.execSQL("DELETE FROM PLAYER_RECENT where ID NOT IN(SELECT ID from PLAYER_RECENT ORDER BY rowid DESC LIMIT 20)");
		db.close();
	}

	public void saveClanRecent(ClanSummary clanSummary) {
		// Trimming happens before the insert, so a table can hold 21 rows right after a save: 20
		// kept plus the one just added.
		clearOldRecents();
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteStatement stmt = db.compileStatement("DELETE FROM CLAN_RECENT WHERE ID=?");
		stmt.bindString(1, clanSummary.tag);
		SQLiteStatement stmt2 = db.compileStatement("INSERT INTO CLAN_RECENT VALUES (?,?)");
		stmt2.bindString(1, clanSummary.name);
		stmt2.bindString(2, clanSummary.tag);
		// Deleting before inserting moves a repeated tag to a new, higher rowid instead of leaving
		// two rows with the same ID. A null name or tag makes bindString throw
		// IllegalArgumentException before either statement runs.
		stmt.executeUpdateDelete();
		stmt2.executeInsert();
		db.close();
	}

	/**
	 * Players reuse ClanSummary as their name and tag holder.
	 */
	public void savePlayerRecent(ClanSummary playerSummary) {
		clearOldRecents();
		SQLiteDatabase db = this.getWritableDatabase();
		SQLiteStatement stmt = db.compileStatement("DELETE FROM PLAYER_RECENT WHERE ID=?");
		stmt.bindString(1, playerSummary.tag);
		SQLiteStatement stmt2 = db.compileStatement("INSERT INTO PLAYER_RECENT VALUES (?,?)");
		stmt2.bindString(1, playerSummary.name);
		stmt2.bindString(2, playerSummary.tag);
		stmt.executeUpdateDelete();
		stmt2.executeInsert();
		db.close();
	}

	public List<ClanSummary> getClanRecents() {
		SQLiteDatabase db = this.getWritableDatabase();
		// No ORDER BY, so rows come back in whatever order SQLite returns. An empty table yields
		// an empty list because moveToFirst returns false.
		Cursor cursor = db.rawQuery("SELECT * FROM CLAN_RECENT", null);
		List<ClanSummary> clanSummaryList = new ArrayList<>();

		if (cursor.moveToFirst()) {
			do {
				ClanSummary clanSummary = new ClanSummary("", "");
				clanSummary.name = cursor.
						getString(cursor.getColumnIndex("NAME"));
				clanSummary.tag = cursor.
						getString(cursor.getColumnIndex("ID"));
				clanSummaryList.add(clanSummary);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return clanSummaryList;
	}

	public List<ClanSummary> getPlayerRecents() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM PLAYER_RECENT", null);
		List<ClanSummary> clanSummaryList = new ArrayList<>();

		if (cursor.moveToFirst()) {
			do {
				ClanSummary clanSummary = new ClanSummary("", "");
				clanSummary.name = cursor.
						getString(cursor.getColumnIndex("NAME"));
				clanSummary.tag = cursor.
						getString(cursor.getColumnIndex("ID"));
				clanSummaryList.add(clanSummary);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		return clanSummaryList;
	}
}
