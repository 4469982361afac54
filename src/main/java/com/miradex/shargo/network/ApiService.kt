package com.miradex.shargo.network

import com.miradex.shargo.SGSender
import com.miradex.shargo.base.calladapter.ResultCall
import com.miradex.shargo.custom_classes.SGLocation
import com.miradex.shargo.data.SGBalance
import com.miradex.shargo.data.SGBraintreeResponse
import com.miradex.shargo.data.SGDeliveryThin
import com.miradex.shargo.data.SGFee
import com.miradex.shargo.data.SGLatestVersion
import com.miradex.shargo.data.SGShouldRate

import okhttp3.ResponseBody

import java.util.HashMap

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Field
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Paths begin with "/", so Retrofit resolves them from the host root and drops any path in the
 * base URL; some sit under /v1 and others do not, so the prefix must be copied exactly.
 */
interface ApiService {

    /**
     * Retrofit interface to make requests to the server.
     */

    //SIGN IN
    @POST("/auth/signin")
    fun signIn(@Body body: HashMap<String,String>): Call<ResponseBody>


    //PUT INSTALLATION
    @PUT("/installations")
    fun registerInstallation(@Body body: HashMap<String,Any?>): Call<ResponseBody>


    //GET DRIVER INFO
    @GET("/drivers/info")
    fun getDriverInfo(@Query("lat") lat: Double,
                      @Query("lon") lon: Double): Call<ResponseBody>

    //GET DRIVER PROFILE
    @GET("/drivers/me")
    fun getDriverProfile(): Call<ResponseBody>

    //GET SENDER SEARCH HISTORY
    @GET("/senders/searchHistory")
    fun getSenderSearchHistory(): Call<ResponseBody>

    //GET BRAINTREE CLIENT TOKEN AND CARDS
    @GET("/payments/clienttokenandcards")
    suspend fun getBraintreeToken(): SGBraintreeResponse

    //PUT UPDATED DRIVER LOCATION
    @PUT("/drivers/updateLocation")
    fun updateDriverLocation(@Body body: HashMap<String,Any>): Call<ResponseBody>

    //RATE DRIVER OF A DELIVERY
    @FormUrlEncoded
    @POST("/delivers/rating")
    fun rateDriver(
        @Field("driverRating") driverRating: Float,
        @Field("deliverId") deliverId: String
    ): Call<ResponseBody>

    //GET DRIVER DELIVERY HISTORY WITH PAGINATION
    @GET("/drivers/delivers/history/paginate")
    fun getDriverDeliveryHistory(@Query("pageNumber") pageNumber: Int): Call<ResponseBody>

    //REJECT DELIVERY (ONLY FOR DRIVER)
    @FormUrlEncoded
    @POST("/drivers/delivers/reject")
    fun rejectDelivery(@Field("deliverId") id: String): Call<ResponseBody>

    //PARTIAL PICKUP OF DESTINATIONS (ONLY FOR DRIVER)
    @POST("/drivers/delivers/partialPickup")
    fun partialPickup(@Body body: HashMap<String, Any>): Call<ResponseBody>

    //PICKUP DELIVERY USING QR PATH PARAMETER
    @POST("/v1/pickup/deliveries/{deliveryId}/{qrCode}")
    fun pickupDelivery(@Path("deliveryId") deliveryId: String,
                       @Path("qrCode")  qrCode: String): Call<ResponseBody>

    //CANCEL DELIVERY
    @FormUrlEncoded
    @POST("/{userType}/delivers/cancelDelivery")
    fun cancelDelivery(
        @Path("userType") userType : String,
        @Field("deliverId") id: String
    ): Call<ResponseBody>

    //CANCEL DESTINATION
    @FormUrlEncoded
    @POST("/{userType}/delivers/cancelDestination")
    fun cancelDestination(
        @Path("userType") userType : String,
        @Field("deliverId") deliverId: String,
        @Field("destinationId") destinationId: String,
        @Field("closingReason") closingReason: String
    ): Call<ResponseBody>

    //UPDATE SENDER PROFILE INFO
    @PUT("/senders")
    fun updateSender(@Body body: HashMap<String,Any?>): Call<SGSender>

    //GET SENDER PROFILE
    @GET("/senders/me")
    fun getSenderProfile(): Call<SGSender>

    //LOAD FARE CALCULATION
    @POST("/v1/senders/delivers/fareEstimate")
    fun getFareEstimate(@Body body: HashMap<String,Any?>): Call<ResponseBody>

    //SAVE PROMOCODE TO SENDER
    @FormUrlEncoded
    @POST("/senders/promotions")
    fun applyPromotion(@Field("promoCode") promoCode: String): Call<ResponseBody>

