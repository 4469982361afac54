/*
 * Maps PaymentInfo entities to the SGPAYMENT_METHOD table, which has four columns positioned by
 * the Properties ordinals. Unlike the two user tables, this table is keyed by the SQLite row id in
 * the _id column. An entity can therefore be inserted with a null id, and it receives its id once
 * the insert completes.
 */
package com.miradex.shargo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
                       * DAO for table "SGPAYMENT_METHOD".
                       */
public class SGPaymentMethodDao extends de.greenrobot.dao.AbstractDao<PaymentInfo, Long> {

    public static final String TABLENAME = "SGPAYMENT_METHOD";

    /**
                                * Properties of entity PaymentInfo.<br/>
                                 * Can be used for referencing column names.
                                */
    public static class Properties {
        /**
         * The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, which makes it an alias of the
         * SQLite row id.
         */
        public final static de.greenrobot.dao.Property Id = new de.greenrobot.dao.Property(0, Long.class, "id", true, "_id");
        public final static de.greenrobot.dao.Property PaypalEmail = new de.greenrobot.dao.Property(1, String.class, "paypalEmail", false, "PAYPAL_EMAIL");
        public final static de.greenrobot.dao.Property BankAccount = new de.greenrobot.dao.Property(2, String.class, "bankAccount", false, "BANK_ACCOUNT");
        public final static de.greenrobot.dao.Property HolderName = new de.greenrobot.dao.Property(3, String.class, "holderName", false, "HOLDER_NAME");
    };

    public SGPaymentMethodDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows. For example, if the highest
        // id ever used is 9, the next insert gets 10 even after row 9 has been deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SGPAYMENT_METHOD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAYPAL_EMAIL\" TEXT," + // 1: paypalEmail
                "\"BANK_ACCOUNT\" TEXT," + // 2: bankAccount
                "\"HOLDER_NAME\" TEXT);"); // 3: holderName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SGPAYMENT_METHOD\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PaymentInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL after clearBindings, and SQLite then assigns the
        // next row id to the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String paypalEmail = entity.getPayPalEmail();
        if (paypalEmail != null) {
            stmt.bindString(2, paypalEmail);
        }
 
        String bankAccount = entity.getBankAccountNumber();
        if (bankAccount != null) {
            stmt.bindString(3, bankAccount);
        }
 
        String holderName = entity.getBankAccountOwner();
        if (holderName != null) {
            // HOLDER_NAME is the last parameter, index 4 for ordinal 3; a null owner is stored as
            // NULL.
            stmt.bindString(4, holderName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read with getLong at the row's offset, and a NULL column gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PaymentInfo readEntity(Cursor cursor, int offset) {
        PaymentInfo entity = new PaymentInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // paypalEmail
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bankAccount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // holderName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PaymentInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPayPalEmail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBankAccountNumber(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBankAccountOwner(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }
    
    @Override
    protected Long updateKeyAfterInsert(PaymentInfo entity, long rowId) {
        // The new row id is written into the entity and also returned as its key. For example, an
        // insert that receives row id 12 leaves getId() returning 12.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PaymentInfo entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
 }
