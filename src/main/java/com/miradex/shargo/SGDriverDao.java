/*
 * Maps Driver entities to rows of the SGDRIVER table. The column positions are fixed by the
 * Properties ordinals. createTable lays out the columns in that order, bindValues writes an entity
 * into a statement by position, and both readEntity methods read a cursor row back from the same
 * positions. Rows are keyed by the text USER_ID column, whose value comes from the entity's object
 * id rather than from the SQLite row id. Entities handled by this DAO are also attached to the
 * owning session.
 */
package com.miradex.shargo;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

/** 
                       * DAO for table "SGDRIVER".
                       */
public class SGDriverDao extends de.greenrobot.dao.AbstractDao<Driver, String> {

    /**
     * This name must match the quoted table name in createTable and dropTable, and the ALTER TABLE
     * statement in DaoMaster's upgrade helper.
     */
    public static final String TABLENAME = "SGDRIVER";

    /**
                                * Properties of entity Driver.<br/>
                                 * Can be used for referencing column names.
                                */
    public static class Properties {
        /**
         * Ordinals 0 to 13 must match the column order in createTable and the cursor offsets in
         * readEntity(Cursor, int). Statement parameter indexes are ordinal + 1, because SQLite parameters
         * start at 1.
         */
        public final static de.greenrobot.dao.Property UserId = new de.greenrobot.dao.Property(0, String.class, "userId", true, "USER_ID");
        public final static de.greenrobot.dao.Property FirstName = new de.greenrobot.dao.Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static de.greenrobot.dao.Property LastName = new de.greenrobot.dao.Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static de.greenrobot.dao.Property Email = new de.greenrobot.dao.Property(3, String.class, "email", false, "EMAIL");
        public final static de.greenrobot.dao.Property PhoneNumber = new de.greenrobot.dao.Property(4, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static de.greenrobot.dao.Property AuthToken = new de.greenrobot.dao.Property(5, String.class, "authToken", false, "AUTH_TOKEN");
        public final static de.greenrobot.dao.Property ImageUrl = new de.greenrobot.dao.Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static de.greenrobot.dao.Property Status = new de.greenrobot.dao.Property(7, Integer.class, "status", false, "STATUS");
        public final static de.greenrobot.dao.Property Transport = new de.greenrobot.dao.Property(8, Integer.class, "transport", false, "TRANSPORT");
        public final static de.greenrobot.dao.Property Latitude = new de.greenrobot.dao.Property(9, Double.class, "latitude", false, "LATITUDE");
        public final static de.greenrobot.dao.Property Longitude = new de.greenrobot.dao.Property(10, Double.class, "longitude", false, "LONGITUDE");
        /**
         * Rating is a Float stored in a REAL column. bindValues widens it to double and readEntity
         * narrows it back with getFloat.
         */
        public final static de.greenrobot.dao.Property Rating = new de.greenrobot.dao.Property(11, Float.class, "rating", false, "RATING");
        /**
         * In createTable this is a plain INTEGER column with no foreign key constraint.
         */
        public final static de.greenrobot.dao.Property PaymentMethodId = new de.greenrobot.dao.Property(12, Long.class, "paymentMethodId", false, "PAYMENT_METHOD_ID");
        /**
         * UID is a separate text column from USER_ID; only USER_ID serves as the key.
         */
        public final static de.greenrobot.dao.Property Uid = new de.greenrobot.dao.Property(13, String.class, "uid", false, "UID");
    };

    /**
     * Kept so that attachEntity(Driver) can attach each entity to this session.
     */
    private DaoSession daoSession;

    public SGDriverDao(de.greenrobot.dao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, calling this on an existing table does nothing. When it is
        // false, SQLite raises an error if SGDRIVER is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a Driver whose object id is
        // null, and it rejects a second row with the same id.
        db.execSQL("CREATE TABLE " + constraint + "\"SGDRIVER\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: userId
                "\"FIRST_NAME\" TEXT," + // 1: firstName
                "\"LAST_NAME\" TEXT," + // 2: lastName
                "\"EMAIL\" TEXT," + // 3: email
                "\"PHONE_NUMBER\" TEXT," + // 4: phoneNumber
                "\"AUTH_TOKEN\" TEXT," + // 5: authToken
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"STATUS\" INTEGER," + // 7: status
                "\"TRANSPORT\" INTEGER," + // 8: transport
                "\"LATITUDE\" REAL," + // 9: latitude
                "\"LONGITUDE\" REAL," + // 10: longitude
                "\"RATING\" REAL," + // 11: rating
                "\"PAYMENT_METHOD_ID\" INTEGER," + // 12: paymentMethodId
                "\"UID\" TEXT);"); // 13: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping deletes all driver rows. When ifExists is false, the statement errors if the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SGDRIVER\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Driver entity) {
        // clearBindings resets every parameter to NULL. Each field skipped below because it is
        // null is therefore stored as NULL rather than keeping a value from an earlier binding.
        stmt.clearBindings();
 
        String userId = entity.getObjectId();
        if (userId != null) {
            // The key is read through getObjectId. Parameter 1 corresponds to ordinal 0, because
            // SQLite parameters start at 1.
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
 
        String authToken = entity.getAuthToken();
        if (authToken != null) {
            stmt.bindString(6, authToken);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer is unboxed and widened to long for bindLong; readEntity reads STATUS
            // back with getInt.
            stmt.bindLong(8, status);
        }
 
        Integer transport = entity.getTransport();
        if (transport != null) {
            stmt.bindLong(9, transport);
        }
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(10, latitude);
        }
 
        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(11, longitude);
        }
 
        Float rating = entity.getRatingAverage();
        if (rating != null) {
            // Parameter 12 corresponds to ordinal 11, the RATING column; the float is widened to
            // double for bindDouble.
            stmt.bindDouble(12, rating);
        }
 
        Long paymentMethodId = entity.getPaymentId();
        if (paymentMethodId != null) {
            stmt.bindLong(13, paymentMethodId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            // Parameter 14 is the last column, ordinal 13. The statement needs one parameter per
            // column, in createTable order.
            stmt.bindString(14, uid);
        }
    }

    @Override
    protected void attachEntity(Driver entity) {
        // The superclass step runs first, then attachToSession gives the entity the session stored
        // by the constructor.
        super.attachEntity(entity);
        entity.attachToSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset shifts every read in this DAO. For example, if the SGDRIVER columns start at
        // cursor column 5, the key is read from column 5 and uid from column 18.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public Driver readEntity(Cursor cursor, int offset) {
        // getInt, getDouble, getFloat and getLong return primitives, so the isNull check is what
        // turns a NULL column into a null wrapper rather than a number.
        Driver entity = new Driver(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // email
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phoneNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // authToken
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // status
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // transport
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latitude
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // longitude
            cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11), // rating
            cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12), // paymentMethodId
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // uid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Driver entity, int offset) {
        // Overwrites every field of an existing entity, including its object id, using the same
        // column positions as the constructor path.
        entity.setObjectId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEmail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAuthToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setTransport(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setLatitude(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongitude(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setRatingAverage(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setPaymentId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setUid(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }
    
    @Override
    protected String updateKeyAfterInsert(Driver entity, long rowId) {
        // USER_ID is a text key that the entity supplies, so the SQLite rowId is ignored and the
        // entity's own object id is returned unchanged.
        return entity.getObjectId();
    }
    
    @Override
    public String getKey(Driver entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getObjectId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
 }
