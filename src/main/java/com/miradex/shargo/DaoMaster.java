/*
 * Defines a version 8 database with sender, driver and payment method tables. Static helpers
 * create or drop all three tables, and an open helper builds them when a new database file is
 * first opened. An upgrade helper migrates older files. The master instance registers the three
 * DAO classes, and every session it creates gets copies of their configs.
 */
package com.miradex.shargo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
                                                 * Master of DAO (schema version 8): knows all DAOs.
                                                */
public class DaoMaster extends de.greenrobot.dao.AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 8;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // The same three DAOs are listed in createAllTables, dropAllTables and the constructor, so
        // a table added to one list must be added to all three.
        SGSenderDao.createTable(db, ifNotExists);
        SGDriverDao.createTable(db, ifNotExists);
        SGPaymentMethodDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SGSenderDao.dropTable(db, ifExists);
        SGDriverDao.dropTable(db, ifExists);
        SGPaymentMethodDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Passing SCHEMA_VERSION here makes SQLiteOpenHelper call onUpgrade whenever the
            // stored database reports a lower version.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false omits IF NOT EXISTS, so this errors if any table already exists; the
            // rebuild branch of onUpgrade drops every table before calling it.
            createAllTables(db, false);
        }
    }
    
    /** Migrates schemas from version 5 on in place; older schemas are dropped and recreated. */
    public static class UpgradeHelper extends OpenHelper {
        public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Each step runs only when the stored version is older than the version that added its
            // column, so the steps chain. From version 6, CITY and REFERRAL_URL are added and
            // RATING is skipped. From 7, only REFERRAL_URL is added.
            if (oldVersion >= 5){
                if(oldVersion < 6) {
                    db.execSQL("ALTER TABLE SGDRIVER ADD RATING REAL;");
                }
                if(oldVersion < 7) {
                    db.execSQL("ALTER TABLE SGSENDER ADD CITY TEXT;");
                }
                if(oldVersion < 8) {
                    db.execSQL("ALTER TABLE SGSENDER ADD REFERRAL_URL TEXT;");
                }

            } else {
                // Versions below 5 are not migrated: all three tables are dropped along with their
                // rows and rebuilt at version 8.
                dropAllTables(db, true);
                onCreate(db);
            }

        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SGSenderDao.class);
        registerDaoClass(SGDriverDao.class);
        registerDaoClass(SGPaymentMethodDao.class);
    }

    public DaoSession newSession() {
        // The default session uses the Session identity scope; the overload below lets the caller
        // choose the scope.
        return new DaoSession(db, de.greenrobot.dao.identityscope.IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(de.greenrobot.dao.identityscope.IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
