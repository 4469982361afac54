/*
 * Builds the rows of the profile screen's menu and the actions behind them, shaping the list by
 * whether the user is a driver or a sender. Each row is a ProfileRowModel whose click lambda
 * captures the activity and repository handed to buildMenuItems. Row actions log a Firebase
 * Analytics event and then open a fragment, an activity, an external link or a sign-out dialog.
 * Sign-out confirms through SGDialogType2, calls repository.isLoggedIn behind a blocking progress
 * dialog, and on success replaces the home activity with SGAccessA.
 */
package com.miradex.shargo.profile

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.miradex.shargo.R
import com.miradex.shargo.access.SGAccessA
import com.miradex.shargo.custom_classes.alerts.SGDialogType2
import com.miradex.shargo.driver.SGDriverHomeA
import com.miradex.shargo.driver.navigation.NavigationAppFragment
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.ApiCallback
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.profile.adapter.ProfileRowModel
import com.miradex.shargo.sender.SGPromotionsA
import com.miradex.shargo.sender.SGSenderHomeA
import com.miradex.shargo.utils.AppUtils

class ProfileMenu {

    companion object ProfileActions {

        /**
         * Rows come out in a fixed order. Drivers get navigation app, FAQ, privacy policy, terms,
         * sign out and version. Senders get FAQ, privacy policy, terms, promotions, sign out and
         * version, so both lists hold six rows.
         */
        fun buildMenuItems(
            activity: AppCompatActivity,
            isDriver: Boolean,
            repository: AppApi
        ): List<ProfileRowModel> = mutableListOf<ProfileRowModel>().apply {

            // Icons are tinted with textColor and titles are colored with rowColor, so a driver
            // sees white icons with orange titles and a sender sees dark grey for both.
            val textColor: Int
            val rowColor: Int
            if (isDriver) {
                textColor = activity.resources.getColor(R.color.white_color)
                rowColor = activity.resources.getColor(R.color.shargo_orange_color)
            } else {
                textColor = activity.resources.getColor(R.color.shargo_dark_grey_color)
                rowColor = activity.resources.getColor(R.color.shargo_dark_grey_color)
            }

            if (isDriver) {
                add(ProfileRowModel(
                    title = activity.resources.getString(R.string.navigation_app),
                    iconId = R.drawable.navigation_icon,
                    iconTint = textColor,
                    titleColor = rowColor
                ) { openNavigationApp(activity) })
            }

            // The FAQ, privacy and terms rows are shared by both roles and log the same screen
            // names whichever role taps them.
            add(ProfileRowModel(
                title = activity.resources.getString(R.string.faq),
                iconId = R.drawable.faqicon,
                iconTint = textColor,
                titleColor = rowColor
            ) {
                openLink(activity, "Driver Profile FAQ", "https://www.courier-app.example/faq")
            })
            add(ProfileRowModel(
                title = activity.resources.getString(R.string.privacy_policy),
                iconId = R.drawable.privacypolicyicon,
                iconTint = textColor,
                titleColor = rowColor
            ) {
                openLink(
                    activity,
                    "Driver Profile Privacy Policy",
                    "https://www.courier-app.example/privacy-policy"
                )
            })
            add(ProfileRowModel(
                title = activity.resources.getString(R.string.terms_conditions),
                iconId = R.drawable.termsicon,
                iconTint = textColor,
                titleColor = rowColor
            ) {
                openLink(
                    activity,
                    "Driver Profile Terms and Conditions",
                    "https://www.courier-app.example/terms"
                )
            })

            if (!isDriver) {
                add(ProfileRowModel(
                    title = activity.resources.getString(R.string.promotions),
                    iconId = R.drawable.promotionsicon,
                    iconTint = textColor,
                    titleColor = rowColor
                ) { openPromotions(activity) })
            }

            // Sign out uses pastel red for both icon and title in either role; the captured
            // isDriver decides which dialog, and so which activity cast, runs on tap.
            add(ProfileRowModel(
                title = activity.resources.getString(R.string.sign_out),
                iconId = R.drawable.signouticon,
                iconTint = activity.resources.getColor(R.color.shargo_pastel_red_color),
                titleColor = activity.resources.getColor(R.color.shargo_pastel_red_color)
            ) {
                if (isDriver) {
                    showDriverSignOutDialog(activity, repository)
                } else {
                    showSenderSignOutDialog(activity, repository)
                }
            })

            add(buildVersionItem(activity, isDriver))
        }

        /**
         * Logs a Preferences event, then stacks NavigationAppFragment over the activity's content
         * view.
         */
        private fun openNavigationApp(activity: AppCompatActivity) {
            val bundle = Bundle()
            bundle.putString("Driver", "Preferred_navigation_app")
            FirebaseAnalytics.getInstance(SGAppDelegate.getInstance())
                .logEvent("Preferences", bundle)

            Log.d("PROFILE", "Preferred navigation app called")

            val navigationAppFragment = NavigationAppFragment()

            activity.supportFragmentManager.beginTransaction().run {
                // The four animations cover enter, exit, pop-enter and pop-exit, so the fragment
                // slides in from the right and slides back out when popped.
                setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_right,
                    R.anim.enter_from_right, R.anim.exit_to_right
                )
                // Using add rather than replace keeps the current content under the new fragment;
                // the tag lets the fragment be found later by name.
                add(android.R.id.content, navigationAppFragment, "navigationAppFragment")
                // Recording the transaction lets the Back button remove the fragment instead of
                // closing the activity.
                addToBackStack(null)
                commit()
            }
        }

