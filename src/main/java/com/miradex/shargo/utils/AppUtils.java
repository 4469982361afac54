/*
 * Static helpers used across the app's screens. They build a user JSON payload, log a Firebase
 * Analytics event, tint image views, show or hide the soft keyboard, and show error and info
 * dialogs built on SGDialogType1. Others validate emails, check installed packages and
 * notification settings, format prices and timestamps, convert dp to pixels and map vehicle type
 * codes to drawables. The methods share no state: each works only on its arguments, the platform
 * services it asks for, and the context from SGAppDelegate. The dialog helpers need an Activity as
 * their context, since they cast it.
 */
package com.miradex.shargo.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.miradex.shargo.R;
import com.miradex.shargo.custom_classes.alerts.SGDialogType1;
import com.miradex.shargo.managers.SGAppDelegate;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * Maps the city name "Barcelona" to "BCN" and "Madrid" to "MAD", and passes other names
     * through unchanged. hasSend becomes "1" only when the mapped city is one of those two codes,
     * so "Valencia" keeps hasSend "0" and city "Valencia".
     */
    public static void buildUserPayload(String user, String city, String email) {

        JSONObject j = new JSONObject();

        // A null city becomes an empty string so that the equals calls below cannot throw. The
        // original null is still tested further down to leave out the city key.
        String scity = (city == null) ? "" : city;
        String hasSend = "0";

        if (scity.equals("Barcelona")) scity = "BCN";
        else if (scity.equals("Madrid")) scity = "MAD";

        if (scity.equals("BCN") || scity.equals("MAD")) hasSend = "1";

        try {
            j.put("user", user);
            // The city key is omitted when city is null, empty or "SPAIN". Any other value is
            // written in its mapped form, so "Madrid" is stored as "MAD".
            if (city!=null)
                if (!city.equals("SPAIN") && !city.equals("")) j.put("city", scity);
            j.put("email", email);
            // user must be non-null here because equals is called on it. For "Driver" the hasSend
            // key is left out.
            if (!user.equals("Driver")) {
                j.put("hasSend", hasSend);
            }
        } catch (JSONException e) {
            // A JSON error is reported to Crashlytics and then swallowed, so the method never
            // throws it to the caller.
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Sends one "User" event that carries id, email and name as string parameters. It uses the
     * FirebaseAnalytics instance obtained for SGAppDelegate.getInstance().
     */
    public static void logUserEvent(String id, String email, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("User_id", id);
        bundle.putString("User_email", email);
        bundle.putString("User_name", name);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(SGAppDelegate.getInstance());
        mFirebaseAnalytics.logEvent("User", bundle);
    }

    /**
     * Replaces any colour filter already on the view with the resolved colour. The other tint
     * helpers in this class differ only in the colour resource they use.
     */
    public static void tintWarmGrey(Context context, ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.shargo_warm_grey_color));
    }

    public static void tintWhite(Context context, ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.white_color));
    }

    public static void showKeyboard(Activity activity) {
        // Does nothing when no view has focus, since the keyboard is shown for the focused view.
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(activity.getCurrentFocus(), 0);
        }
    }

    /**
     * The value is in dp and is read from the current configuration, not from pixel display
     * metrics.
     */
    public static int getScreenHeightDp(Context context) {
        return context.getResources().getConfiguration().screenHeightDp;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Nothing is shown when context is null or its Activity is finishing, and a context that is
     * not an Activity makes the cast throw. The dialog cannot be cancelled, so the user must press
     * Close.
     */
    public static void showErrorDialogWithAction(FragmentManager fragmentManager, Context context, String msg, View.OnClickListener action) {
        // Check if activity is finishing
        if (context != null && !((Activity) context).isFinishing()) {
            SGDialogType1 dialog = SGDialogType1.newInstance(context.getResources().getString(R.string.error), msg);
            dialog.setTitleColor(R.color.shargo_pastel_red_color);
            dialog.setCancelable(false);
            dialog.setButtonText(R.string.close);
            dialog.setButtonTextColor(R.color.dark_gradient_end);
            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed first, so it is already gone by the time action
                    // runs.
                    dialog.dismiss();
                    action.onClick(v);
                }
            });
            dialog.show(fragmentManager, "Dialog Type 1");
        }
    }

    /**
     * Uses the app context from SGAppDelegate, so no Activity is needed.
     */
    public static void showToast(String msg) {
        Toast.makeText(SGAppDelegate.getAppContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * getApplicationInfo throws NameNotFoundException for a package the package manager does not
     * know, and that becomes false. Flags 0 ask for no extra data.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The focused view's window token tells the input method which window to close the keyboard
     * for. With no focused view, nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Plain variant: only the title and message are set. None of the colour, button, cancel or
     * listener settings used by the action variants are applied.
     */
    public static void showErrorDialog(FragmentManager fragmentManager, Context context, String msg) {
        // Check if activity is finishing
        if (context != null && !((Activity) context).isFinishing()) {
            SGDialogType1 dialog = SGDialogType1.newInstance(context.getResources().getString(R.string.error), msg);
            dialog.show(fragmentManager, "Dialog Type 1");
        }
    }

    public static void showInfoDialog(FragmentManager fragmentManager, Context context, String msg) {
        // Check if activity is finishing
        if (context != null && !((Activity) context).isFinishing()) {
            SGDialogType1 dialog = SGDialogType1.newInstance(context.getResources().getString(R.string.info), msg);
            dialog.show(fragmentManager, "Dialog Type 1");
        }
    }

    /**
     * A null action is allowed, and then the Accept button only dismisses the dialog.
     */
    public static void showInfoDialogWithAction(FragmentManager fragmentManager, Context context, String msg, View.OnClickListener action) {
        // Check if activity is finishing
        if (context != null && !((Activity) context).isFinishing()) {
            SGDialogType1 dialog = SGDialogType1.newInstance(context.getResources().getString(R.string.info), msg);
            dialog.setCancelable(false);
            dialog.setButtonText(R.string.accept);
            dialog.setButtonTextColor(R.color.dark_gradient_end);
            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (action != null) action.onClick(v);
                }
            });
            dialog.show(fragmentManager, "Dialog Type 1");
        }
    }

    /**
     * Compares day of month, month and year, both read in the default Calendar's time zone, so the
     * time of day is ignored.
     */
    public static boolean isToday(Date date) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar itemCalendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        itemCalendar.setTime(date);

        return currentCalendar.get(Calendar.DATE) == itemCalendar.get(Calendar.DATE) &&
                currentCalendar.get(Calendar.MONTH) == itemCalendar.get(Calendar.MONTH) &&
                currentCalendar.get(Calendar.YEAR) == itemCalendar.get(Calendar.YEAR);
    }

    /**
     * button is a string resource id used as the button label. action may be null, and the label
     * is drawn in black instead of dark_gradient_end.
     */
    public static void showErrorDialogWithButton(FragmentManager fragmentManager, Context context, String msg, int button, View.OnClickListener action) {
        if (context != null && !((Activity) context).isFinishing()) {
            SGDialogType1 dialog = SGDialogType1.newInstance(context.getResources().getString(R.string.error), msg);
            dialog.setTitleColor(R.color.shargo_pastel_red_color);
            dialog.setCancelable(false);
            dialog.setButtonText(button);
            dialog.setButtonTextColor(R.color.shargo_black_color);
            dialog.setOnButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (action != null) action.onClick(v);
                }
            });
            dialog.show(fragmentManager, "Dialog Type 1");
        }
    }

    public static void tintUltraLightGrey(Context context, ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.shargo_ultra_light_grey_color));
    }

    /**
     * Keeps at most one fractional digit, rounding HALF_UP. 3.25f gives "3.3", and 4.0f gives "4"
     * because '#' drops a zero digit.
     */
    public static String formatDecimal(Float price) {
        DecimalFormat df = new DecimalFormat("#.#");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(price);
    }


    /**
     * Builds the pattern from decimals: 2 gives "#.##", so 1.5f formats as "1.5" and 2.0f as "2".
     * A decimals value of 0 or below gives "#", so 2.5f becomes "3". A null price returns "0.00"
     * whatever decimals is.
     */
    public static String formatWithDecimals(Float price, int decimals) {
        if (price == null) {
            return "0.00";
        } else {

            StringBuilder dots = new StringBuilder("#");
            if (decimals > 0) {
                dots.append(".");
                for (int i = 0; i < decimals; i++) {
                    dots.append("#");
                }
            }

            DecimalFormat df = new DecimalFormat(dots.toString());
            df.setRoundingMode((RoundingMode.HALF_UP));
            return df.format(price);
        }
    }

    public static boolean isAtLeastIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * A date on the same calendar day as now gives "HH:mm". A day of month one less than today's,
     * in the same month and year, gives the localized yesterday string plus the time. Anything
     * else gives "dd/MM/yy · HH:mm".
     */
    public static String formatTimestamp(Date date) {
        Calendar currentCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        currentCalendar.setTime(new Date());
        calendar.setTime(date);

        // Each field is padded to two digits, so hour 9 and minute 7 give "09:07".
        String minutes = String.valueOf(calendar.get(Calendar.MINUTE));
        if (calendar.get(Calendar.MINUTE) < 10)
            minutes = "0" + String.valueOf(calendar.get(Calendar.MINUTE));

        String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10)
            hours = "0" + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));

        String day = String.valueOf(calendar.get(Calendar.DATE));
        if (calendar.get(Calendar.DATE) < 10)
            day = "0" + String.valueOf(calendar.get(Calendar.DATE));

        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number; index 0
        // becomes "01".
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (month.length() < 2)
            month = "0" + String.valueOf(calendar.get(Calendar.MONTH) + 1);

        // Drops the first two digits of the year, so a four-digit year shows only its last two.
        String year = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);

        if (currentCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE) &&
                currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {
            return hours + ":" + minutes;

        } else if (currentCalendar.get(Calendar.DATE) == calendar.get(Calendar.DATE) + 1 &&
                currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)) {

            return SGAppDelegate.getAppContext().getResources().getString(R.string.yesterday) + " " + hours + ":" + minutes;
        } else {
            return day + "/" + month + "/" + year + " · " + hours + ":" + minutes;
        }
    }

    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2.0, 10 dp gives round(20.0) = 20 px.
        return Math.round((float) dp * density);
    }

    public static void tintDarkGrey(Context context, ImageView imageView) {
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.shargo_dark_grey_color));
    }

    /**
     * On Android O and later, both the app-level switch and every channel are checked. Any channel
     * at IMPORTANCE_NONE counts as disabled, and an empty channel list returns true once the app
     * switch is on. Older versions consult only the app-level setting through
     * NotificationManagerCompat.
     */
    public static boolean areNotificationsEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!mNotificationManager.areNotificationsEnabled()) {
                return false;
            }
            List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    /**
     * Codes 0, 1 and 3 each have their own icon. Every other code, including 2 and negative
     * values, falls through to the car icon.
     */
    public static int getVehicleListIcon(int pVtype) {

        switch (pVtype) {
            case 0:
                return R.drawable.bike_list_icon_orange;
            case 1:
                return R.drawable.moto_list_icon_orange;
            case 3:
                return R.drawable.truck_list_icon_orange;
            default:
                return R.drawable.car_list_icon_orange;
        }
    }

    /**
     * Uses the same code mapping as getVehicleListIcon, so a new vehicle code needs a case in both
     * methods to get matching icons.
     */
    public static int getVehicleMapIcon(int pVtype) {

        switch (pVtype) {
            case 0:
                return R.drawable.bikemapicon;
            case 1:
                return R.drawable.motomapicon;
            case 3:
                return R.drawable.truckmapicon;
            default:
                return R.drawable.carmapicon;
        }
    }
}
