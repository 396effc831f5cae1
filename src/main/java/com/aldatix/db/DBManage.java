/*
 * Keeps one shared xUtils DbUtils database behind a lazily created singleton and offers find,
 * save, delete and update calls on entity classes. install must run before any instance method,
 * since every method reads the static db. Each DbException is caught and its stack trace printed,
 * so callers see null results or silent no-ops rather than exceptions.
 */
package com.aldatix.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class DBManage {
	private static DbUtils db;
	private Context con;
	private static DBManage dbm;
	
	/**
	 * The static db is created only on the first construction, so later contexts are ignored; the
	 * con parameter is not stored in the field.
	 */
	private DBManage(Context con) {
		super();
		if (db == null) {
			db = DbUtils.create(con);
			db.configAllowTransaction(true);
		}
	}
	
	public static DBManage install(Context con){
		if (dbm == null) {
			dbm = new DBManage(con);
		}
		return dbm;
	}
	
	/**
	 * Returns null, not an empty list, when the query throws.
	 */
	public List findAllByValue(Class cla,String key,String value){
		List list = null;
		try {
			list=db.findAll(Selector.from(cla).where(key, "=", value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public List findAll(Class cla){
		List list = null;
		try {
			list=db.findAll(cla);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void save(Object obj){
		try {
			db.saveOrUpdate(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(Object obj){
		try {
			db.delete(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public Object findOne(Class cla,String key,String value){
		Object obj = null;
		try {
			obj=db.findFirst(Selector.from(cla).where(key, "=", value));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	/**
	 * state is handed to DbUtils.update as its column-name argument, so only that column is
	 * written.
	 */
	public void updata(Object obj,String state){
		try {
			db.update(obj,state);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
