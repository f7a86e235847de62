/*
 * ORMLite open helper for the chat database, which creates six tables on first open and alters two
 * of them on upgrade. Each DAO getter caches its DAO in a field on first use and returns null if
 * building it fails. close clears those fields so that the next getter call rebuilds them. The
 * database name comes from the static DATABASE_NAME, which is read when the constructor runs.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.dao.bean.ChatTranslationB;
import com.app.model.dao.bean.ChatUserB;
import com.app.model.dao.bean.GreetB;
import com.app.model.dao.bean.MChatB;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.MUserB;
import com.app.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelperChat extends OrmLiteSqliteOpenHelper{
	private static final int DATABASE_VERSION = 7;
	/**
	 * Only the constructor reads this, so it must be assigned before a helper is created; changing
	 * it later does not move an existing helper.
	 */
	public static String DATABASE_NAME = "";
	
	private Dao<MChatB, Integer>  		chatDao = null;
	private Dao<ChatUserB,Integer> 		chatUserDao = null;
	private Dao<GreetB, Integer> 		greatDao = null;
	private Dao<ChatTranslationB, Integer> chatTDao = null;
	private Dao<MUserB,Integer> 		notifyDao = null;
	private Dao<MsgP,Integer> 			notifyMsgDao = null;
	
	public DatabaseHelperChat(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Opens and closes the writable database so that it gets created or upgraded.
	 */
	public void init() {
		// Opening the writable database makes the helper run onCreate or onUpgrade now, and the
		// handle is closed at once.
		this.getWritableDatabase().close();
	}
	@Override
	public void onCreate(SQLiteDatabase db,ConnectionSource connectionSource) {
		createTable();
	}
	
	public void createTable() 
	{
		try {
			// createTableIfNotExists lets this run against an existing database; a failure skips
			// the remaining tables and is only logged.
			TableUtils.createTableIfNotExists(connectionSource, GreetB.class);
			TableUtils.createTableIfNotExists(connectionSource, MChatB.class);
			TableUtils.createTableIfNotExists(connectionSource, ChatUserB.class);
			TableUtils.createTableIfNotExists(connectionSource, ChatTranslationB.class);
			TableUtils.createTableIfNotExists(connectionSource, MUserB.class);
			TableUtils.createTableIfNotExists(connectionSource, MsgP.class);
			Logger.info(DatabaseHelperChat.class.getName(), "created new entries in onCreate: ");
		} catch (SQLException e) {
			Logger.error(DatabaseHelperChat.class.getName(), "Can't create database", e);
		}
		
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer,int newVer) 
	{
		//版本更新的时，在此处新增表或是给表添加字段
		if (newVer > oldVer && oldVer < 5) {
			// One try covers all three statements, so a failing ALTER skips the ones after it in
			// this block.
			try {
				getChatDao().executeRaw("ALTER TABLE 'MChatB' ADD COLUMN gift_id int default 0");
				getChatDao().executeRaw("ALTER TABLE 'MChatB' ADD COLUMN gift_number int default 0");
				getChatDao().executeRaw("ALTER TABLE 'MChatB' ADD COLUMN isOpenGift boolean default false");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (newVer > oldVer && oldVer < 7) {
			try {
				// Adds title and body text columns to MsgP, with no default.
				getNotifyMsgDao().executeRaw("ALTER TABLE 'MsgP' ADD COLUMN title VARCHAR");
				getNotifyMsgDao().executeRaw("ALTER TABLE 'MsgP' ADD COLUMN body VARCHAR");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public Dao<MChatB, Integer> getChatDao()
	{
		try {
			// Cached after the first successful getDao; on SQLException the field stays null and
			// null is returned.
			if (chatDao == null)
			{
				chatDao = getDao(MChatB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return chatDao;
	}
	
	public Dao<ChatUserB, Integer> getChatUserDao()
	{
		try {
			if(chatUserDao == null)
			{
				chatUserDao = getDao(ChatUserB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return chatUserDao;
	}
	
	public Dao<GreetB, Integer> getGreatDao()
	{
		try {
			if(greatDao == null)
			{
				greatDao = getDao(GreetB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return greatDao;
	}
	
	public Dao<ChatTranslationB, Integer> getChatTDao()
	{
		try {
			if(chatTDao == null)
			{
				chatTDao = getDao(ChatTranslationB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return chatTDao;
	}
	public Dao<MUserB, Integer> getNotifyDao()
	{
		try {
			if (notifyDao == null) {
				notifyDao = getDao(MUserB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return notifyDao;
	}
	
	public Dao<MsgP, Integer> getNotifyMsgDao()
	{
		try {
			if (notifyMsgDao == null) {
				notifyMsgDao = getDao(MsgP.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return notifyMsgDao;
	}
	
	@Override
	public void close() {
		// Nulling the cached DAOs after closing makes the getters rebuild them on a reopened
		// connection.
		super.close();
		greatDao = null;
		chatUserDao = null;
		chatDao = null;
		chatTDao = null;
		notifyDao = null;
		notifyMsgDao = null;
	}
}
