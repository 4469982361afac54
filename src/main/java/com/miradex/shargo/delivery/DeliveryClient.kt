/*
 * Wraps ApiService delivery calls so each public method enqueues a Retrofit request and reports
 * the asynchronous result to an ApiCallback, either onSuccess with parsed data or onError with a
 * message string. Responses that are not status 200 with a body go through parseError, which reads
 * the error body into an SGServerError, may reset the session, and may swap in a localized
 * message. Transport failures go through networkErrorMessage instead. The helpers live in the
 * companion object so the nested callback classes, which hold no DeliveryClient instance, can call
 * them.
 */
package com.miradex.shargo.delivery

import android.provider.Settings
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.miradex.shargo.R
import com.miradex.shargo.custom_classes.SGDelivery
import com.miradex.shargo.custom_classes.SGServerParser
import com.miradex.shargo.data.SGDeliveryThin
import com.miradex.shargo.data.SGFee
import com.miradex.shargo.data.SGServerError
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.ApiService
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketTimeoutException

class DeliveryClient(private val service: ApiService) {

  /**
   * Used as the log tag when a success body fails JSON parsing.
   */
  val tag: String = DeliveryClient::class.java.simpleName

  fun fetchDelivery(deliveryId: String, callback: ApiCallback<SGDeliveryThin>) {
    // DeliveryCallback hands the typed body on unchanged, so no JSON handling happens here.
    service.getThinDelivery(deliveryId).enqueue(DeliveryCallback(callback))
  }

