/*
 * Opens the app's greenDAO SQLite database once, through a lazily created singleton, and hands out
 * the sender, driver and payment-method DAOs along with lookups that each return the single stored
 * row of their table. The three queries are built once in the constructor and reused, and
 * forCurrentThread gives each calling thread its own copy of a query. isDriverLoggedIn and
 * saveSession both rely on getDriver, and saveSession removes at most one stored user.
 */
package com.miradex.shargo.managers;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miradex.shargo.DaoMaster;
import com.miradex.shargo.DaoSession;
import com.miradex.shargo.Driver;
import com.miradex.shargo.PaymentInfo;
import com.miradex.shargo.SGDriverDao;
import com.miradex.shargo.SGPaymentMethodDao;
import com.miradex.shargo.SGSender;
import com.miradex.shargo.SGSenderDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

public class DataManager {
    private static DataManager instance;

    public SGSenderDao senderDao;
    public SGDriverDao driverDao;
    public SGPaymentMethodDao paymentMethodDao;

    private Query senderQuery;
    private Query driverQuery;
    private Query paymentMethodQuery;

    private DaoMaster daoMaster;
    private DaoSession daoSession;

    private SQLiteDatabase database;

    protected DataManager(){
        // The database is opened here once and kept for the life of the singleton, so
        // SGAppDelegate.getContext() must already return a context when getInstance is first
        // called.
        database = new DaoMaster.UpgradeHelper(SGAppDelegate.getContext(), "shargo-db", null).getWritableDatabase();
        daoMaster = new DaoMaster(database);
        daoSession = daoMaster.newSession();

        senderDao = daoSession.getSGSenderDao();
        driverDao = daoSession.getSGDriverDao();
        paymentMethodDao = daoSession.getSGPaymentMethodDao();

        // These are static greenDAO flags, so from here on the SQL and the bound values of every
        // query built in the process are logged.
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;

        // Definition of the query
        senderQuery = senderDao.queryBuilder().build();
        driverQuery = driverDao.queryBuilder().build();
        paymentMethodQuery = paymentMethodDao.queryBuilder().build();
    }

    public static DataManager getInstance(){
        if (instance == null){
            instance = new DataManager();
        }
        return instance;
    }

    public Driver getDriver(){
        // unique() returns null when the table is empty and throws a greenDAO DaoException when
        // more than one row exists, so a single stored driver is assumed.
        Driver driver = (Driver)driverQuery.forCurrentThread().unique();
        if (driver == null){
            Log.d("BAD BAD", "really bad DRIVER");
        }
        return driver;
    }

    public PaymentInfo getPaymentMethod(){
        return (PaymentInfo)paymentMethodQuery.forCurrentThread().unique();
    }



    public SGSender getSender(){
        SGSender sender =  (SGSender)senderQuery.forCurrentThread().unique();
        if (sender == null){
            Log.d("BAD BAD", "really bad SENDER");
        }
        return sender;
    }

    public Boolean isDriverLoggedIn(){
        return getDriver() != null;
    }

    /**
     * Deletes the driver if one exists, otherwise the sender if one exists, so no user is stored
     * after sign-out. The DAO cache is then cleared, so later queries build fresh entities.
     */
    public void saveSession(){
        if (isDriverLoggedIn()){
            daoSession.delete(getDriver());
        }
        else {
            if (getSender() != null){
                daoSession.delete(getSender());
            }

        }
        daoSession.clearDaoCache();
    }
}
