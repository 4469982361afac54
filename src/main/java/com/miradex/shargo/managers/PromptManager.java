/*
 * Shows one-time prompts: an update dialog, a driver help dialog and several anchored tooltips.
 * Most of them are gated by a boolean flag in the "PREFERENCE" shared preferences file: the method
 * reads the flag, does nothing or returns null if it is set, and otherwise commits it as true. All
 * tooltip methods delegate to buildTooltip, which returns a configured but unshown TooltipView.
 * Only showCancelSendPackageTooltip also calls show() on its tooltip, so the other callers must
 * show theirs.
 */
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

import it.sephiroth.android.library.tooltip.Tooltip;
import it.sephiroth.android.library.tooltip.Tooltip.Builder;
import it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy;
import it.sephiroth.android.library.tooltip.Tooltip.Gravity;
import it.sephiroth.android.library.tooltip.Tooltip.TooltipView;

public class PromptManager {

    /**
     * Preference keys for the once-only flags; this class only ever writes true to them, so each
     * prompt stays suppressed once seen.
     */
    public static String driverCancelKey = "driver_cancel_key";
    public static String senderFirstPackageKey = "sender_first_package_key";
    public static String cancelDeliveryPopupShown = "cancel_delivery_popup_shown";

    /**
     * Shows the dialog only when version is above 1920 and the flag is unset; a null version
     * counts as no update needed. Example: version 1921 with no stored flag shows it; 1920 never
     * does.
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
            // The flag is committed before the dialog is built, so the prompt is not offered again
            // even if the user leaves without choosing.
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
            // The tag check stops a second copy from being shown while one with the same tag is
            // already attached.
            if(activity.getFragmentManager().findFragmentByTag("update_popup") == null) {
                dialog.show(activity.getFragmentManager(), "update_popup");
            }
        }
    }

    /**
     * No preference gate here, so every call builds a new tooltip; the clickListener argument is
     * passed to anchor as the gravity.
     */
    public static TooltipView showPendingRatingTooltip(Context context, View view, Gravity clickListener){
        return PromptManager.buildTooltip(context, view, R.string.pending_rating, clickListener, false);
    }

    /**
     * Returns a tooltip only while the flag is unset and null afterwards, so callers must
     * null-check the result.
     */
    public static TooltipView showYourPackagesTooltip(Context context, View view, Gravity clickListener){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean(senderFirstPackageKey, false);
        if(!seen){
            preferences.edit().putBoolean(senderFirstPackageKey, true).commit();
            return PromptManager.buildTooltip(context, view, R.string.your_packages_are_here, clickListener, false);
        }
        return null;
    }

    /**
     * Casts context to Activity to reach its fragment manager, so it needs an Activity context;
     * the flag is written only after show() has been called.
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
     * Uses the same once-only rule as the other tooltips, but also calls show() on the tooltip
     * before returning it. Later calls return null.
     */
    public static TooltipView showCancelSendPackageTooltip(Context context, View view, Gravity clickListener){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean(cancelDeliveryPopupShown, false);
        if(!seen){
            preferences.edit().putBoolean(cancelDeliveryPopupShown, true).commit();
            TooltipView tooltip = PromptManager.buildTooltip(context, view, R.string.cancel_send_package_title, clickListener, false);
            tooltip.show();
            return tooltip;
        }
        return null;
    }

    /**
     * Builds but does not show a tooltip anchored to view. It uses the Karla font loaded from
     * assets on each call and the PopupTheme style, and areaInteractive only switches the overlay
     * on or off.
     */
    public static TooltipView buildTooltip(Context context, View view, int stringResource, Gravity clickListener, boolean areaInteractive){
        Resources res = context.getResources();
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Karla-Regular.ttf");
        Builder builder = new Builder(101);
        builder.anchor(view, clickListener);
        // A touch anywhere closes it without consuming the touch, so views underneath still get
        // it; the timeout is 1000000 ms, about 16.7 minutes.
        builder.closePolicy(ClosePolicy.TOUCH_ANYWHERE_NO_CONSUME, 1000000L);
        builder.activateDelay(0L);
        // The tooltip appears one second after being shown, and it is active immediately once
        // visible.
        builder.showDelay(1000L);
        builder.text(res, stringResource);
        builder.maxWidth(2000);
        builder.typeface(font);
        builder.withStyleId(R.style.PopupTheme);
        builder.withArrow(true);
        builder.withOverlay(areaInteractive);
        builder.build();
        return Tooltip.make(context, builder);
    }

    /**
     * Same once-only pattern as the other tooltips, keyed by a literal key instead of one of the
     * constants above.
     */
    static public TooltipView showNewDriverSlotsTooltip(Context context, ImageView view, Gravity clickListener){
        SharedPreferences preferences = context.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
        Boolean seen = preferences.getBoolean("driver_new_feature_slots_viewed", false);
        if(!seen) {
            preferences.edit().putBoolean("driver_new_feature_slots_viewed", true).commit();
            return PromptManager.buildTooltip(context, view, R.string.new_driver_slots, clickListener, false);
        }
        return null;
    }



}
