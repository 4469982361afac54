package com.miradex.shargo;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/** 
                       * Session holding the DAOs of the sender, driver and payment method tables.
                        */
public class DaoSession extends de.greenrobot.dao.AbstractDaoSession {

    private final de.greenrobot.dao.internal.DaoConfig senderDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig driverDaoConfig;
    private final de.greenrobot.dao.internal.DaoConfig paymentMethodDaoConfig;

    private final SGSenderDao sgSenderDao;
    private final SGDriverDao sgDriverDao;
    private final SGPaymentMethodDao sgPaymentMethodDao;

    public DaoSession(SQLiteDatabase db, de.greenrobot.dao.identityscope.IdentityScopeType type, Map<Class<? extends de.greenrobot.dao.AbstractDao<?, ?>>, de.greenrobot.dao.internal.DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold all three DAO classes, otherwise get returns null and this
        // throws. initIdentityScope(type) is applied to the result of clone(), not to the map entry.
        senderDaoConfig = daoConfigMap.get(SGSenderDao.class).clone();
        senderDaoConfig.initIdentityScope(type);

        driverDaoConfig = daoConfigMap.get(SGDriverDao.class).clone();
        driverDaoConfig.initIdentityScope(type);

        paymentMethodDaoConfig = daoConfigMap.get(SGPaymentMethodDao.class).clone();
        paymentMethodDaoConfig.initIdentityScope(type);

        // The DAOs are built after their configs. `this` is passed while the constructor is still
        // running.
        sgSenderDao = new SGSenderDao(senderDaoConfig, this);
        sgDriverDao = new SGDriverDao(driverDaoConfig, this);
        sgPaymentMethodDao = new SGPaymentMethodDao(paymentMethodDaoConfig, this);

        registerDao(SGSender.class, sgSenderDao);
        registerDao(Driver.class, sgDriverDao);
        registerDao(PaymentInfo.class, sgPaymentMethodDao);
    }
    
    /**
     * Only these three configs are cleared, and each one is reached through its getIdentityScope().
     */
    public void clearDaoCache() {
        senderDaoConfig.getIdentityScope().clear();
        driverDaoConfig.getIdentityScope().clear();
        paymentMethodDaoConfig.getIdentityScope().clear();
    }

    public SGSenderDao getSGSenderDao() {
        return sgSenderDao;
    }

    public SGDriverDao getSGDriverDao() {
        return sgDriverDao;
    }

    public SGPaymentMethodDao getSGPaymentMethodDao() {
        return sgPaymentMethodDao;
    }

}
