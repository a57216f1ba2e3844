/*
 * Builds and migrates an SQLite schema from the table helpers that a subclass returns from
 * getTables. onCreate asks each helper to create its table. onUpgrade calls the subclass's
 * beforeUpgrade hook, lets each helper upgrade or create itself according to its own table
 * version, then calls afterUpgrade. onDowngrade runs the same path with the versions passed
 * unchanged.
 */
package com.priravan.common.persist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import unnamed.BaseDao;

public abstract class AbstractDBHelper extends SQLiteOpenHelper {
	private BaseDao<?>[] tables;

	public AbstractDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		tables = getTables();
		if (tables != null) {
			for (BaseDao<?> table : tables) {
				table.createTable(db);
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		tables = getTables();
		if (tables == null) {
			return;
		}

		beforeUpgrade(db, oldVersion, newVersion);

		for (BaseDao<?> table : tables) {
			int tableVersion = table.getTableVersion();
			// For a version increase, a table whose version is at or below oldVersion already
			// exists and is upgraded. One added after oldVersion but by newVersion is created, and
			// a later one is skipped. Example: old 2, new 4 upgrades a version-2 table, creates a
			// version-3 table and skips a version-5 table.
			if (oldVersion < newVersion) {
				if (oldVersion >= tableVersion) {
					table.upgradeTable(db, oldVersion, newVersion);
				} else if (newVersion >= tableVersion) {
					table.createTable(db);
				}
			} else {
				// On a downgrade, or when both versions are equal, every table gets upgradeTable
				// with the versions exactly as passed.
				table.upgradeTable(db, oldVersion, newVersion);
			}
		}

		afterUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	protected abstract BaseDao<?>[] getTables();

	protected abstract void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	protected abstract void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
