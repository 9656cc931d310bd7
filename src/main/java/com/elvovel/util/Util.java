/*
 * Static helpers shared across the app: a network check with its alert, intent extras with a
 * default, phone and email checks, text and date formatting, and a dealer lookup in WebSite's
 * list.
 */
package com.elvovel.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvovel.activity.App;
import com.elvovel.homanauto.R;
import com.elvovel.model.Dealer;
import com.elvovel.model.WebSite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Util {

    public static boolean isOnline() {
        // Uses the application context, so it needs no Context from the caller; with no active
        // network, NetworkInfo is null and the result is false.
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showAlertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.no_internet_connection_try_again_)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** The extra of the intent under key, or defaultValue when there is none. */
    public static Object getBundleValue(Intent intent, String key, Object defaultValue) {
        Bundle extras = intent == null ? null : intent.getExtras();
        Object value = extras == null ? null : extras.get(key);
        // A missing key and a key holding null both give defaultValue.
        return value != null ? value : defaultValue;
    }

    public static boolean isValidPhone(String phone) {
        // The trimmed text may hold only digits, spaces, parentheses, dots and hyphens after an
        // optional leading +, and must have at least 7 digits: "(555) 123-4567" passes, while
        // "123-45" fails with 5.
        return !TextUtils.isEmpty(phone)
                && phone.trim().matches("\\+?[0-9 ().-]+")
                && phone.replaceAll("[^0-9]", "").length() >= 7;
    }

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** "SALES DEPARTMENT" -> "Sales Department". */
    public static String capitalizeString(String string) {
        if (string == null) {
            return null;
        }
        // The text is lowercased first so all-caps words change too. Only a letter at the start or
        // right after whitespace is raised, so "4WD" gives "4wd" and "o'neil" gives "O'neil".
        char[] chars = string.toLowerCase(Locale.US).toCharArray();
        boolean wordStart = true;
        for (int i = 0; i < chars.length; i++) {
            if (wordStart && Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
            }
            wordStart = Character.isWhitespace(chars[i]);
        }
        return new String(chars);
    }

    public static Dealer getDealerById(Integer id) {
        if (id != null) {
            for (Dealer dealer : WebSite.getInstance().getDealers()) {
                if (id.equals(dealer.getId())) {
                    return dealer;
                }
            }
        }
        return null;
    }

    /** "2012-12-31" -> "12/31/2012"; a value that is not such a date is returned as it is. */
    public static String getDateInRightFormat(String date) {
        if (date == null) {
            return null;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects dates such as "2012-02-30", which are then returned unchanged
            // instead of rolling over into March.
            in.setLenient(false);
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(in.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