        /**
         * Logs a screen_view for promotions before starting SGPromotionsA on top of the current
         * activity.
         */
        private fun openPromotions(activity: AppCompatActivity) {
            val bundle = Bundle()
            bundle.putString("content", "Sender Profile Promotions")
            FirebaseAnalytics.getInstance(SGAppDelegate.getInstance())
                .logEvent("screen_view", bundle)
            activity.startActivity(
                Intent(
                    activity,
                    SGPromotionsA::class.java
                )
            )
        }

        /**
         * Logs screenName as a screen_view, then hands the URL to whatever app handles ACTION_VIEW
         * for it.
         */
        private fun openLink(activity: AppCompatActivity, screenName: String, url: String) {
            val bundle = Bundle()
            bundle.putString("content", screenName)
            FirebaseAnalytics.getInstance(SGAppDelegate.getInstance())
                .logEvent("screen_view", bundle)
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(url)
                )
            )
        }

        /**
         * Shows the sign-out confirmation for a driver: button id 0 only dismisses, 1 signs out,
         * and any other id does nothing.
         */
        private fun showDriverSignOutDialog(activity: AppCompatActivity, repository: AppApi) {
            val dialog = SGDialogType2.newInstance(
                activity.resources.getString(R.string.sign_out),
                activity.resources.getString(R.string.sign_out_description)
            )
            dialog.mListener = SGDialogType2.OnDialogInteractionListener { btnId ->
                if (btnId == 0) {
                    dialog.dismiss()
                } else if (btnId == 1) {
                    dialog.dismiss()
                    // The activity must be an SGDriverHomeA here; the cast runs only once the user
                    // confirms, and the callbacks reuse its progressDialog field.
                    val driverHome = activity as SGDriverHomeA
                    driverHome.progressDialog = ProgressDialog(driverHome)
                    driverHome.progressDialog.setMessage(driverHome.resources.getString(R.string.loading))
                    // The dialog is not cancelable, so the user cannot dismiss the spinner while
                    // the request is in flight; each callback dismisses it itself.
                    driverHome.progressDialog.setCancelable(false)
                    driverHome.progressDialog.show()
                    repository.isLoggedIn(object : ApiCallback<Boolean> {
                        // Any success proceeds to sign out; the Boolean item is not read.
                        override fun onSuccess(item: Boolean?) {
                            driverHome.progressDialog.dismiss()
                            // Only the driver path stops the location service before leaving the
                            // home screen.
                            driverHome.stopLocationService()
                            val intent =
                                Intent(activity, SGAccessA::class.java)
                            val bundle = Bundle()
                            bundle.putString("method", "Driver Profile Sign Out")
                            FirebaseAnalytics.getInstance(
                                SGAppDelegate.getInstance()
                            )
                                .logEvent("login", bundle)
                            driverHome.startActivity(intent)
                            // Finishing after starting SGAccessA removes the home activity from
                            // the back stack, so Back does not return to it.
                            driverHome.finish()
                        }

                        override fun onError(errorMessage: String?) {
                            // On error the spinner closes, the message is toasted, and the user
                            // stays on the home screen.
                            driverHome.progressDialog.dismiss()
                            AppUtils.showToast(errorMessage)
                        }
                    })
                }
            }

            // The tag check avoids stacking a second dialog when one is already showing. Both
            // roles share the same tag, and the framework fragmentManager is used here rather than
            // supportFragmentManager.
            if (activity.fragmentManager.findFragmentByTag("Dialog Type 2") == null) {
                dialog.show(activity.fragmentManager, "Dialog Type 2")
            }
        }

        /**
         * Follows the same flow as the driver dialog, but casts to SGSenderHomeA and leaves the
         * location service alone.
         */
        private fun showSenderSignOutDialog(activity: AppCompatActivity, repository: AppApi) {

            val dialog = SGDialogType2.newInstance(
                activity.resources.getString(R.string.sign_out),
                activity.resources.getString(R.string.sign_out_description)
            )
            dialog.mListener = SGDialogType2.OnDialogInteractionListener { btnId ->
                if (btnId == 0) {
                    dialog.dismiss()
                } else if (btnId == 1) {
                    dialog.dismiss()
                    // Throws a ClassCastException on confirm unless the activity is an
                    // SGSenderHomeA.
                    val senderHome = activity as SGSenderHomeA
                    senderHome.progressDialog = ProgressDialog(senderHome)
                    senderHome.progressDialog.setMessage(senderHome.resources.getString(R.string.loading))
                    senderHome.progressDialog.setCancelable(false)
                    senderHome.progressDialog.show()
                    repository.isLoggedIn(object : ApiCallback<Boolean> {
                        override fun onSuccess(item: Boolean?) {
                            senderHome.progressDialog.dismiss()

                            val intent =
                                Intent(activity, SGAccessA::class.java)
                            val bundle = Bundle()
                            bundle.putString("method", "Sender Profile Sign Out")
                            FirebaseAnalytics.getInstance(
                                SGAppDelegate.getInstance()
                            )
                                .logEvent("login", bundle)
                            senderHome.startActivity(intent)
                            senderHome.finish()
                        }

                        override fun onError(errorMessage: String?) {
                            senderHome.progressDialog.dismiss()
                            AppUtils.showToast(errorMessage)
                        }
                    })
                }
            }

            if (activity.fragmentManager.findFragmentByTag("Dialog Type 2") == null) {
                dialog.show(activity.fragmentManager, "Dialog Type 2")
            }
        }

        /**
         * Builds the footer row from only a title and an iconTint, which is white for drivers and
         * null for senders.
         */
        private fun buildVersionItem(context: Context, isDriver: Boolean): ProfileRowModel  {
            val rowColor = if (isDriver) ContextCompat.getColor(context, R.color.white_color) else null
            val version = "Version " + "2.9.11" + ' ' + " \u00a9 2020"
            return ProfileRowModel(title = version, iconTint = rowColor)
        }
    }
}
