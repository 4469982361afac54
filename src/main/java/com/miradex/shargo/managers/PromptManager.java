package com.miradex.shargo.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.alerts.SGDialogType2;
import com.miradex.shargo.custom_classes.alerts.SGDialogType3;

import it.sephiroth.android.library.tooltip.e_2;
import it.sephiroth.android.library.tooltip.e_2.b_2;
import it.sephiroth.android.library.tooltip.e_2.d_2;
import it.sephiroth.android.library.tooltip.e_2.e_3;
import it.sephiroth.android.library.tooltip.e_2.f_2;

/**
 * Shows one-time dialogs and tooltips. Each seen flag lives in the private "PREFERENCE" file and
 * is written with commit(), so it is on disk before the method returns.
 */
public class PromptManager {

    public static String driverCancelKey = "driver_cancel_key";
    public static String senderFirstPackageKey = "sender_first_package_key";
    public static String cancelDeliveryPopupShown = "cancel_delivery_popup_shown";

    /**
     * Shows the update dialog at most once per install, and only when version is non-null and
     * above 1920. A null version never shows it.
     */
    static public void showUpdateDialog(final Context context, final Activity activity, Integer version){
        SharedPreferences pref = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        boolean didUpdate = pref.getBoolean("APP_UPDATED_DIALOG_SHOWN", false);
        boolean needsUpdate;
        if(version == null) {
            needsUpdate = false;
        } else {
            needsUpdate = version > 1920;
        }
        if(!didUpdate && needsUpdate){
            // The flag is set before the dialog is shown. Dismissing it, pressing either button,
            // or the show being skipped below all count as shown.
            pref.edit().putBoolean("APP_UPDATED_DIALOG_SHOWN", true).commit();
            final SGDialogType2 dialog = SGDialogType2.newInstance(context.getString(R.string.update_available), context.getString(R.string.update_available_text));
            dialog.setYesNoText(context.getString(R.string.accept_update),context.getString(R.string.reject_update));
            dialog.mListener = new SGDialogType2.OnDialogInteractionListener() {
                @Override
                public void onDialogInteractionListener(int index) {
                    if (index == 0) {
                        dialog.dismiss();
                    } else if (index == 1) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse("market://details?id=com.miradex.shargo"));
                        context.startActivity(i);
                        dialog.dismiss();
                    }
                }
            };
            // Showing is skipped when a fragment with this tag is already attached, so repeated
            // calls do not stack dialogs.
            if(activity.getFragmentManager().findFragmentByTag("update_popup") == null) {
                dialog.show(activity.getFragmentManager(), "update_popup");
            }
        }
    }

    public static f_2 showPendingRatingTooltip(Context context, View view, e_3 clickListener){
        return PromptManager.buildTooltip(context, view, R.string.pending_rating, clickListener, false);
    }

    /**
     * Returns the tooltip only on the first call ever. Later calls return null, so callers must
     * check for null.
     */
    public static f_2 showYourPackagesTooltip(Context context, View view, e_3 clickListener){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean(senderFirstPackageKey, false);
        if(!seen){
            preferences.edit().putBoolean(senderFirstPackageKey, true).commit();
            return PromptManager.buildTooltip(context, view, R.string.your_packages_are_here, clickListener, false);
        }
        return null;
    }

    /**
     * The context must be an Activity, because it is cast to reach the fragment manager. Unlike
     * the tooltip helpers, the flag is written after show().
     */
    public static void showDriverCancelHelp(Context context){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean(driverCancelKey, false);
        if(!seen){
            String title = context.getResources().getString(R.string.driver_cancel_help_title);
            String text = context.getResources().getString(R.string.driver_cancel_help_description);
            SGDialogType3 dialog = SGDialogType3.newInstance(title, text, R.drawable.driver_cancel_help);
            dialog.show(((Activity)context).getFragmentManager(), "Dialog Type 3");
            preferences.edit().putBoolean(driverCancelKey, true).commit();
        }
    }

    /**
     * Uses the same once-only rule as the other tooltips, but also calls a() on the tooltip before
     * returning it. Later calls return null.
     */
    public static f_2 showCancelSendPackageTooltip(Context context, View view, e_3 clickListener){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean(cancelDeliveryPopupShown, false);
        if(!seen){
            preferences.edit().putBoolean(cancelDeliveryPopupShown, true).commit();
            f_2 tooltip = PromptManager.buildTooltip(context, view, R.string.cancel_send_package_title, clickListener, false);
            tooltip.a();
            return tooltip;
        }
        return null;
    }

    /**
     * Shared builder for every tooltip in this class. The font is read from assets on each call,
     * and createFromAsset throws if the file is missing.
     */
    public static f_2 buildTooltip(Context context, View view, int stringResource, e_3 clickListener, boolean areaInteractive){
        Resources res = context.getResources();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Karla-Regular.ttf");
        b_2 builder = new b_2(101);
        builder.a(view, clickListener);
        builder.a(d_2.b, 1000000L);
        builder.a(0L);
        builder.b(1000L);
        builder.a(res, stringResource);
        builder.a(2000);
        builder.a(font);
        builder.b(R.style.PopupTheme);
        builder.a(true);
        // Every caller in this class passes false here.
        builder.b(areaInteractive);
        builder.a();
        return e_2.a(context, builder);
    }

    /**
     * Uses the same once-only pattern, but with a literal key instead of a field constant.
     * Changing either key string makes the prompt show again on existing installs.
     */
    static public f_2 showNewDriverSlotsTooltip(Context context, ImageView view, e_3 clickListener){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean("driver_new_feature_slots_viewed", false);
        if(!seen) {
            preferences.edit().putBoolean("driver_new_feature_slots_viewed", true).commit();
            return PromptManager.buildTooltip(context, view, R.string.new_driver_slots, clickListener, false);
        }
        return null;
    }



}
