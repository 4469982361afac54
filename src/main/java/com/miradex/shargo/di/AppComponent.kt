/*
 * Dagger component built from AppModule that injects fields into the app's activities, fragments,
 * dialogs, services and one broadcast receiver. Each inject overload takes one concrete class, and
 * Dagger generates a members injector for it that fills that class's @Inject fields from the
 * module's bindings. A class must call its matching overload before it reads any injected field.
 */
package com.miradex.shargo.di

import com.miradex.shargo.access.SGForgotPasswordA
import com.miradex.shargo.access.SGLoginA
import com.miradex.shargo.access.SGRegisterA
import com.miradex.shargo.custom_classes.SGNewTermsA
import com.miradex.shargo.custom_classes.detail_delivery.SGDetailDeliveryA
import com.miradex.shargo.driver.SGDriverHomeA
import com.miradex.shargo.driver.SGDriverSlotsF
import com.miradex.shargo.driver.SGDriverDeliveriesFragment
import com.miradex.shargo.driver.delivery.SGDriverSignatureA
import com.miradex.shargo.driver.delivery.DeliveryInfoDialog
import com.miradex.shargo.driver.DriverHomeFragment
import com.miradex.shargo.driver.NewDeliveryDialog
import com.miradex.shargo.driver.DriverProfileFragment
import com.miradex.shargo.editprofile.SGChangePasswordA
import com.miradex.shargo.editprofile.SGEditProfileA
import com.miradex.shargo.editprofile.SGEditProfilePaymentA
import com.miradex.shargo.events.AcceptRejectNotificationReceiver
import com.miradex.shargo.features.deliverylist.SGDeliveryListA
import com.miradex.shargo.features.mappool.SGDriverMapPoolActivity
import com.miradex.shargo.features.mappool.SGDriverMapPoolFragment
import com.miradex.shargo.features.partialpickup.SGPickupSelectorA
import com.miradex.shargo.checkout.flow.NewPackagePaymentFragment
import com.miradex.shargo.sender.SGPromotionsA
import com.miradex.shargo.sender.SGScheduleDeliveryA
import com.miradex.shargo.sender.SGSenderHomeA
import com.miradex.shargo.sender.SenderDeliveriesFragment
import com.miradex.shargo.sender.SenderHomeFragment
import com.miradex.shargo.sender.SenderProfileFragment
import com.miradex.shargo.sender.location.SGSenderLocationA
import com.miradex.shargo.sender.newpackage.SGNewPackageA
import com.miradex.shargo.services.SGGcmListenerService
import com.miradex.shargo.services.SGLocationUpdatesService
import com.miradex.shargo.services.SGRegistrationIntentService
import com.miradex.shargo.splash.SGSplashA

import dagger.Component

@Component(modules = arrayOf(AppModule::class))
interface AppComponent {
    /**
    * Add here all activities and services that will be used by Dagger annotations on defined fields.
    */
    fun inject(module: SGLoginA)
    fun inject(module: SGForgotPasswordA)
    fun inject(module: SGRegisterA)
    fun inject(module: SGNewTermsA)
    fun inject(module: SGDetailDeliveryA)
    fun inject(module: SGDriverHomeA)
    /**
     * Fragments and dialogs follow the same pattern as activities: the overload's parameter type
     * decides which fields Dagger fills.
     */
    fun inject(module: SGDriverSlotsF)
    fun inject(module: SGDriverDeliveriesFragment)
    fun inject(module: SGDriverSignatureA)
    fun inject(module: DeliveryInfoDialog)
    fun inject(module : DriverHomeFragment)
    fun inject(module : NewDeliveryDialog)
    fun inject(module : DriverProfileFragment)
    fun inject(module: SGChangePasswordA)
    fun inject(module: SGEditProfileA)
    fun inject(module: SGEditProfilePaymentA)
    /**
     * Dagger does not inject a broadcast receiver on its own, so the receiver's code must call
     * this overload itself.
     */
    fun inject(module: AcceptRejectNotificationReceiver)

    /**
     * The map pool activity and its fragment each need a separate overload, because Dagger injects
     * by the declared parameter type.
     */
    fun inject(module : SGDeliveryListA)
    fun inject(module : SGDriverMapPoolActivity)
    fun inject(module : SGDriverMapPoolFragment)

    fun inject(module : SGPickupSelectorA)
    fun inject(module : NewPackagePaymentFragment)
    fun inject(module: SGPromotionsA)
    fun inject(module: SGScheduleDeliveryA)
    fun inject(module : SGSenderHomeA)
    fun inject(module : SenderDeliveriesFragment)
    fun inject(module : SenderHomeFragment)
    fun inject(module : SenderProfileFragment)
    fun inject(module : SGSenderLocationA)
    fun inject(module : SGNewPackageA)

    /**
     * Services are injected the same way, through the exact class named in each overload.
     */
    fun inject(module : SGGcmListenerService)
    fun inject(module : SGLocationUpdatesService)
    fun inject(module : SGRegistrationIntentService)

    fun inject(module : SGSplashA)

}
