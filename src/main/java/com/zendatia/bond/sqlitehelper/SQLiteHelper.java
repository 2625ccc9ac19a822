/*
 * Creates the local SQLite file "BONDEDUCATION.db" with four tables: a wide user profile table, a
 * table of type, banurl, linurl and text columns, a message list and a message table. Android
 * calls onCreate only when the file does not yet exist. Every column is declared VARCHAR.
 */
package com.zendatia.bond.sqlitehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper{
	private final String TAG = SQLiteHelper.class.getSimpleName();
	private static final String DATABASE_NAME = "BONDEDUCATION.db";
	/**
	 * Raising this number makes Android call onUpgrade on existing installs; since onUpgrade is
	 * empty, tables already created keep their old columns.
	 */
	private static final int DATABASE_VERSION = 1;
	
	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only userType, myLesson, myContacter and nickName have defaults ('1', '0', '0' and '0');
		// other columns are NULL when an insert omits them. No column is a key, so rows sharing an
		// id are all kept.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "BONDEDUCATION_USER_TABLE" + "("
				+ "id" + " VARCHAR,"
				+ "userType" + " VARCHAR DEFAULT '1', "
				+ "headPic" + " VARCHAR, "
				+ "myLesson" + " VARCHAR DEFAULT '0',"
				+ "myContacter" + " VARCHAR DEFAULT '0',"
				+ "nickName" + " VARCHAR DEFAULT '0',"
				+ "phone" + " VARCHAR,"
				+ "homeAdd" + " VARCHAR,"
				+ "birthday" + " VARCHAR,"
				+ "classHour" + " VARCHAR,"
				+ "evaluateCount" + " VARCHAR,"
				+ "complainCount" + " VARCHAR,"
				+ "completeCount" + " VARCHAR,"
				+ "cancelCount" + " VARCHAR,"
				+ "payCount" +" VARCHAR,"
				+ "refuseCount" +" VARCHAR,"
				+ "DCCount" +" VARCHAR," 
				+ "DNPCcount" +" VARCHAR," 
				+ "Dcount" +" VARCHAR," 
				+ "DRcount" +" VARCHAR,"
				+ "realName" +" VARCHAR,"
				+ "sex" +" VARCHAR,"
				+ "residentPlace" +" VARCHAR,"
				+ "subjects" +" VARCHAR,"
				+ "teachPrice" +" VARCHAR,"
				+ "school" +" VARCHAR,"
				+ "degree" +" VARCHAR,"
				+ "teachAge" +" VARCHAR," 
				+ "teacherType" +" VARCHAR,"
				+ "teacgStyle" +" VARCHAR,"
				+ "signature"+" VARCHAR,"
				+ "ICPic"+" VARCHAR,"
				+ "degreePic"+" VARCHAR,"
				+ "TLPic"+" VARCHAR,"
				+ "ICState"+" VARCHAR,"
				+ "degreeState"+" VARCHAR,"
				+ "TLState"+" VARCHAR,"
				+ "ICTime"+" VARCHAR,"
				+ "TLTime"+" VARCHAR,"
				+ "degreeTime"+" VARCHAR,"
				+ "TChour"+" VARCHAR,"
				+ "completeHour"+" VARCHAR,"
				+ "refuseHour"+" VARCHAR,"
				+ "CCMoney"+" VARCHAR,"
				+ "WSMoney"+" VARCHAR,"
				+ "TCMoney"+" VARCHAR,"
				+ "star"+" VARCHAR,"
				+ "isCalling"+" VARCHAR,"
				+ "grade"+" VARCHAR,"
				+ "token"+" VARCHAR,"
				+ "account"+" VARCHAR)");
		// IF NOT EXISTS lets these statements run against a file that already holds the table
		// without raising an error.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "BONDEDUCATION_GENERALIZE" + " ("
				+ "type" + " VARCHAR,"
				+ "banurl" + " VARCHAR,"
				+ "linurl" + " VARCHAR,"
				+ "text" + " VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ "BONDEDUCATION_MESSAGE_LIST" + "("
				+ "id"+ " VARCHAR,"
				+ "user_id"+ " VARCHAR,"
				+ "name"+ " VARCHAR,"
				+ "pic"+ " VARCHAR,"
				+ "read"+ " VARCHAR,"
				+ "context"+ " VARCHAR,"
				+ "time"+ " VARCHAR,"
				+ "type" + " VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS "
			  + "BONDEDUCATION_MESSAGE" +" ("
			  + "id" +" VARCHAR,"
			  + "pl_id" +" VARCHAR,"
			  + "content" +" VARCHAR," 
			  + "type" +" VARCHAR,"
			  + "user_id"+" VARCHAR,"
			  + "user_head_pic"+" VARCHAR,"
			  + "other_user_id"+" VARCHAR,"
			  + "other_head_pic"+" VARCHAR,"
			  + "time"+" VARCHAR)");
	}
	
	/**
	 * Left empty, so a version change neither alters nor drops any table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