    //GET SENDER DELIVERY HISTORY WITH PAGINATION
    @GET("/senders/delivers/history/paginate")
    fun getSenderDeliveryHistory(@Query("pageNumber") pageNumber: Int): Call<ResponseBody>

    //CREATE DELIVERY
    @POST("/delivers")
    suspend fun createDelivery(@Body body: HashMap<String, Any?>): ResponseBody

    //DELETE DELIVERY
    @HTTP(method = "DELETE", path = "/delivers", hasBody = true)
    @FormUrlEncoded
    fun deleteDelivery(@Field("deliverId") id: String): Call<ResponseBody>

    //GET CANCELLATION FEE FOR DESTINATION
    @GET("/senders/delivers/getCancellationFee/{deliveryId}/destination/{destinationId}")
    fun getDestinationCancellationFee(
        @Path("deliveryId") deliveryId: String,
        @Path("destinationId") destinationId: String
    ): Call<SGFee>

    //GET CANCELLATION FEE FOR DELIVERY
    @GET("/senders/delivers/getCancellationFee/{deliveryId}")
    fun getCancellationFee(@Path("deliveryId") deliveryId: String): Call<SGFee>

    //GET LATEST PLATFORM VERSION
    @GET("/latest/android")
    fun getLatestVersion(): ResultCall<SGLatestVersion>

    //GET DELIVERY BY ID AND TYPE
    @GET("/delivers")
    fun getDelivery(@Query("deliverId") id: String, @Query("type") type: String): Call<ResponseBody>

    //GET THIN DELIVER
    @GET("/delivers/thin")
    fun getThinDelivery(@Query("deliverId") id: String): Call<SGDeliveryThin>

    //POST ACCEPT FOR DRIVER
    @FormUrlEncoded
    @POST("/v1/drivers/delivers/accept")
    fun acceptDelivery(@Field("deliverId") id: String): Call<ResponseBody>

    //POST DROPOFF DESTINATION (ONLY DRIVER)
    @POST("/drivers/delivers/dropoffDestination")
    fun dropOffDestination(@Body body: HashMap<String, Any?>): Call<ResponseBody>

    //GET ACTIVE DELIVERIES (ONLY DRIVER)
    @GET("/drivers/delivers/activeDelivers")
    fun getActiveDeliveries(): Call<ResponseBody>

    //GET BALANCE (ONLY DRIVER)
    @GET("/drivers/balance")
    fun getDriverBalance(@Query("timeZone") timeZone: String): Call<SGBalance>

    //GET DRIVER SLOT CALENDAR (ONLY DRIVER)
    @GET("/drivers/slots/calendar")
    fun getDriverSlotCalendar(): Call<ResponseBody>

    //POST BOOK DRIVER SLOT (ONLY DRIVER)
    @FormUrlEncoded
    @POST("/drivers/slots/book")
    fun bookDriverSlot(@Field("driverSlotId") id: String): Call<Void>

    //POST CANCEL DRIVER SLOT (ONLY DRIVER)
    @FormUrlEncoded
    @POST("/drivers/slots/cancel")
    fun cancelDriverSlot(@Field("driverSlotId") id: String): Call<Void>

    //GET LOAD DRIVER SLOTS FOR DAY
    @GET("/drivers/slots/day")
    fun getDriverSlotsForDay(@Query("date") date: String): Call<ResponseBody>

    //UPDATE DRIVER PROFILE (ONLY DRIVER)
    @PUT("/drivers")
    fun updateDriver(@Body body: HashMap<String, Any>): Call<ResponseBody>

    //GET SIGN OUT
    @GET("/auth/signout")
    fun signOut(): Call<ResponseBody>

    //POST CHANGE PASSWORD
    @FormUrlEncoded
    @POST("/senders/password/change")
    fun changePassword(
        @Field("currentPassword") currentPassword: String,
        @Field("newPassword") newPassword: String
    ): Call<ResponseBody>

    //POST FORGOT PASSWORD
    @FormUrlEncoded
    @POST("/password/forgot")
    fun forgotPassword(@Field("email") email: String): Call<ResponseBody>

    //GET SHOULD RATE SENDER
    @GET("/senders/shouldRate")
    fun shouldRateSender(): Call<SGShouldRate>

    //GET CALENDAR
    @GET("/v1/calendar")
    fun getCalendar(): Call<ResponseBody>

    //GEOCODE LOCATION DATA
    @GET("https://maps.googleapis.com/maps/api/geocode/json")
    fun reverseGeocode(@Query("latlng") latlng: String): Call<SGLocation>

}//interface
