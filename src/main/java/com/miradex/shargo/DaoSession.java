package com.miradex.shargo;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/** 
                       * Session holding the DAOs of the sender, driver and payment method tables.
                        */
public class DaoSession extends de.greenrobot.dao.c_2 {

    private final de.greenrobot.dao.h.a senderDaoConfig;
    private final de.greenrobot.dao.h.a driverDaoConfig;
    private final de.greenrobot.dao.h.a paymentMethodDaoConfig;

    private final SGSenderDao sgSenderDao;
    private final SGDriverDao sgDriverDao;
    private final SGPaymentMethodDao sgPaymentMethodDao;

    public DaoSession(SQLiteDatabase db, de.greenrobot.dao.g.d_2 type, Map<Class<? extends de.greenrobot.dao.a<?, ?>>, de.greenrobot.dao.h.a>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold all three DAO classes, otherwise get returns null and this
        // throws. a(type) is applied to the result of clone(), not to the map entry.
        senderDaoConfig = daoConfigMap.get(SGSenderDao.class).clone();
        senderDaoConfig.a(type);

        driverDaoConfig = daoConfigMap.get(SGDriverDao.class).clone();
        driverDaoConfig.a(type);

        paymentMethodDaoConfig = daoConfigMap.get(SGPaymentMethodDao.class).clone();
        paymentMethodDaoConfig.a(type);

        // The DAOs are built after their configs. `this` is passed while the constructor is still
        // running.
        sgSenderDao = new SGSenderDao(senderDaoConfig, this);
        sgDriverDao = new SGDriverDao(driverDaoConfig, this);
        sgPaymentMethodDao = new SGPaymentMethodDao(paymentMethodDaoConfig, this);

        a(SGSender.class, sgSenderDao);
        a(Driver.class, sgDriverDao);
        a(PaymentInfo.class, sgPaymentMethodDao);
    }
    
    /**
     * Only these three configs are cleared, and each one is reached through its b().
     */
    public void clearDaoCache() {
        senderDaoConfig.b().clear();
        driverDaoConfig.b().clear();
        paymentMethodDaoConfig.b().clear();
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
