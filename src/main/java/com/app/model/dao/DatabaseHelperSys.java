/*
 * ORMLite open helper for the system database file, which holds users, the config row, greetings
 * and ads. DaoManagerSys gets it through OpenHelperManager and reaches tables only through the
 * cached DAO getters, which return null if getDao fails. close clears that cache so later calls
 * rebuild it.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.dao.bean.GreetB;
import com.app.model.dao.bean.SysConfigB;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ADB;
import com.app.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelperSys extends OrmLiteSqliteOpenHelper{
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "___friend.db";
	
	private Dao<UserDetailP, Integer> userDao = null;
	private Dao<SysConfigB, Integer> configDao = null;
	private Dao<ADB, Integer> adDao = null;
	
	public DatabaseHelperSys(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Opens and closes the writable database so that it gets created or upgraded.
	 */
	public void init() {
		// Opening the writable database forces creation or upgrade now, then the handle is closed.
		this.getWritableDatabase().close();
		Logger.info("DatabaseHelperSys","init()");
	}

	@Override
	public void onCreate(SQLiteDatabase db,ConnectionSource connectionSource) {
		CreateTable();
	}
	
	public void CreateTable() 
	{
		try {
			// createTableIfNotExists leaves existing tables alone; a failure on one table skips
			// the rest and is only logged.
			TableUtils.createTableIfNotExists(connectionSource, UserDetailP.class);
			TableUtils.createTableIfNotExists(connectionSource, SysConfigB.class);
			TableUtils.createTableIfNotExists(connectionSource, GreetB.class);
			TableUtils.createTableIfNotExists(connectionSource, ADB.class);
			if (Logger.enabled) Logger.info("DatabaseHelperSys", "created new entries in onCreate: ");
		} catch (SQLException e) {
			Logger.error("DatabaseHelperSys", "Can't create database", e);
		}
	}
	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer,int newVer) 
	{
		//版本更新的时，在此处新增表或是给表添加字段
		if (newVer > oldVer && newVer == 4) {
			try{
				getUserDao().executeRaw("ALTER TABLE 'UserDetailP' ADD COLUMN lastBatchGreetTime long default 0");
			}catch(SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	public Dao<UserDetailP, Integer> getUserDao()
	{
		try {
			// Built on the first call and cached; if getDao throws, the field stays null and null
			// is returned.
			if (userDao == null)
			{
				userDao = getDao(UserDetailP.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return userDao;
	}
	
	public Dao<SysConfigB, Integer> getSysConfigDao()
	{
		try {
			if (configDao == null)
			{
				configDao = getDao(SysConfigB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return configDao;
	}

	public Dao<ADB, Integer> getADDao()
	{
		try {
			if (adDao == null)
			{
				adDao = getDao(ADB.class);
			}
		} catch (SQLException e) {
			Logger.error(e.getMessage());
		}
		return adDao;
	}
	
	@Override
	public void close() {
		// Clearing the cached DAOs makes later getter calls fetch fresh ones after the helper
		// reopens.
		super.close();
		userDao = null;
		configDao = null;
		adDao = null;
	}
}
