/*
 * Maps SGSender entities to the ten text columns of the SGSENDER table. Column order is fixed by
 * the Properties ordinals and is followed by createTable, bindValues and both readEntity methods.
 * The key is the entity's user id, stored in the USER_ID text column, so the SQLite row id is
 * never used as the key. Unlike the driver DAO, this DAO does not override attachEntity.
 */
package com.miradex.shargo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
                       * DAO for table "SGSENDER".
                       */
public class SGSenderDao extends de.greenrobot.dao.AbstractDao<SGSender, String> {

    public static final String TABLENAME = "SGSENDER";

    /**
                                * Properties of entity SGSender.<br/>
                                 * Can be used for referencing column names.
                                */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset + n and bound to statement parameter n + 1.
         * Every column in this table is text, so every read uses getString.
         */
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(0, String.class, "userId", true, "USER_ID");
        public final static de.greenrobot.dao.Property FirstName = new de.greenrobot.dao.Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static de.greenrobot.dao.Property LastName = new de.greenrobot.dao.Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static de.greenrobot.dao.Property Email = new de.greenrobot.dao.Property(3, String.class, "email", false, "EMAIL");
        public final static de.greenrobot.dao.Property PhoneNumber = new de.greenrobot.dao.Property(4, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static de.greenrobot.dao.Property FacebookId = new de.greenrobot.dao.Property(5, String.class, "facebookId", false, "FACEBOOK_ID");
        public final static de.greenrobot.dao.Property ImageUrl = new de.greenrobot.dao.Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static de.greenrobot.dao.Property AuthToken = new de.greenrobot.dao.Property(7, String.class, "authToken", false, "AUTH_TOKEN");
        /**
         * CITY and REFERRAL_URL are the columns added by the version 7 and version 8 migrations.
         * ALTER TABLE ADD appends columns at the end of the table, so these two ordinals must
         * remain last for an upgraded table to match this mapping.
         */
        public final static de.greenrobot.dao.Property City = new de.greenrobot.dao.Property(8, String.class, "city", false, "CITY");
        public final static de.greenrobot.dao.Property ReferralUrl = new de.greenrobot.dao.Property(9, String.class, "referralUrl", false, "REFERRAL_URL");
    };

    public SGSenderDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left unchanged. When it is false, SQLite
        // raises an error if SGSENDER already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects an SGSender with a null user id,
        // and it rejects a duplicate id.
        db.execSQL("CREATE TABLE " + constraint + "\"SGSENDER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: userId
                "\"FIRST_NAME\" TEXT," + // 1: firstName
                "\"LAST_NAME\" TEXT," + // 2: lastName
                "\"EMAIL\" TEXT," + // 3: email
                "\"PHONE_NUMBER\" TEXT," + // 4: phoneNumber
                "\"FACEBOOK_ID\" TEXT," + // 5: facebookId
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"AUTH_TOKEN\" TEXT," + // 7: authToken
                "\"CITY\" TEXT," + // 8: city
                "\"REFERRAL_URL\" TEXT);"); // 9: referralUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes all sender rows. When ifExists is false, the statement errors if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SGSENDER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SGSender entity) {
        // Because every parameter is reset to NULL here, each null field skipped below is stored
        // as NULL rather than keeping an earlier value.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            // Parameter 1 corresponds to ordinal 0, the USER_ID key column.
            stmt.bindString(1, userId);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(2, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(3, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(4, email);
        }
 
        String phoneNumber = entity.getPhone();
        if (phoneNumber != null) {
            stmt.bindString(5, phoneNumber);
        }
 
        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(6, facebookId);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        String authToken = entity.getAuthToken();
        if (authToken != null) {
            stmt.bindString(8, authToken);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(9, city);
        }
 
        String referralUrl = entity.getReferralUrl();
        if (referralUrl != null) {
            // Parameter 10 is the last column, ordinal 9. The statement needs exactly one
            // parameter per column, in createTable order.
            stmt.bindString(10, referralUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // For example, if the SGSENDER columns start at cursor column 3, the key is read from
        // column 3 and referralUrl from column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public SGSender readEntity(Cursor cursor, int offset) {
        // The isNull checks keep a NULL column as a null field, while an empty string stored in a
        // column is read back as an empty string.
        SGSender entity = new SGSender(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phoneNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // facebookId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // authToken
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // city
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // referralUrl
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SGSender entity, int offset) {
        // Overwrites every field of an existing entity, including its user id, using the same
        // column positions as the constructor path.
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFacebookId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAuthToken(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCity(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReferralUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }
    
    @Override
    protected String updateKeyAfterInsert(SGSender entity, long rowId) {
        // USER_ID is a text key that the entity supplies, so the SQLite rowId is ignored and the
        // entity is left unchanged.
        return entity.getUserId();
    }
    
    @Override
    public String getKey(SGSender entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getUserId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
 }
