/*
 * Lazily created singleton that reads and writes users, one config row and ads in the system
 * database through a single DatabaseHelperSys. init must run first because getHelper builds the
 * helper from the Context it stores; onDestroy releases the helper, and the next call rebuilds it.
 * Data methods catch exceptions, print them only when Logger is enabled, and then return null or
 * do nothing.
 */
package com.app.model.dao;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.dao.bean.SysConfigB;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ADB;
import com.app.util.Logger;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class DaoManagerSys {
	private static DaoManagerSys _instance = null;
	private DaoManagerSys(){}
	private DatabaseHelperSys databaseHelper = null;
	public static DaoManagerSys Instance(){
		if(_instance == null){
			_instance = new DaoManagerSys();
		}
		return _instance;
	}
	
	Context context;
	
	public void init(Context context){
		this.context = context;
		// Opening the database here runs table creation or upgrade before any query.
		getHelper().init();
	}
	
	public void onDestroy(){
		if(databaseHelper != null ){
			// OpenHelperManager holds one static helper, so pointing it at this instance and class
			// makes releaseHelper release this helper rather than whichever one was registered
			// last.
			OpenHelperManager.setHelper(null);
			OpenHelperManager.setOpenHelperClass(null);
			OpenHelperManager.setHelper(databaseHelper);
			OpenHelperManager.setOpenHelperClass(DatabaseHelperSys.class);
			OpenHelperManager.releaseHelper();
			databaseHelper.close();
			databaseHelper = null;
		}
	}
	
	/**
	 * 注意：获取之前先用OpenHelperManager.setHelper(null);清空，之后从新OpenHelperManager.getHelper()获取!
	 */
	private DatabaseHelperSys getHelper() {
		if (databaseHelper == null) {
			// Clearing the manager's shared helper and class first makes getHelper build a
			// DatabaseHelperSys instead of handing back a helper of another class.
			OpenHelperManager.setHelper(null);
			OpenHelperManager.setOpenHelperClass(null);
			databaseHelper = OpenHelperManager.getHelper(context,DatabaseHelperSys.class);
		}
		return databaseHelper;
	}
	
	public void createOrUpdateUser(UserDetailP m){
		try {
			if(m == null || TextUtils.isEmpty(m.id)){
				return ;
			}
			getHelper().getUserDao().createOrUpdate(m);
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
	}
	
	public List<UserDetailP> getUsers(){
		List<UserDetailP> list = null;
		try {
			list = getHelper().getUserDao().queryForAll();
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
		return list;
	}
	
	public void deleteUser(UserDetailP m){
		try {
			getHelper().getUserDao().delete(m);
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
	}
	
	public UserDetailP getUser(String id){
		try {
			// Scans every stored user and returns the first whose id equals the argument, or null
			// when none matches or the query fails.
			Iterator<UserDetailP> iterator = getHelper().getUserDao().queryForAll().iterator();
			while(iterator.hasNext()){
				UserDetailP m = iterator.next();
				if(m.id.equals(id)){
					return m;
				}
			}
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
		return null;
	}
	
	public void createOrUpdateSysConfig(SysConfigB config){
		try {
			getHelper().getSysConfigDao().createOrUpdate(config);
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
	}
	
	public SysConfigB getSysConfig(){
		SysConfigB config = null;
		try {
			// The config is kept as the single row with id 1, so null comes back when that row is
			// absent or the query fails.
			config = getHelper().getSysConfigDao().queryForId(1);
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
		return config;
	}

	public List<ADB> getAD(){
		List<ADB> list = null;
		try {
			// Expired ads are purged before the read, so callers only get ads whose expires_at is
			// still later than now.
			deleteAD();
			list = getHelper().getADDao().queryForAll();
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
		return list;
	}

	public void deleteAD(){
		try {
			// Current epoch time in whole seconds (1500 ms becomes 1); rows whose expires_at is
			// less than or equal to it are deleted.
			long val = new Date().getTime()/1000;
			DeleteBuilder<ADB, Integer> builder = getHelper().getADDao().deleteBuilder();
			builder.where().le("expires_at", val);
			builder.delete();
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
	}
	public void deleteAD(ADB m){
		try {
			getHelper().getADDao().delete(m);
		} catch (Exception e) {
			if (Logger.enabled) e.printStackTrace();
		}
	}
	
	
}
