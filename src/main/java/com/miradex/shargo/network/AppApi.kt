/*
 * Declares the account, sender, driver and app-version calls; each takes an ApiCallback whose type
 * argument fixes what onSuccess may carry, with Any where the success value is untyped.
 */
package com.miradex.shargo.network

import android.content.Context
import com.miradex.shargo.Driver
import com.miradex.shargo.PaymentInfo
import com.miradex.shargo.data.SGLatestVersion

/**
 * Every call reports only through the callback it is given.
 */
interface AppApi {
    fun getAppVersion(context: Context, callback: ApiCallback<String>)
    /**
     * Because token defaults to null and comes before callback, a caller that omits it must pass
     * callback by name.
     */
    fun updateInstallation(token: String? = null, callback: ApiCallback<Boolean>)

    fun getLatestVersion(callback: ApiCallback<SGLatestVersion>)
    fun isLoggedIn(callback: ApiCallback<Boolean>)
    fun updatePassword(currentPassword: String, newPassword: String, callback: ApiCallback<Any>)
    fun getSenders(callback: ApiCallback<Driver>)
    fun getSenderById(id: Int?, callback: ApiCallback<Any>)
    /**
     * Every profile field defaults to null, so callers can send only some of them; callback then
     * has to be named.
     */
    fun updateSender(name: String? = null, lastName: String? = null, email: String? = null, tel: String? = null,
                     imageUrl: String? = null, navigation: Int? = null, callback: ApiCallback<Any>)
    fun verifyAccount(code: String, callback: ApiCallback<Boolean>)
    fun updateAddress(street: String?, city: String?, code: String?, callback: ApiCallback<Any>)
    fun registerDriver(nav: PaymentInfo?, callback: ApiCallback<Any>)
    fun getDriverById(id: Int?, callback: ApiCallback<Any>)
    /**
     * Same shape as updateSender: nine optional fields, with callback last and passed by name
     * whenever any field is skipped.
     */
    fun updateDriver(first: String? = null, last: String? = null, email: String? = null, tel: String? = null,
                     imageUrl: String? = null, driverNav: Int? = null, nav: PaymentInfo? = null,
                     status: Int? = null, active: Int? = null, callback: ApiCallback<Any>)
    fun getDriver(type: Int?, callback: ApiCallback<Any>)
}