  fun fetchDeliveries(isDriver: Boolean, deliveryId: String, callback: ApiCallback<List<SGDelivery>>) {
    // isDriver picks the role string passed to the service and also decides below whether the body
    // is read at all.
    val role = if (isDriver) "drivers" else "senders"
    service.cancelDelivery(role, deliveryId).enqueue(object : Callback<ResponseBody> {
      override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        callback.onError(networkErrorMessage(t))
      }

      override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Both checks are needed. A 201, or a 200 with a null body, falls through to the error
        // path at the end of this method.
        if (response.code() == 200 && response.body() != null) {
          // For senders the body is never read and onSuccess receives null.
          if (!isDriver) {
            callback.onSuccess(null)
            return
          }

          // string() consumes the body stream, so it is read exactly once here.
          val remainingDeliveries = response.body()?.string()
          if (remainingDeliveries != null) {
            try {
              // getJSONArray throws when "activeDelivers" is absent. The catch below then still
              // reports success, only with no list.
              val jsonDeliveries = (JSONObject(remainingDeliveries)).getJSONArray("activeDelivers")
              val deliveries = SGServerParser.parseDeliveriesArray(jsonDeliveries)
              callback.onSuccess(deliveries)
            } catch (e: JSONException) {
              Log.e(tag, e.toString())
              callback.onSuccess()
            }
            // Returning here keeps a parsed 200 response from also reaching the error path.
            return
          }
        }

        // With a null error body, parseError's Gson call yields null, so the message becomes
        // "Error".
        val errorMessage = parseError(response.errorBody()?.string())
              .message
        callback.onError(errorMessage)
      }
    })
  }

  fun reassignDelivery(
          isDriver: Boolean,
          deliveryId: String,
          destinationId: String,
          reason: String,
          callback: ApiCallback<List<SGDelivery>>) {
    val role = if (isDriver) "drivers" else "senders"
    service.cancelDestination(role, deliveryId, destinationId, reason)
            .enqueue(object : Callback<ResponseBody> {
              override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                callback.onError(networkErrorMessage(t))
              }

              override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                if (response.code() == 200 && response.body() != null) {
                  val remainingDeliveries = response.body()?.string()
                  if (remainingDeliveries != null) {
                    try {
                      val deliveriesObject = JSONObject(remainingDeliveries)
                      // Unlike fetchDeliveries, a missing key is checked with has() instead of
                      // caught. Both cases end in a success with no list.
                      if (deliveriesObject.has("activeDelivers")) {
                        val deliveries = SGServerParser.parseDeliveriesArray(deliveriesObject.getJSONArray("activeDelivers"))
                        callback.onSuccess(deliveries)
                      } else {
                        callback.onSuccess()
                      }
                    } catch (jsonException: JSONException) {
                      Log.e(tag, jsonException.toString())
                      callback.onSuccess()
                    }
                    return
                  }
                }

                val errorMessage = parseError(response.errorBody()?.string())
                      .message
                callback.onError(errorMessage)
              }
            })
  }

  fun fetchFee(deliveryId: String, destinationId: String?, callback: ApiCallback<Double>) {
    // A null destinationId selects the whole-delivery fee request; otherwise the per-destination
    // fee is requested.
    if (destinationId == null){
      service.getCancellationFee(deliveryId).enqueue(
            createFeeCallback(callback))
    }
    else {
      service.getDestinationCancellationFee(deliveryId, destinationId).enqueue(
            createFeeCallback(callback))
    }
  }

  private fun createFeeCallback(callback: ApiCallback<Double>) : FeeCallback{
    return FeeCallback(callback)
  }

  /**
   * Private and not inner, so it reaches only companion helpers and forwards just the fee field of
   * SGFee.
   */
  private class FeeCallback(private val callback: ApiCallback<Double>) : Callback<SGFee> {

    override fun onFailure(call: Call<SGFee?>, t: Throwable) {
      callback.onError(networkErrorMessage(t))
    }

    override fun onResponse(call: Call<SGFee?>, response: Response<SGFee?>) {
      if (response.code() == 200 && response.body() != null) {
        callback.onSuccess(response.body()?.fee)
      } else {
        val errorString = response.errorBody()?.string()
        val errorMessage = parseError(errorString).message
        callback.onError(errorMessage)
      }
    }

  }

  private class DeliveryCallback internal constructor(private val callback: ApiCallback<SGDeliveryThin>) : Callback<SGDeliveryThin> {

    override fun onFailure(call: Call<SGDeliveryThin>, t: Throwable) {
      callback.onError(networkErrorMessage(t))
    }

    override fun onResponse(call: Call<SGDeliveryThin>, response: Response<SGDeliveryThin>) {
      // Same success test as the other callbacks: status 200 and a non-null body.
      if (response.code() == 200 && response.body() != null) {
        callback.onSuccess(response.body())
      } else {
        val errorMessage = parseError(response.errorBody()?.string()).message
        callback.onError(errorMessage)
      }
    }

  }

  companion object {
    /**
     * Reads the device's Settings.Secure ANDROID_ID through the application context from
     * SGAppDelegate.
     */
    fun getAndroidId (): String {
      val context = SGAppDelegate.getContextOfApplication()
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
    }

    /**
     * Steps run in order: parse, code checks, then key lookup, and the last match wins. An error
     * with errorCode UA00 and key pending_interview resets the session, sets the session message,
     * and then gets the localized pending_interview string instead.
     */
    fun parseError(error: String?): SGServerError {
      val gson = Gson()
      var data = SGServerError()
      try {
        // an empty error body parses to null
        data = gson.fromJson(error, SGServerError::class.java) ?: SGServerError(message = "Error")

        if (data.errorCode == "UA00") {
          SGAppDelegate.getInstance().resetSession()
          data.message = "Sesión no válida"
        }

        // For this code the message shown is the code string itself.
        if (data.errorCode == "NF010") {
          data.message = data.errorCode
        }

        val key = data.key
        if (key != null) {
          val localizedError = localizedErrorMessage(key)
          if (localizedError != null) {
            data.message = localizedError
          }
        }
      } catch (e: JsonSyntaxException) {
        // Malformed JSON skips all code checks, so no session reset happens and the message is a
        // generic "Error".
        data = SGServerError(message = "Error")
      }

      // Every parsed error is logged, whichever branch produced it.
      Log.e(DeliveryClient::class.java.simpleName, "Server returned error: ${data.message}")
      return data
    }

    fun networkErrorMessage(t: Throwable): String {
      // Only timeouts and refused connections get distinct messages; any other Throwable gets the
      // generic connection message.
      return when (t) {
        is SocketTimeoutException -> "Tiempo de espera agotado"
        is ConnectException -> "Error de red"
        else -> "Error de conexión"
      }
    }

    private fun localizedErrorMessage(key: String): String? {
      val context = SGAppDelegate.getContextOfApplication()
      // Unknown keys return null, so parseError keeps the message it already had.
      return when (key) {
        "pending_interview" -> context.resources.getString(R.string.pending_interview)
        "postal_code_invalid" -> context.resources.getString(R.string.postal_code_invalid)
        "pending_email_activation" -> context.resources.getString(R.string.pending_email_activation)
        else -> null
      }
    }
  }
}
