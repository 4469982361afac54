/*
 * Implements AppApi on top of an injected ApiService. Each public method builds a request and
 * enqueues it asynchronously, and a callback class turns the HTTP result into onSuccess or onError
 * on the caller's ApiCallback. Sign-in and profile responses are parsed with Gson, and JSONObject
 * is used for fields needing special handling (the transport array, the payment object, the
 * rating). The results go into the DataManager-backed local store before the caller is told.
 * Sign-in installs auth headers on DataSource and the sign-out path clears them. Several overrides
 * only forward one argument to updateSender or updateDriver.
 */
package com.miradex.shargo.delivery

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.miradex.shargo.Driver
import com.miradex.shargo.PaymentInfo
import com.miradex.shargo.SGSender
import com.miradex.shargo.data.SGLatestVersion
import com.miradex.shargo.data.SGServerError
import com.miradex.shargo.managers.DataManager
import com.miradex.shargo.managers.DataSource
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiService
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.utils.AppUtils
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap
import java.util.Locale

/**
 * All requests go through the injected ApiService. The class keeps no state of its own: everything
 * cached lives in the DataManager and DataSource singletons.
 */
class AccountRepository internal constructor(
    private val service: ApiService
) : AppApi {

    override fun verifyAccount(
        email: String,
        callback: ApiCallback<Boolean>
    ) {
        // Posts the email to the forgot-password endpoint. CheckEmailCallback turns any HTTP
        // response into true or false, so only a transport failure reaches onError.
        service.forgotPassword(email).enqueue(CheckEmailCallback(callback))
    }

    override fun isLoggedIn(callback: ApiCallback<Boolean>) {
        // Calls the sign-out endpoint. SignOutCallback clears local auth on every HTTP response,
        // whatever its status.
        service.signOut().enqueue(SignOutCallback(callback))
    }

    override fun getSenders(callback: ApiCallback<Driver>) {
        // Fetches the driver profile and merges it into the cached driver through
        // DriverProfileCallback.
        service.getDriverProfile().enqueue(DriverProfileCallback(callback))
    }

    override fun getLatestVersion(callback: ApiCallback<SGLatestVersion>) {
        // This enqueue takes a lambda of (response, error) rather than a Retrofit Callback. A null
        // response yields onError with the error's message, and that message may itself be null
        // when no error object is given.
        service.getLatestVersion().enqueue { response: SGLatestVersion?, error: SGServerError? ->
            if (response != null) {
                callback.onSuccess(response)
            } else {
                callback.onError(error?.message)
            }
        }

    }

    override fun getDriver(id: Int?, callback: ApiCallback<Any>) {
        // Only termsVersion is passed on. updateSender still puts the other five profile keys into
        // its map, each with a null value.
        updateSender(termsVersion = id, callback = callback)
    }

    override fun updateAddress(facebookId: String?, email: String?, password: String?, callback: ApiCallback<Any>) {
        // Only non-null credentials become parameters. A Facebook sign-in with facebookId set and
        // null email and password sends a one-entry map holding just facebookId.
        val params = HashMap<String, String>()
        if(facebookId != null)
            params["facebookId"] = facebookId
        if(email != null)
            params["email"] = email
        if(password != null)
            params["password"] = password

        service.signIn(params).enqueue(object : Callback<ResponseBody>{
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                callback.onError(DeliveryClient.networkErrorMessage(t))
            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // Retrofit gives a null body for non-2xx responses, so that case falls to the else
                // branch, which reads errorBody instead.
                val responseBody = response.body()
                if (responseBody != null) {
                    // string() consumes the body stream, so the text is kept in responseData and
                    // reused for both the JSONObject and Gson parses.
                    val responseData = responseBody.string()
                    val jsonObject = JSONObject(responseData)
                    // The "type" field picks the model. Any value other than exactly "sender" is
                    // treated as a driver.
                    if (!jsonObject.has("type")) {
                        callback.onError("Unable to identify user type")
                        return
                    }
                    val userType = jsonObject.getString("type")
                    // Exceptions thrown by Gson, the DAO writes or the JSONObject reads inside
                    // cacheDriver are all reported as one generic parse message.
                    try {
                        val `object` =
                            if (userType == "sender")
                                cacheSender(responseData)
                            else
                                cacheDriver(responseData, jsonObject)
                        callback.onSuccess(`object`)
                    } catch (exception: Exception) {
                        callback.onError("Unable to parse data from Server")
                    }

                } else {
                    val error = DeliveryClient.parseError(response.errorBody()?.string())
                    callback.onError(error.message)
                }
            }
        })
    }

    /**
     * Stores the signed-in sender as the only cached sender: deleteAll runs before
     * insertOrReplace, so no earlier account's row survives. Headers are set last, so later
     * requests through DataSource carry this response's authToken and userId.
     */
    private fun cacheSender(responseData: String): SGSender {
        val sender = Gson().fromJson(responseData, SGSender::class.java)
        if (sender.city.isNullOrEmpty()) {
            // Default city when the server sends none
            sender.city = "SPAIN"
        }
        DataManager.getInstance().senderDao.deleteAll()
        DataManager.getInstance().senderDao.insertOrReplace(sender)
        AppUtils.logUserEvent(sender.userId, sender.email, sender.fullName)
        DataSource.getInstance().setHeaders(sender.authToken, sender.userId)
        return sender
    }

    @Throws(JSONException::class)
    private fun cacheDriver(responseData: String, jsonObject: JSONObject): Driver {
        // Gson fills the plain fields, then values read from jsonObject override the ones that
        // need different handling. transport arrives as an array and only its first element is
        // kept, so [2, 3] stores 2.
        val driver = Gson().fromJson(responseData, Driver::class.java)
        if (jsonObject.has("transport")) {
            val transportArray = jsonObject.getJSONArray("transport")
            driver.transport = transportArray.getInt(0)
        }
        if (jsonObject.has("payment")) {
            val paymentObject = jsonObject.getJSONObject("payment")
            val info: PaymentInfo
            // A payment object with payPalEmail becomes a PayPal-only PaymentInfo. Otherwise both
            // bank fields are read with getString, which throws JSONException if either key is
            // absent; the caller's catch turns that into the parse error.
            if (paymentObject.has("payPalEmail"))
                info = PaymentInfo(null, paymentObject.getString("payPalEmail"), null, null)
            else
                info = PaymentInfo(null, null, paymentObject.getString("bancAccountNumber"),
                    paymentObject.getString("bancAccountOwner"))
            // The payment table is emptied before the insert, so the cached payment is only this
            // one.
            DataManager.getInstance().paymentMethodDao.deleteAll()
            DataManager.getInstance().paymentMethodDao.insertOrReplace(info)
            // The stored driver points at the stored payment by its key.
            driver.payment = info
        }
        // An absent ratingAvg is stored as -1f. A present value such as 4.75 is read as a double
        // and narrowed to a float.
        val ratingAverage = if (jsonObject.has("ratingAvg")) jsonObject.getDouble("ratingAvg").toFloat() else (-1).toFloat()
        driver.ratingAverage = ratingAverage
        // Same replace-all pattern as for the sender, so only one driver stays cached.
        DataManager.getInstance().driverDao.deleteAll()
        DataManager.getInstance().driverDao.insertOrReplace(driver)
        AppUtils.logUserEvent(driver.objectId, driver.email, driver.fullName)
        DataSource.getInstance().setHeaders(driver.authToken, driver.objectId)
        return driver
    }

    override fun updateInstallation(deviceToken: String?, callback: ApiCallback<Boolean>) {
        // Values are Any?, so a null deviceToken is still put into the map as a key with a null
        // value. How that is sent is left to the service's converter.
        val deviceInfo = HashMap<String, Any?>()
        deviceInfo["deviceOS"] = "android"
        deviceInfo["deviceModel"] = Build.MODEL
        deviceInfo["osVersion"] = Build.VERSION.SDK_INT
        deviceInfo["appVersion"] = "2.9.11"
        deviceInfo["buildNumber"] = 1920
        deviceInfo["deviceLanguage"] = Locale.getDefault().toString()
        deviceInfo["deviceId"] = DeliveryClient.getAndroidId()
        deviceInfo["deviceToken"] = deviceToken
        // DeviceRegisterCallback reports true only for a 2xx response. Every other outcome goes to
        // onError.
        service.registerInstallation(deviceInfo).enqueue(DeviceRegisterCallback(callback))
    }

    override fun getAppVersion(context: Context, callback: ApiCallback<String>) {
        // Gets the sender profile, not version data. The context is needed because
        // SenderProfileCallback writes popup flags to SharedPreferences, and the String delivered
        // is the sender's newTermsVersion.
        service.getSenderProfile().enqueue(SenderProfileCallback(callback, context))
    }

    override fun updateSender(firstName: String?, lastName: String?, email: String?, phone: String?, profileImageData: String?, termsVersion: Int?, callback: ApiCallback<Any>) {
        // Unlike updateDriver, null arguments are kept as map entries here, so the map always
        // holds all six keys.
        val params = HashMap<String, Any?>()
        params["firstName"] = firstName
        params["lastName"] = lastName
        params["email"] = email
        params["phone"] = phone
        params["profileImageData"] = profileImageData
        params["termsVersion"] = termsVersion
        service.updateSender(params).enqueue(UpdateSenderCallback(callback))
    }

    override fun updateDriver(
        firstName: String?,
        lastName: String?,
        email: String?,
        phone: String?,
        profileImageData: String?,
        transport: Int?,
        paymentMethod: PaymentInfo?,
        status: Int?,
        termsVersion: Int?,
        callback: ApiCallback<Any>
    ) {
        // Only non-null arguments become keys. A call like updateDriver(status = 1) sends a body
        // with the single key status, and the non-null value type of the map rules out null
        // entries.
        val body = HashMap<String, Any>()
        if(firstName != null)
            body["firstName"] = firstName
        if(lastName != null)
            body["lastName"] = lastName
        if (email != null)
            body["email"] = email
        if (phone != null)
            body["phone"] = phone
        if(profileImageData  != null )
            body["profileImageData"] = profileImageData
        if (transport != null)
            body["transport"] = transport
        if (paymentMethod != null)
            body["payment"] = paymentMethod
        if (status != null)
            body["status"] = status
        if (termsVersion != null)
            body["termsVersion"] = termsVersion


        service.updateDriver(body).enqueue(UpdateDriverCallback(callback))
    }

    override fun registerDriver(paymentMethod: PaymentInfo?, callback: ApiCallback<Any>) {
        // Forwards only the payment method. updateDriver leaves every other key out of the body.
        updateDriver( paymentMethod = paymentMethod, callback = callback)
    }

    override fun getDriverById(status: Int?, callback: ApiCallback<Any>) {
        // Forwards only status to updateDriver, which sends a body with just that key.
        updateDriver(status = status, callback = callback)
    }

    override fun getSenderById(id: Int?, callback: ApiCallback<Any>) {
        // Forwards its id as termsVersion to updateDriver, so the body holds only termsVersion.
        updateDriver(termsVersion = id, callback = callback)
    }

    override fun updatePassword(currentPassword: String, newPassword: String, callback: ApiCallback<Any>) {
        // The two passwords go straight to the service. ChangePasswordCallback reports success
        // with no value.
        service.changePassword(currentPassword, newPassword).enqueue(ChangePasswordCallback(callback))
    }

    /**
     * onSuccess() is called with no value because a password change returns nothing the caller
     * needs. A non-2xx response becomes a message through DeliveryClient.parseError on the error
     * body.
     */
    class ChangePasswordCallback internal constructor(private val callback: ApiCallback<Any>) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess()
            } else {
                val error = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(error.message)
            }
        }
    }

    /**
     * Every HTTP status counts as an answer: 2xx gives true, and anything else (a 404 or a 500
     * alike) gives false rather than an error.
     */
    internal class CheckEmailCallback(private val callback: ApiCallback<Boolean>) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess(true)
            } else {
                callback.onSuccess(false)
            }
        }

    }

    /**
     * The profile is parsed twice: Gson builds the model and JSONObject reads the transport array.
     * The array's first element replaces the Gson value only when the array is not empty.
     */
    internal class DriverProfileCallback(private val callback: ApiCallback<Driver>) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val responseBody = response.body()
            if (responseBody != null) {
                val gson = Gson()
                val responseData = responseBody.string()
                val driverJson = JSONObject(responseData)
                val driverResponse = gson.fromJson(responseData, Driver::class.java)!!
                if (driverJson.has("transport")) {
                    val transport = driverJson
                            .getJSONArray("transport")
                    if (transport.length() > 0) driverResponse.transport = transport.getInt(0)
                }
                // Payment never comes from this response. The locally cached payment method is
                // attached to the returned driver and passed into the stored one.
                driverResponse.setPayment(DataManager.getInstance().paymentMethod)
                val driver = DataManager.getInstance().driver
                // The cached driver is updated in place with the server's values. The rating
                // passed is whatever Gson produced; the -1 default used at sign-in is not applied
                // here.
                driver.updateDetails(
                        driverResponse.objectId,
                        driverResponse.firstName,
                        driverResponse.lastName,
                        driverResponse.email,
                        driverResponse.phone,
                        driverResponse.imageUrl,
                        driverResponse.transport,
                        driverResponse.ratingAverage,
                        DataManager.getInstance().paymentMethod,
                        driverResponse.status,
                        driverResponse.city)
                callback.onSuccess(driverResponse)
            } else {
                val error = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(error.message)
            }
        }

    }

    /**
     * Typed as Callback<SGSender>, so the service's converter builds the sender object and no
     * manual JSON parsing is needed.
     */
    internal class SenderProfileCallback(private val callback: ApiCallback<String>, private val context: Context) : Callback<SGSender> {

        override fun onFailure(call: Call<SGSender>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<SGSender>, response: Response<SGSender>) {
            if (response.isSuccessful) {
                val sender = response.body()
                if (sender != null) {
                    val DBSender = DataManager.getInstance().sender
                    DBSender.updateProfile(
                            sender.userId,
                            sender.firstName,
                            sender.lastName,
                            sender.email,
                            sender.phone,
                            sender.facebookId,
                            sender.imageUrl,
                            sender.city,
                            sender.referralUrl)
                    // mgmCompletedGuest is written whenever a popup object exists, and defaults to
                    // false when its flag is null.
                    if (sender.popup !=  null) {
                        context.getSharedPreferences("PREFERENCE", android.content.Context.MODE_PRIVATE).edit().
                                        putBoolean("mgmCompletedGuest",sender.popup?.mgmCompletedGuest ?: false).apply()
                    }
                    // mgmCompletedHost is stored as a Gson JSON string, and only when it is
                    // non-empty. A missing or empty value leaves any previously stored string as
                    // it was.
                    if(sender.popup?.mgmCompletedHost != null && !sender.popup?.mgmCompletedHost.isNullOrEmpty()){
                        context.getSharedPreferences("PREFERENCE", android.content.Context.MODE_PRIVATE).edit().
                                putString("mgmCompletedHost",Gson().toJson(sender.popup?.mgmCompletedHost)).apply()
                    }
                    // The caller receives the terms version from the profile, not the profile
                    // itself.
                    callback.onSuccess(sender.newTermsVersion)
                }
            } else {
                val error = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(error.message)
            }
        }
    }

    /**
     * onResponse runs for every HTTP status. A server error still saves the session, clears
     * headers and reports true, and only a network failure reaches onError.
     */
    internal class SignOutCallback(private val callback: ApiCallback<Boolean>) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            Log.i(SignOutCallback::class.java.simpleName, "User manually signed out from profile")
            // The session is saved and auth headers cleared before the caller is notified, so any
            // request the caller starts afterwards goes out without the old token.
            DataManager.getInstance().saveSession()
            DataSource.getInstance().clearHeaders()


            callback.onSuccess(true)
        }
    }

    /**
     * Handles the driver update response. Unlike sign-in, the cached PaymentInfo is changed in
     * place instead of being deleted and reinserted, and the callback result carries no value.
     */
    internal class UpdateDriverCallback(private val callback: ApiCallback<Any>) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            val responseBody = response.body()
            if (responseBody != null) {
                val gson = Gson()
                val responseData = responseBody.string()
                val driverJson = JSONObject(responseData)
                val driverResponse = gson.fromJson(responseData, Driver::class.java)!!
                if (driverJson.has("transport")) {
                    val transport = driverJson
                            .getJSONArray("transport")
                    // As in DriverProfileCallback, an empty transport array leaves the Gson-parsed
                    // transport unchanged.
                    if (transport.length() > 0) driverResponse.transport = transport.getInt(0)
                }
                val ratingAverage = if (driverJson.has("ratingAvg")) driverJson.getDouble("ratingAvg").toFloat() else (-1).toFloat()
                driverResponse.ratingAverage = ratingAverage
                if (driverJson.has("payment")) {
                    val paymentObject = driverJson.getJSONObject("payment")
                    // A PayPal email takes priority. A bank update needs both bank keys; when
                    // neither case matches, the cached payment is left untouched.
                    when {
                        paymentObject.has("payPalEmail") -> DataManager.getInstance().paymentMethod.updatePaymentDetails(
                                paymentObject.getString("payPalEmail"), null, null)
                        paymentObject.has("bancAccountNumber") && paymentObject.has("bancAccountOwner") -> DataManager.getInstance().paymentMethod.updatePaymentDetails(
                                null,
                                paymentObject.getString("bancAccountNumber"),
                                paymentObject.getString("bancAccountOwner"))
                    }
                }
                // The stored driver takes the server's fields plus the cached payment method,
                // which may have just been updated above.
                val DBDriver = DataManager.getInstance().driver
                DBDriver.updateDetails(
                        driverResponse.objectId,
                        driverResponse.firstName,
                        driverResponse.lastName,
                        driverResponse.email,
                        driverResponse.phone,
                        driverResponse.imageUrl,
                        driverResponse.transport,
                        null,
                        DataManager.getInstance().paymentMethod,
                        driverResponse.status,
                        driverResponse.city)
                callback.onSuccess()
            } else {
                val error = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(error.message)
            }
        }
    }

    internal class DeviceRegisterCallback(private val callback: ApiCallback<Boolean>) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        /**
         * Only the status is checked; the body of a successful registration is not read.
         */
        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            if (response.isSuccessful) {
                callback.onSuccess(true)
            } else {
                val error = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(error.message)
            }
        }
    }

    /**
     * Typed as Callback<SGSender>, so the converter builds the sender. A null body means a non-2xx
     * response, whose error body is parsed instead.
     */
    internal class UpdateSenderCallback(private val callback: ApiCallback<Any>) : Callback<SGSender> {

        override fun onFailure(call: Call<SGSender>, t: Throwable) {
            callback.onError(DeliveryClient.networkErrorMessage(t))
        }

        override fun onResponse(call: Call<SGSender>, response: Response<SGSender>) {
            val sender = response.body()
            if (sender != null) {
                val DBSender = DataManager.getInstance().sender
                // Updates the cached sender in place from the response, passing null for the last
                // two profile arguments. The caller is told only that the update worked.
                DBSender.updateProfile(
                        sender.userId,
                        sender.firstName,
                        sender.lastName,
                        sender.email,
                        sender.phone,
                        sender.facebookId,
                        sender.imageUrl,
                        null,
                        null)
                callback.onSuccess()
            } else {
                val error = DeliveryClient.parseError(response.errorBody()?.string())
                callback.onError(error.message)
            }
        }
    }
}
