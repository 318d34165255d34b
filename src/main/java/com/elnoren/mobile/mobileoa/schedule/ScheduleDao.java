/*
 * Persists schedule entries and their labels in two SQLite tables, ScheduleTable and LabelTable,
 * behind a lazily created singleton that holds the application context and a database helper.
 * Writes build ContentValues and match rows by id. Reads project columns, look each one up by name
 * and copy it into a fresh ScheduleInfo or ScheduleLabelInfo, and the list queries differ only in
 * their filter and ORDER BY. A lableId of 0 marks a schedule with no label: deleteLabel moves rows
 * to it, and buildScheduleList shows it as the default section. buildScheduleList chains
 * listLabelsAsc, queryUndoneByLabel and queryDoneSorted into one flat list of headers and rows,
 * while the two count methods and updateReadState work on the remind and read state of entries.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.R;
import com.elnoren.mobile.util.ListUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the schedule and label tables. Each method catches its own exceptions and passes
 * them to ThrowableExtension.printStackTrace. Callers get an empty or default result instead of an
 * exception: -1, 0, null or an empty list.
 */
public class ScheduleDao {
	
	/**
	 * Set by the first getInstance call and kept in a static field, so every later call gets this
	 * same object and its context argument is not used.
	 */
	private static ScheduleDao instance;
	/**
	 * Built once in the constructor. Most methods open the database through it, but update,
	 * countOverdue, countRemindDue and updateReadState go through
	 * ScheduleDbHelper.getInstance(context) instead.
	 */
	private ScheduleDbHelper dbHelper;
	/**
	 * Always the application context, never the caller's. It feeds the helper and the string
	 * resources that buildScheduleList uses for its header titles.
	 */
	private Context context;
	
	private ScheduleDao(Context context){
		// Taking the application context means a singleton that outlives the caller holds no
		// reference to the Activity or Service that first asked for it.
		this.context = context.getApplicationContext();
		dbHelper = new ScheduleDbHelper(this.context);
	}
	
	/**
	 * Lazily creates the shared instance. Only the first call's context matters, because the
	 * instance keeps its application context from then on.
	 */
	public static ScheduleDao getInstance(Context context){
		if (instance == null) {
			instance = new ScheduleDao(context);
		}
		return instance;
	}
	
	/**
	 * 批量插入日程数据
	 * @param list
	 */
	public void insertList(List<ScheduleInfo> list) {
		// A null or empty list returns before any database work, so nothing is inserted and
		// nothing is logged.
		if(list == null || list.size() <= 0){
			return;
		}
		// Each element goes through insert on its own, with no shared transaction. If one row
		// fails, the rows before it stay stored, and the ids insert returns are dropped here.
		for(ScheduleInfo scheduleInfo : list){
			insert(scheduleInfo);
		}
	} 
	
