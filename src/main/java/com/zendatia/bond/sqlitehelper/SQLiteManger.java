/*
 * Wraps one writable SQLite database and stores user profiles, type-keyed banner URLs, per-user
 * message-list entries and individual messages, mapping bean getters to columns and back. Each
 * editor method is an upsert: it first runs an update keyed by the row's identifying columns and
 * inserts only when that update changed no row. Reads go through queryTheCursor, which builds a
 * SELECT * statement and binds the caller's arguments to the ? placeholders in the where clause.
 * All methods share the database handle opened in the constructor, so an instance must be
 * constructed before any other call.
 */
package com.zendatia.bond.sqlitehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zendatia.bond.bean.MessageBean;
import com.zendatia.bond.bean.UserBean;
import com.zendatia.bond.bean.UserMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SQLiteManger {
	
	/**
	 * Log tag taken from the class name; used by editUser and queryTheCursor.
	 */
	private String TAG = SQLiteManger.class.getSimpleName();
	private SQLiteHelper mSqLiteHelper;
	/**
	 * Opened once in the constructor and reused by every read and write for the life of this
	 * object.
	 */
	private SQLiteDatabase mSqLiteDatabase;
	
	public SQLiteManger(Context mContext) {
		mSqLiteHelper = new SQLiteHelper(mContext);
		// The writable handle also serves the queries, so one connection carries both reads and
		// writes.
		mSqLiteDatabase = mSqLiteHelper.getWritableDatabase();
	}

	/**
	 * Inserts a full user row with 51 columns and 51 bound values whose order must match the
	 * column list one for one, so a column added to the list needs its getter added at the same
	 * position in the array.
	 */
	private void addUser(UserBean setuserInfo) {
		mSqLiteDatabase.beginTransaction();
		mSqLiteDatabase .execSQL("INSERT INTO BONDEDUCATION_USER_TABLE "
				+ "(id,userType ,"
				+ " headPic, "
				+ "myLesson "
				+ ",myContacter "
				+ ",nickName "
				+ ",phone"
				+ ",homeAdd"
				+ ",birthday"
				+ ",classHour"
				+ ",evaluateCount"
				+ ",complainCount"
				+ ",completeCount"
				+ ",cancelCount"
				+ ",payCount"
				+ ",refuseCount"
				+ ",DCCount"
				+ ",DNPCcount"
				+ ",Dcount"
				+ ",DRcount"
				
				+ ",realName"
				+ ",sex"
				+ ",residentPlace"
				+ ",subjects"
				+ ",teachPrice"
				+ ",school"
				+ ",degree"
				+ ",teachAge"
				+ ",teacherType"
				
				+ ",teacgStyle"
				+ ",signature"
				+ ",ICPic"
				+ ",degreePic"
				+ ",TLPic"
				+ ",ICState"
				+ ",degreeState"
				+ ",TLState"
				+ ",ICTime"
				+ ",TLTime"
				
				+ ",degreeTime"
				+ ",TChour"
				+ ",completeHour"
				+ ",refuseHour"
				+ ",CCMoney"
				+ ",WSMoney"
				+ ",TCMoney"
				+ ",star"
				+ ",isCalling"
				+ ",grade"
				
				+ ",token"
				+ ",account"
				+ ") "
				+ "VALUES(?,?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?,?"
				+ ",?,?,?,?,?,?,?,?,?,?,?)",
				new String[] { 
						setuserInfo.getId(),
						setuserInfo.getUserType(),
						setuserInfo.getHeadPic(),
						setuserInfo.getMyLesson(),
						setuserInfo.getMyContacter(),
						setuserInfo.getNickName(),
						setuserInfo.getPhone(),
						setuserInfo.getHomeAdd(),
						setuserInfo.getBirthday(),
						setuserInfo.getClassHour(),
						setuserInfo.getEvaluateCount(),
						setuserInfo.getComplainCount(),
						setuserInfo.getCompleteCount(),
						setuserInfo.getCancelCount(),
						setuserInfo.getPayCount(),
						setuserInfo.getRefuseCount(),
						setuserInfo.getDCCount(),
						setuserInfo.getDNPCcount(),
						setuserInfo.getDcount(),
						setuserInfo.getDRcount(),
						
						setuserInfo.getRealName(),
						setuserInfo.getSex(),
						setuserInfo.getResidentPlace(),
						setuserInfo.getSubjects(),
						setuserInfo.getTeachPrice(),
						setuserInfo.getSchool(),
						setuserInfo.getDegree(),
						setuserInfo.getTeachAge(),
						setuserInfo.getTeacherType(),
						
						setuserInfo.getTeacgStyle(),
						setuserInfo.getSignature(),
						setuserInfo.getICPic(),
						setuserInfo.getDegreePic(),
						setuserInfo.getTLPic(),
						setuserInfo.getICState(),
						setuserInfo.getDegreeState(),
						setuserInfo.getTLState(),
						setuserInfo.getICTime(),
						setuserInfo.getTLTime(),
						
						setuserInfo.getDegreeTime(),
						setuserInfo.getTChour(),
						setuserInfo.getCompleteHour(),
						setuserInfo.getRefuseHour(),
						setuserInfo.getCCMoney(),
						setuserInfo.getWSMoney(),
						setuserInfo.getTCMoney(),
						setuserInfo.getStar(),
						setuserInfo.getIsCalling(),
						setuserInfo.getGrade(),
						
						setuserInfo.getToken(),
						setuserInfo.getAccount()
						
				});
		// Only reached when execSQL returns normally; endTransaction then commits the single
		// insert.
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	/**
	 * Writes every profile column except through the where clause, which matches on id alone, and
	 * returns how many rows changed; editorUser treats 0 as "no user with this id yet".
	 */
	private int editUser(UserBean setuserInfo) {
		ContentValues cv = new ContentValues();
		cv.put("account", setuserInfo.getAccount());
		cv.put("id", setuserInfo.getId());
		cv.put("userType", setuserInfo.getUserType());
		cv.put("headPic", setuserInfo.getHeadPic());
		cv.put("myLesson", setuserInfo.getMyLesson());
		cv.put("myContacter", setuserInfo.getMyContacter());
		cv.put("nickName ", setuserInfo.getNickName());
		cv.put("phone", setuserInfo.getPhone());
		cv.put("homeAdd", setuserInfo.getHomeAdd());
		cv.put("birthday", setuserInfo.getBirthday());
		cv.put("classHour", setuserInfo.getClassHour());
		cv.put("evaluateCount", setuserInfo.getEvaluateCount());
		cv.put("complainCount", setuserInfo.getComplainCount());
		cv.put("completeCount", setuserInfo.getCompleteCount());
		cv.put("cancelCount", setuserInfo.getCancelCount());
		cv.put("payCount", setuserInfo.getPayCount());
		cv.put("refuseCount", setuserInfo.getRefuseCount());
		cv.put("DCCount", setuserInfo.getDCCount());
		cv.put("DNPCcount", setuserInfo.getDNPCcount());
		cv.put("Dcount", setuserInfo.getDcount());
		cv.put("DRcount", setuserInfo.getDRcount());
		
		cv.put("realName", setuserInfo.getRealName());
		cv.put("sex", setuserInfo.getSex());
		cv.put("residentPlace", setuserInfo.getResidentPlace());
		cv.put("subjects", setuserInfo.getSubjects());
		cv.put("teachPrice", setuserInfo.getTeachPrice());
		cv.put("school", setuserInfo.getSchool());
		cv.put("degree", setuserInfo.getDegree());
		cv.put("teachAge", setuserInfo.getTeachAge());
		cv.put("teacherType", setuserInfo.getTeacherType());
				
		cv.put("teacgStyle", setuserInfo.getTeacgStyle());
		cv.put("signature", setuserInfo.getSignature());
		cv.put("ICPic", setuserInfo.getICPic());
		cv.put("degreePic", setuserInfo.getDegreePic());
		cv.put("TLPic", setuserInfo.getTLPic());
		cv.put("ICState", setuserInfo.getICState());
		cv.put("degreeState", setuserInfo.getDegreeState());
		cv.put("TLState", setuserInfo.getTLState());
		cv.put("ICTime", setuserInfo.getICTime());
		cv.put("TLTime", setuserInfo.getTLTime());
				
		cv.put("degreeTime", setuserInfo.getDegreeTime());
		cv.put("TChour", setuserInfo.getTChour());
		cv.put("completeHour", setuserInfo.getCompleteHour());
		cv.put("refuseHour", setuserInfo.getRefuseHour());
		cv.put("CCMoney", setuserInfo.getCCMoney());
		cv.put("WSMoney", setuserInfo.getWSMoney());
		cv.put("TCMoney", setuserInfo.getTCMoney());
		cv.put("star", setuserInfo.getStar());
		cv.put("isCalling", setuserInfo.getIsCalling());
		cv.put("grade", setuserInfo.getGrade());
		
		cv.put("token", setuserInfo.getToken());
		
		// The id is both written and used as the key, so it cannot be changed through this method.
		int updateRowCount = mSqLiteDatabase.update(
				"BONDEDUCATION_USER_TABLE", cv, "id = ?",
				new String[] { setuserInfo.getId() });
		Log.d(TAG , "editUser======="+updateRowCount);
		return updateRowCount;
	}

	/**
	 * 编辑和添加数据库
	 */
	public void editorUser(UserBean setuserInfo) {
		// Upsert by id: the first call for a new id changes 0 rows and falls through to addUser,
		// while later calls with the same id update in place.
		if (editUser(setuserInfo) == 0) {
			addUser(setuserInfo);
		}
	}

	/**
	 * Fills a UserBean by reflection: every declared field whose name matches a column of the
	 * result gets that column's string value. Returns null when no row has the id.
	 */
	public UserBean queryUser(String id) {
		Cursor c = queryTheCursor("BONDEDUCATION_USER_TABLE", "id = ?",
				new String[] { id });
		UserBean setUser = null;
		Field[] fields = UserBean.class.getDeclaredFields();
		//循环遍历字段，获取字段对应的属性值  
		try {
			// If several rows share the id, each one overwrites the same object, so the last row's
			// values win.
			while (c.moveToNext()) {
				if(setUser == null){
					setUser = new UserBean();
				}
				// Fields with no column of the same name (getColumnIndex returns -1) are left at
				// their defaults.
				for(int i = 0 ; i < fields.length; i++){  
					fields[i].setAccessible(true); 
					if(c.getColumnIndex(fields[i].getName()) >= 0){
						// Field.set with a String throws IllegalArgumentException for a field of
						// another type; the catch below then stops the loop and the partly filled
						// bean is still returned.
						fields[i].set(setUser, c.getString(c
	        					.getColumnIndex(fields[i].getName())));
					}
					
				}
				
			}
		}catch (IllegalAccessException | IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		return setUser;
	}

	/**
	 * 根据类型来搜索广播
	 */
	public String queryBanUrl(String type) {
		// Returns the banurl of the last matching row, or null when no row has this type.
		Cursor c = queryTheCursor("BONDEDUCATION_GENERALIZE", "type = ?", new String[] { type });
		String banUrl = null;
		while (c.moveToNext()) {
			banUrl = c.getString(c.getColumnIndex("banurl"));
		}
		return banUrl;
	}

	/**
	 * 添加广播数据
	 * 
	 * @param banurl
	 */
	public void addBanUrl(String type, String banurl) {
		// Clearing rows of this type first keeps at most one row per type when writes go through
		// this method, so queryBanUrl sees only the newest URL.
		deleteBanUrl(type);
		mSqLiteDatabase.beginTransaction();
		mSqLiteDatabase
				.execSQL(
						"INSERT INTO BONDEDUCATION_GENERALIZE (type,banurl,linurl,text) VALUES(?,?,?,?)",
						new String[] { type, banurl, "", "" });
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	/**
	 * 删除广播数据
	 * 
	 * @return the number of rows affected
	 */
	public int deleteBanUrl(String type) {
		int deleteRow = mSqLiteDatabase.delete("BONDEDUCATION_GENERALIZE",
				"type = ?", new String[] { type });
		return deleteRow;
	}
	/**
	 * 添加信息
	 */
	public void addMessage(MessageBean messageBean , String user_id) {
		mSqLiteDatabase.beginTransaction();
		mSqLiteDatabase
				.execSQL(
						"INSERT INTO BONDEDUCATION_MESSAGE_LIST (id,user_id,"
						+ "name,"
						+ "pic,"
						+ "read,"
						+ "context,"
						+ "time,"
						+ "type"
						+ ") VALUES(?,?,?,?,?,?,?,?)",
						new String[] { 
								messageBean.getId(), 
								user_id,
								messageBean.getName(),
								messageBean.getPic(),
								messageBean.getRead1(), 
								messageBean.getContext(),
								messageBean.getTime(),
								messageBean.getType()
								
								});
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	/**
	 * 
	 * 根据id和user_id，更新消息内容
	 */
	public int editMessage(MessageBean messageBean , String user_id) {
		ContentValues cv = new ContentValues();
		// The id is written back with the same value it was matched on.
		cv.put("id", messageBean.getId());
		cv.put("name", messageBean.getName());
		cv.put("pic", messageBean.getPic());
		cv.put("read", messageBean.getRead1());
		cv.put("context", messageBean.getContext());
		cv.put("time", messageBean.getTime());
		cv.put("type", messageBean.getType());
		int updateRowCount = mSqLiteDatabase.update(
				"BONDEDUCATION_MESSAGE_LIST", cv,
				"user_id =? and id = ?",
				new String[] { user_id, messageBean.getId() });
		return updateRowCount;
	}

	/**
	 * 编辑和添加消息列表
	 */
	public void editorMessage(MessageBean messageBean , String user_id) {
		// A result of 0 means no row for this user and id, so the message is inserted instead; any
		// positive count means the existing row was overwritten.
		int edits = editMessage(messageBean , user_id);
		if (edits <= 0) {
			addMessage(messageBean , user_id);
		}
	}

	/**
	 * 根据id和user_id，删除消息内容
	 * 
	 * @return the number of rows affected
	 * @param messageBean
	 * @param user_id
	 */
	public int deleteMessage(MessageBean messageBean , String user_id ) {
		// Removes only the row that matches both the given user and the bean's id; returns 0 when
		// none exists.
		int deleteRow = mSqLiteDatabase.delete("BONDEDUCATION_MESSAGE_LIST", "user_id = ? and id = ?", new String[] {user_id , messageBean.getId()});
		return deleteRow;
	}

	/**
	 * 获取指定用户下的所有消息
	 * @param user_id
	 */
	public ArrayList<MessageBean> queryMessage(String user_id) {
		Cursor c = queryTheCursor("BONDEDUCATION_MESSAGE_LIST", "user_id = ?", new String[] { user_id });
		ArrayList<MessageBean> allMsg = new ArrayList<>();
		while (c.moveToNext()) {
			MessageBean msgBean = new MessageBean();
			msgBean.setId(c.getString(c.getColumnIndex("id")));
			msgBean.setName(c.getString(c.getColumnIndex("name")));
			msgBean.setPic(c.getString(c.getColumnIndex("pic")));
			// The read column is copied into the bean through setRead1, the same accessor pair
			// addMessage and editMessage use.
			msgBean.setRead1(c.getString(c.getColumnIndex("read")));
			msgBean.setContext(c.getString(c.getColumnIndex("context")));
			msgBean.setTime(c.getString(c.getColumnIndex("time")));
			msgBean.setType(c.getString(c.getColumnIndex("type")));
			allMsg.add(msgBean);
		}
		return allMsg;
	}

	/**
	 * 添加消息
	 */
	public void addUserMessage(UserMessage messageBean , String msgId) {
		mSqLiteDatabase.beginTransaction();
		mSqLiteDatabase
				.execSQL(
						"INSERT INTO BONDEDUCATION_MESSAGE (id,pl_id,"
						+ "content,"
						+ "type,"
						+ "user_id,"
						+ "user_head_pic,"
						+ "other_user_id,"
						+ "other_head_pic,"
						+ "time"
						+ ") VALUES(?,?,?,?,?,?,?,?,?)",
						new String[] { 
							msgId,
							 messageBean.getPl_id(),
							 messageBean.getContent(),
							 messageBean.getType(),
							 messageBean.getUser_id(),
							 messageBean.getUser_head_pic(),
							 messageBean.getOther_user_id(),
							 messageBean.getOther_head_pic(),
							 messageBean.getSend_time()
							
								});
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
	}

	/**
	 * 
	 * 根据pl_id和id，更新消息内容
	 */
	public int editUserMessage(UserMessage messageBean , String msgId ) {
		// Every column, including the two key columns, is rewritten with the values used in the
		// where clause below.
		ContentValues cv = new ContentValues();
		cv.put("id", msgId);
		cv.put("pl_id", messageBean.getPl_id());
		cv.put("content", messageBean.getContent());
		cv.put("type", messageBean.getType());
		cv.put("user_id", messageBean.getUser_id());
		cv.put("user_head_pic", messageBean.getUser_head_pic());
		cv.put("other_user_id", messageBean.getOther_user_id());
		cv.put("other_head_pic", messageBean.getOther_head_pic());
		cv.put("time", messageBean.getSend_time());
		// Rows are matched by pl_id and id, so editorUserMessage is an upsert keyed by both.
		int updateRowCount = mSqLiteDatabase.update(
				"BONDEDUCATION_MESSAGE", cv, "pl_id = ? and id = ?",
				new String[] { messageBean.getPl_id(), msgId });
		return updateRowCount;
	}

	/**
	 * 编辑和添加消息列表
	 */
	public void editorUserMessage(UserMessage messageBean , String msgId) {
		int edits = editUserMessage(messageBean , msgId);
		// Inserts only when no row has this pl_id and id.
		if (edits <= 0) {
			addUserMessage(messageBean , msgId);
		}
	}

	public ArrayList<UserMessage> queryUserMsg(String pl_id) {
		return null;
	}



	// ================================================================================
	// 私有方法

	private Cursor queryTheCursor(String _table, String _where, String[] _args) {
		Cursor c = null;
		String sql = null;
		if (_where != null) {
			sql = "SELECT * FROM " + _table + " where " + _where;
		} else {
			sql = "SELECT * FROM " + _table;
		}
		// Logs the statement text with its placeholders, not the bound values.
		Log.w(TAG, "查询：sql==" + sql);
		// The caller receives the open cursor and iterates it with moveToNext.
		c = mSqLiteDatabase.rawQuery(sql, _args);
		return c;
	}
}