	/**
	 * 插入日程数据
	 * @param scheduleInfo
	 * @return Id
	 */
	public int insert(ScheduleInfo scheduleInfo) {
		// Starts at -1 so that a thrown exception also yields -1. SQLiteDatabase.insert itself
		// returns -1 when the row cannot be added, so callers see one failure value either way.
		Long id = (long) -1;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("title", scheduleInfo.getTitle());
			values.put("content", scheduleInfo.getContent());
			values.put("priority", scheduleInfo.getPriority());
			values.put("remindtime", scheduleInfo.getRemindTime());
			// The creation time is stamped with the current time in milliseconds, and any
			// creattime already on scheduleInfo is ignored. update, by contrast, writes the
			// object's creattime back as given.
			values.put("creattime", System.currentTimeMillis());
			values.put("happentime", scheduleInfo.getHappentime());
			values.put("remindState", scheduleInfo.getRemindState());
			values.put("donestate", scheduleInfo.getDonestate());
			values.put("lable", scheduleInfo.getLable());
			values.put("lableId", scheduleInfo.getLableId());
			values.put("orderposition", scheduleInfo.getOrderposition());
			values.put("typefrom", scheduleInfo.getTypefrom());
			values.put("attContent", scheduleInfo.getAttContent());
			
			// No id is put into the values, so the database chooses it. The long row id that
			// insert returns is narrowed with intValue below, so a row id above 2147483647 would
			// not survive the cast intact.
			id = db.insert("ScheduleTable", null, values);
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}
		return id.intValue();
	}
	

	/**
	 * Deletes the schedule row whose id equals the argument and returns the number of rows
	 * removed: 1 when it existed, 0 when it did not or when the delete threw. The id is bound as
	 * text, so 7 becomes "7".
	 */
	public int deleteById(int id) {
		int rowsAffected = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			 
			rowsAffected = db.delete(
					"ScheduleTable", 
					"id = ?", 
					new String[] { id+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
	
	/**
	 * 编辑，修改数据
	 * @return
	 */
	public int update(ScheduleInfo scheduleInfo){
		int rowsAffected = 0;
		try {
			// This is one of the methods that opens the database through
			// ScheduleDbHelper.getInstance(context) rather than the dbHelper field.
			SQLiteDatabase db=ScheduleDbHelper.getInstance(context).getReadableDatabase();
			ContentValues values=new ContentValues();
			// id is written back with its own value. The row is matched on the same id in the
			// where clause, so the key does not change.
			values.put("id", scheduleInfo.getId());
			values.put("title", scheduleInfo.getTitle());
			values.put("content", scheduleInfo.getContent());
			values.put("priority", scheduleInfo.getPriority());
			values.put("happentime", scheduleInfo.getHappentime());
			values.put("remindtime", scheduleInfo.getRemindTime());
			values.put("creattime", scheduleInfo.getCreattime());
			values.put("remindState", scheduleInfo.getRemindState());
			values.put("donestate", scheduleInfo.getDonestate());
			values.put("orderposition", scheduleInfo.getOrderposition());
			values.put("lable", scheduleInfo.getLable());
			values.put("lableId", scheduleInfo.getLableId());
			values.put("typefrom", scheduleInfo.getTypefrom());
			values.put("attContent", scheduleInfo.getAttContent());
			
			rowsAffected = db.update(
							"ScheduleTable",
							values,
							"id=?", 
							new String[] { scheduleInfo.getId()+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
	
	/**
	 * Returns the schedule with the given id, or null when no row matches or the query throws. The
	 * locals start at defaults, but they reach a ScheduleInfo only after a row has been found.
	 */
	public ScheduleInfo getById(int id) {
		Cursor cursor=null;
		ScheduleInfo scheduleInfo = null;
		int scheduleId = -1;
		String title = null;
		String content = null;
		String lable = null;
		int priority = 0;
		long remindtime = 0;
		long creattime = 0;
		long happentime = 0;
		int remindstate = 0;
		int donestate = 0;
		int orderposition = 0;
		int labelId = 0;
		int typefrom = 0;
		String attContent = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			// Fourteen columns are projected. Their order here does not matter, because each read
			// below finds its column with getColumnIndex by name.
			cursor=db.query(
					"ScheduleTable", 
					new String[] { 
							"id", 
							"title",
							"content",
							"donestate",
							"remindtime",
							"happentime",
							"creattime",
							"remindState",
							"lable",
							"lableId",
							"priority",
							"orderposition",
							"typefrom",
							"attContent",
						}, 
					"id=?", 
					new String[] { id+"" }, null, null, null);
			// On a fresh cursor, moveToNext moves to the first row. Only that row is read, so any
			// later rows matching the same id are ignored.
			if(cursor != null && cursor.moveToNext()){
				// The id comes from the argument rather than the cursor. The where clause
				// guarantees that the two are equal.
				scheduleId = id;
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				lable = cursor.getString(cursor.getColumnIndex("lable"));
				priority = cursor.getInt(cursor.getColumnIndex("priority"));
				remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
				creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
				happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
				remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
				donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
				
				orderposition = cursor.getInt(cursor.getColumnIndex("orderposition"));
				labelId = cursor.getInt(cursor.getColumnIndex("lableId"));
				typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
				attContent = cursor.getString(cursor.getColumnIndex("attContent"));
				
				scheduleInfo = new ScheduleInfo();
				scheduleInfo.setId(scheduleId);
				scheduleInfo.setTitle(title);
				scheduleInfo.setContent(content);
				scheduleInfo.setLable(lable);
				scheduleInfo.setPriority(priority);
				scheduleInfo.setCreattime(creattime);
				scheduleInfo.setRemindTime(remindtime);
				scheduleInfo.setHappentime(happentime);
				scheduleInfo.setDonestate(donestate);
				scheduleInfo.setRemindState(remindstate);
				
				scheduleInfo.setOrderposition(orderposition);
				scheduleInfo.setLableId(labelId);
				scheduleInfo.setTypefrom(typefrom);
				scheduleInfo.setAttContent(attContent);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			// The finally block closes the cursor whether the mapping finished or threw. Any error
			// from close itself is swallowed, so it cannot replace the result.
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return scheduleInfo;
	}
	
	/**
	 * 根据完成状态查询对应的日程信息
	 * @param donestate
	 * @param colum
	 * @return
	 */
	public List<ScheduleInfo> queryDoneSorted(int donestate, String colum) {
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		Cursor cursor=null;
		int scheduleId = -1;
		String title = null;
		String content = null;
		String lable = null;
		int priority = 0;
		long remindtime = 0;
		long creattime = 0;
		long happentime = 0;
		int remindstate = 0;
		int donestates = 0;
		int orderposition = 0;
		int labelId = 0;
		int typefrom = 0;
		String attContent = null;
		ScheduleInfo scheduleInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"ScheduleTable", 
					new String[] { 
							"id", 
							"title",
							"content",
							"priority",
							"remindtime",
							"creattime",
							"happentime",
							"remindState",
							"donestate",
							"orderposition",
							"lable",
							"lableId",
							"typefrom",
							"attContent",
						}, 
					"donestate=?", 
					new String[] { donestate+"" }, 
					null, null, colum+" desc,happentime desc");
		// Maps each row in cursor order into a new ScheduleInfo. If a read throws part way
		// through, the catch runs and the rows already added stay in the returned list.
		while (cursor != null && cursor.moveToNext()) {
				scheduleId = cursor.getInt(cursor.getColumnIndex("id"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				lable = cursor.getString(cursor.getColumnIndex("lable"));
				priority = cursor.getInt(cursor.getColumnIndex("priority"));
				remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
				creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
				happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
				remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
				donestates = cursor.getInt(cursor.getColumnIndex("donestate"));
				
				orderposition = cursor.getInt(cursor.getColumnIndex("orderposition"));
				labelId = cursor.getInt(cursor.getColumnIndex("lableId"));
				typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
				attContent = cursor.getString(cursor.getColumnIndex("attContent"));
				
				scheduleInfo = new ScheduleInfo();
				scheduleInfo.setId(scheduleId);
				scheduleInfo.setTitle(title);
				scheduleInfo.setContent(content);
				scheduleInfo.setLable(lable);
				scheduleInfo.setPriority(priority);
				scheduleInfo.setCreattime(creattime);
				scheduleInfo.setRemindTime(remindtime);
				scheduleInfo.setHappentime(happentime);
				scheduleInfo.setDonestate(donestates);
				scheduleInfo.setRemindState(remindstate);
				
				scheduleInfo.setOrderposition(orderposition);
				scheduleInfo.setLableId(labelId);
				scheduleInfo.setTypefrom(typefrom);
				scheduleInfo.setAttContent(attContent);
			
				list.add(scheduleInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 根据完成状态，以及添加位置查询对应的日程信息
	 * @param donestate
	 * @return
	 */
	public List<ScheduleInfo> queryDoneByPosition(int donestate) {
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		Cursor cursor=null;
		int scheduleId = -1;
		String title = null;
		String content = null;
		String lable = null;
		int priority = 0;
		long remindtime = 0;
		long creattime = 0;
		long happentime = 0;
		int remindstate = 0;
		int donestates = 0;
		int orderposition = 0;
		int labelId = 0;
		int typefrom = 0;
		String attContent = null;
		ScheduleInfo scheduleInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"ScheduleTable", 
					new String[] { 
							"id", 
							"title",
							"content",
							"priority",
							"remindtime",
							"creattime",
							"happentime",
							"remindState",
							"donestate",
							"orderposition",
							"lable",
							"lableId",
							"typefrom",
							"attContent",
						}, 
					"donestate=?", 
					new String[] { donestate+"" }, 
					null, null, "orderposition asc,creattime desc");
		while (cursor != null && cursor.moveToNext()) {
				scheduleId = cursor.getInt(cursor.getColumnIndex("id"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				lable = cursor.getString(cursor.getColumnIndex("lable"));
				priority = cursor.getInt(cursor.getColumnIndex("priority"));
				remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
				creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
				happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
				remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
				donestates = cursor.getInt(cursor.getColumnIndex("donestate"));
				
				orderposition = cursor.getInt(cursor.getColumnIndex("orderposition"));
				labelId = cursor.getInt(cursor.getColumnIndex("lableId"));
				typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
				attContent = cursor.getString(cursor.getColumnIndex("attContent"));
				
				scheduleInfo = new ScheduleInfo();
				scheduleInfo.setId(scheduleId);
				scheduleInfo.setTitle(title);
				scheduleInfo.setContent(content);
				scheduleInfo.setLable(lable);
				scheduleInfo.setPriority(priority);
				scheduleInfo.setCreattime(creattime);
				scheduleInfo.setRemindTime(remindtime);
				scheduleInfo.setHappentime(happentime);
				scheduleInfo.setDonestate(donestates);
				scheduleInfo.setRemindState(remindstate);
				
				scheduleInfo.setOrderposition(orderposition);
				scheduleInfo.setLableId(labelId);
				scheduleInfo.setTypefrom(typefrom);
				scheduleInfo.setAttContent(attContent);
			
				list.add(scheduleInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 根据完成状态，以及优先级查询对应的日程信息
	 * @param donestate
	 * @return
	 */
	public List<ScheduleInfo> queryDoneByPriority(int donestate) {
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		Cursor cursor=null;
		int scheduleId = -1;
		String title = null;
		String content = null;
		String lable = null;
		int priority = 0;
		long remindtime = 0;
		long creattime = 0;
		long happentime = 0;
		int remindstate = 0;
		int donestates = 0;
		int orderposition = 0;
		int labelId = 0;
		int typefrom = 0;
		String attContent = null;
		ScheduleInfo scheduleInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"ScheduleTable", 
					new String[] { 
							"id", 
							"title",
							"content",
							"priority",
							"remindtime",
							"creattime",
							"happentime",
							"remindState",
							"donestate",
							"orderposition",
							"lable",
							"lableId",
							"typefrom",
							"attContent",
						}, 
					"donestate=?", 
					new String[] { donestate+"" }, 
					null, null, "priority desc");
		while (cursor != null && cursor.moveToNext()) {
				scheduleId = cursor.getInt(cursor.getColumnIndex("id"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				lable = cursor.getString(cursor.getColumnIndex("lable"));
				priority = cursor.getInt(cursor.getColumnIndex("priority"));
				remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
				creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
				happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
				remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
				donestates = cursor.getInt(cursor.getColumnIndex("donestate"));
				
				orderposition = cursor.getInt(cursor.getColumnIndex("orderposition"));
				labelId = cursor.getInt(cursor.getColumnIndex("lableId"));
				typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
				attContent = cursor.getString(cursor.getColumnIndex("attContent"));
				
				scheduleInfo = new ScheduleInfo();
				scheduleInfo.setId(scheduleId);
				scheduleInfo.setTitle(title);
				scheduleInfo.setContent(content);
				scheduleInfo.setLable(lable);
				scheduleInfo.setPriority(priority);
				scheduleInfo.setCreattime(creattime);
				scheduleInfo.setRemindTime(remindtime);
				scheduleInfo.setHappentime(happentime);
				scheduleInfo.setDonestate(donestates);
				scheduleInfo.setRemindState(remindstate);
				
				scheduleInfo.setOrderposition(orderposition);
				scheduleInfo.setLableId(labelId);
				scheduleInfo.setTypefrom(typefrom);
				scheduleInfo.setAttContent(attContent);
			
				list.add(scheduleInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 根据完成状态，以及发生时间查询对应的日程信息
	 * @param donestate
	 * @return
	 */
	public List<ScheduleInfo> queryDoneByHappenTime(int donestate) {
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		Cursor cursor=null;
		int scheduleId = -1;
		String title = null;
		String content = null;
		String lable = null;
		int priority = 0;
		long remindtime = 0;
		long creattime = 0;
		long happentime = 0;
		int remindstate = 0;
		int donestates = 0;
		int orderposition = 0;
		int labelId = 0;
		int typefrom = 0;
		String attContent = null;
		ScheduleInfo scheduleInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"ScheduleTable", 
					new String[] { 
							"id", 
							"title",
							"content",
							"priority",
							"remindtime",
							"creattime",
							"happentime",
							"remindState",
							"donestate",
							"orderposition",
							"lable",
							"lableId",
							"typefrom",
							"attContent",
						}, 
					"donestate=?", 
					new String[] { donestate+"" }, 
					null, null, "happentime asc");
		while (cursor != null && cursor.moveToNext()) {
				scheduleId = cursor.getInt(cursor.getColumnIndex("id"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				lable = cursor.getString(cursor.getColumnIndex("lable"));
				priority = cursor.getInt(cursor.getColumnIndex("priority"));
				remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
				creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
				happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
				remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
				donestates = cursor.getInt(cursor.getColumnIndex("donestate"));
				
				orderposition = cursor.getInt(cursor.getColumnIndex("orderposition"));
				labelId = cursor.getInt(cursor.getColumnIndex("lableId"));
				typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
				attContent = cursor.getString(cursor.getColumnIndex("attContent"));
				
				scheduleInfo = new ScheduleInfo();
				scheduleInfo.setId(scheduleId);
				scheduleInfo.setTitle(title);
				scheduleInfo.setContent(content);
				scheduleInfo.setLable(lable);
				scheduleInfo.setPriority(priority);
				scheduleInfo.setCreattime(creattime);
				scheduleInfo.setRemindTime(remindtime);
				scheduleInfo.setHappentime(happentime);
				scheduleInfo.setDonestate(donestates);
				scheduleInfo.setRemindState(remindstate);
				
				scheduleInfo.setOrderposition(orderposition);
				scheduleInfo.setLableId(labelId);
				scheduleInfo.setTypefrom(typefrom);
				scheduleInfo.setAttContent(attContent);
			
				list.add(scheduleInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 修改日程数据的完成状态
	 * @param scheduleInfo
	 * @return
	 */
	public int updateDoneState(ScheduleInfo scheduleInfo, int doneState){
		int rowsAffected = 0;
		try {
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("donestate", doneState);
			rowsAffected = db.update(
							"ScheduleTable",
							values,
							"id=?", 
							new String[] { scheduleInfo.getId()+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
	
	/**
	 * 修改日程数据的提醒状态
	 * @param scheduleInfo
	 * @return
	 */
	public int updateRemindState(ScheduleInfo scheduleInfo, int remindState){
		int rowsAffected = 0;
		try {
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("remindState", remindState);
			rowsAffected = db.update(
							"ScheduleTable",
							values,
							"id=?", 
							new String[] { scheduleInfo.getId()+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
	
	/**
	 * 修改日程数据的优先级
	 * @param scheduleInfo
	 * @return
	 */
	public int updatePriority(ScheduleInfo scheduleInfo, int priority){
		int rowsAffected = 0;
		try {
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("priority", priority);
			rowsAffected = db.update(
							"ScheduleTable",
							values,
							"id=?", 
							new String[] { scheduleInfo.getId()+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
	
	/**
	 * 添加标签
	 * @param scheduleLabelInfo
	 * @return LabelId
	 */
	public int insertLabel(ScheduleLabelInfo scheduleLabelInfo) {
		Long id = (long) -1;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("labelname", scheduleLabelInfo.getLabelName());
			values.put("creattime", System.currentTimeMillis());
			
			id = db.insert("LabelTable", null, values);
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}
		return id.intValue();
	} 
	
	/**
	 * 删除标签
	 * @param scheduleLabelInfo
	 * @return
	 */
	public int deleteLabel(ScheduleLabelInfo scheduleLabelInfo) {
		int rowsAffected = 0;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			
			//将标签置空
			ContentValues values=new ContentValues();
			values.put("lableId", 0);
			db.update(
					"ScheduleTable", 
					values,
					"lableId=?", 
					new String[] { scheduleLabelInfo.getId()+"" });
			
			//删除标签
			rowsAffected = db.delete(
					"LabelTable", 
					"id = ?", 
					new String[] { scheduleLabelInfo.getId()+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
	
	/**
	 * 根据创建时间排列的标签
	 * @return
	 */
	public List<ScheduleLabelInfo> listLabelsAsc() {
		List<ScheduleLabelInfo> list = new ArrayList<ScheduleLabelInfo>();
		Cursor cursor=null;
		int id = -1;
		String labelName = null;
		long creatTime = 0;
		ScheduleLabelInfo labelInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"LabelTable", 
					new String[] { 
							"id", 
							"labelname",
							"creattime"
						}, 
					null, null, 
					null, null, "creattime asc");
		// One new ScheduleLabelInfo is made per row, carrying id, name and creation time. Rows
		// read before a failure stay in the list.
		while (cursor != null && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				labelName = cursor.getString(cursor.getColumnIndex("labelname"));
				creatTime = cursor.getLong(cursor.getColumnIndex("creattime"));

				labelInfo = new ScheduleLabelInfo();
				labelInfo.setId(id);
				labelInfo.setLabelName(labelName);
				labelInfo.setCreattime(creatTime);
			
				list.add(labelInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 根据名字查找标签
	 * @param labelName
	 * @return
	 */
	public ScheduleLabelInfo getLabelByName(String labelName){
		ScheduleLabelInfo labelInfo = null;
		Cursor cursor=null;
		int id = -1;
		String labelNames = null;
		long creatTime = 0;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"LabelTable", 
					new String[] { 
							"id", 
							"labelname",
							"creattime"
						}, 
					"labelname=?", 
					new String[] { labelName }, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				id = cursor.getInt(cursor.getColumnIndex("id"));
				labelNames = cursor.getString(cursor.getColumnIndex("labelname"));
				creatTime = cursor.getLong(cursor.getColumnIndex("creattime"));

				labelInfo = new ScheduleLabelInfo();
				labelInfo.setId(id);
				labelInfo.setLabelName(labelNames);
				labelInfo.setCreattime(creatTime);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return labelInfo;
	}
	
	/**
	 * 根据创建时间逆序排列的标签
	 * @return
	 */
	public List<ScheduleLabelInfo> listLabelsDesc() {
		List<ScheduleLabelInfo> list = new ArrayList<ScheduleLabelInfo>();
		Cursor cursor=null;
		int id = -1;
		String labelName = null;
		long creatTime = 0;
		ScheduleLabelInfo labelInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"LabelTable", 
					new String[] { 
							"id", 
							"labelname",
							"creattime"
						}, 
					null, null, 
					null, null, "creattime desc");
		while (cursor != null && cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("id"));
				labelName = cursor.getString(cursor.getColumnIndex("labelname"));
				creatTime = cursor.getLong(cursor.getColumnIndex("creattime"));

				
				labelInfo = new ScheduleLabelInfo();
				labelInfo.setId(id);
				labelInfo.setLabelName(labelName);
				labelInfo.setCreattime(creatTime);
			
				list.add(labelInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 根据标签id查询对应未完成的日程
	 * @param lableId
	 * @return
	 */
	public List<ScheduleInfo> queryUndoneByLabel(int lableId) {
		List<ScheduleInfo> list = new ArrayList<ScheduleInfo>();
		Cursor cursor=null;
		int scheduleId = -1;
		String title = null;
		String content = null;
		String lable = null;
		int priority = 0;
		long remindtime = 0;
		long creattime = 0;
		long happentime = 0;
		int remindstate = 0;
		int donestate = 0;
		int orderposition = 0;
		// Starts at -1, unlike the other methods, but every row found overwrites it from the
		// lableId column before use.
		int labelId = -1;
		int typefrom = 0;
		String attContent = null;
		ScheduleInfo scheduleInfo = null;
		try{
			SQLiteDatabase db=dbHelper.getReadableDatabase();
			cursor=db.query(
					"ScheduleTable", 
					new String[] { 
							"id", 
							"title",
							"content",
							"priority",
							"remindtime",
							"creattime",
							"happentime",
							"remindState",
							"donestate",
							"orderposition",
							"lable",
							"lableId",
							"typefrom",
							"attContent",
						}, 
					"lableId=? and donestate=?", 
					new String[] { lableId+"", "0" }, 
					null, null, "happentime desc", null);
		while (cursor != null && cursor.moveToNext()) {
				scheduleId = cursor.getInt(cursor.getColumnIndex("id"));
				title = cursor.getString(cursor.getColumnIndex("title"));
				content = cursor.getString(cursor.getColumnIndex("content"));
				lable = cursor.getString(cursor.getColumnIndex("lable"));
				priority = cursor.getInt(cursor.getColumnIndex("priority"));
				remindtime = cursor.getLong(cursor.getColumnIndex("remindtime"));
				creattime = cursor.getLong(cursor.getColumnIndex("creattime"));
				happentime = cursor.getLong(cursor.getColumnIndex("happentime"));
				remindstate = cursor.getInt(cursor.getColumnIndex("remindState"));
				donestate = cursor.getInt(cursor.getColumnIndex("donestate"));
				
				orderposition = cursor.getInt(cursor.getColumnIndex("orderposition"));
				labelId = cursor.getInt(cursor.getColumnIndex("lableId"));
				typefrom = cursor.getInt(cursor.getColumnIndex("typefrom"));
				attContent = cursor.getString(cursor.getColumnIndex("attContent"));
				
				scheduleInfo = new ScheduleInfo();
				scheduleInfo.setId(scheduleId);
				scheduleInfo.setTitle(title);
				scheduleInfo.setContent(content);
				scheduleInfo.setLable(lable);
				scheduleInfo.setPriority(priority);
				scheduleInfo.setCreattime(creattime);
				scheduleInfo.setRemindTime(remindtime);
				scheduleInfo.setHappentime(happentime);
				scheduleInfo.setDonestate(donestate);
				scheduleInfo.setRemindState(remindstate);
				
				scheduleInfo.setOrderposition(orderposition);
				scheduleInfo.setLableId(labelId);
				scheduleInfo.setTypefrom(typefrom);
				scheduleInfo.setAttContent(attContent);
			
				list.add(scheduleInfo);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return list;
	}
	
	/**
	 * 构建日程显示列表
	 * @return
	 */
	public List<ScheduleInfo> buildScheduleList(){
		List<ScheduleLabelInfo> labelInfos = listLabelsAsc();
		List<ScheduleInfo> scheduleInfos = new ArrayList<ScheduleInfo>();
		for (ScheduleLabelInfo labelInfo : labelInfos) {
			// The header is built for every label, but it is added only when that label has undone
			// schedules, so empty labels leave no header behind. Each label costs one query.
			ScheduleInfo labelHeader = new ScheduleInfo();
			labelHeader.setTitle(labelInfo.getLabelName());
			labelHeader.setFlag(1);
			List<ScheduleInfo> labelSchedules = queryUndoneByLabel(labelInfo.getId());
			if (!ListUtils.isEmpty(labelSchedules)) {
				scheduleInfos.add(labelHeader);
				// Undone rows whose lableId is neither 0 nor the id of a listed label fall into no
				// section. Done rows of every label appear only in the done section at the end.
				scheduleInfos.addAll(labelSchedules);
			}
		}
		
		
		//构建默认的标签
		ScheduleInfo defaultHeader = new ScheduleInfo();
		// The default section's title comes from a string resource. It collects rows with lableId
		// 0, which includes those left behind by deleteLabel.
		defaultHeader.setTitle(context.getResources().getString(R.string.schedule_default_label));
		defaultHeader.setFlag(1);
		List<ScheduleInfo> defaultSchedules = queryUndoneByLabel(0);
		if (!ListUtils.isEmpty(defaultSchedules)) {
			scheduleInfos.add(defaultHeader);
			scheduleInfos.addAll(defaultSchedules);
		}
		

		//构建完成标签
		ScheduleInfo completeInfo = new ScheduleInfo();
		completeInfo.setTitle(context.getResources().getString(R.string.schedule_has_done));
		completeInfo.setFlag(1);
		// The done section lists every entry with donestate 1, latest happentime first, whatever
		// label it has.
		List<ScheduleInfo> completeScheduleInfos = queryDoneSorted(1, "happentime");
		if (!ListUtils.isEmpty(completeScheduleInfos)) {
			scheduleInfos.add(completeInfo);
			scheduleInfos.addAll(completeScheduleInfos);
		}
		
		return scheduleInfos;
	}
	
	/**
	 * 获取逾期日程信息
	 * @return
	 */
	public int countOverdue() {
		int count = 0;
		Cursor cursor=null;
		try {
			// Both bounds and the done state are bound as text, and the current time is read once
			// when the query is built.
			SQLiteDatabase db=ScheduleDbHelper.getInstance(context).getReadableDatabase();
			cursor=db.query(
					 "ScheduleTable", 
					 new String[] { 
							 "happentime", 
							 "donestate"
							},
					 "happentime>? and happentime<? and donestate=?", 
					 new String[] { "0", System.currentTimeMillis()+"", "0"}, null, null, null);
			// If the query throws, count stays 0, so a failure reads the same as having nothing
			// overdue.
			count = cursor.getCount();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return count;
	}
	
	/**
	 * 获取到期与新到期日程信息
	 * @return
	 */
	public int countRemindDue() {
		int count = 0;
		Cursor cursor=null;
		try {
			SQLiteDatabase db=ScheduleDbHelper.getInstance(context).getReadableDatabase();
			// Counts rows whose remind state is 1, done state is 0, remind time is before now, and
			// whose readstate was never set (not yet read). The cursor's row count is the
			// result, so the projected columns only need to exist.
			cursor=db.query(
					 "ScheduleTable", 
					 new String[] { 
							 "readstate", 
							 "donestate",
							 "remindState",
							 "remindtime"
							},
					 "readstate is null and remindState=? and donestate=? and remindtime<?", 
					 new String[] { "1", "0", System.currentTimeMillis()+""}, null, null, null);
			count = cursor.getCount();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(cursor != null){
				try{
					cursor.close();
				} catch (Exception e) {}
				cursor = null;
			}
		}
		return count;
	}
	
	/**
	 * 根据主键修改已读状态
	 * @param readState
	 * @param id
	 * @return
	 */
	public int updateReadState(int readState, int id){
		int rowsAffected = 0;
		try {
			SQLiteDatabase db=ScheduleDbHelper.getInstance(context).getReadableDatabase();
			ContentValues values=new ContentValues();
			values.put("readstate", readState);
			rowsAffected = db.update(
							"ScheduleTable",
							values,
							"id=?", 
							new String[] { id+"" });
			return rowsAffected;
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return rowsAffected;
	}
}
