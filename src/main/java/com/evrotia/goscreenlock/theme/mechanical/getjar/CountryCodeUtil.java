/*
 * Builds lowercase country identifiers, preferring the SIM's country and falling back to the
 * device locale when telephony gives nothing or throws.
 */
package com.evrotia.goscreenlock.theme.mechanical.getjar;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class CountryCodeUtil {
    /**
     * Returns "language_country", for example device language "en" with SIM country "US" gives
     * "en_us"; with no SIM country it uses the locale, so "de" and "DE" give "de_de". Any
     * telephony error is swallowed.
     */
    public static String getLocaleCode (Context context) {
        String simCountry = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                simCountry = manager.getSimCountryIso();
                if (simCountry != null && !simCountry.equals("")) {
                    simCountry = String.format("%s_%s", Locale.getDefault().getLanguage().toLowerCase(), simCountry.toLowerCase());
                }
            }
        } catch (Throwable t) { }
        if (simCountry == null || simCountry.equals("")) {
            simCountry = String.format("%s_%s", Locale.getDefault().getLanguage().toLowerCase(), Locale.getDefault().getCountry().toLowerCase());
        }
        return simCountry == null ? "error" : simCountry;
    }

    /**
     * Returns the SIM ISO country exactly as reported, without lowercasing; only the locale
     * fallback is lowercased.
     */
    public static String getSimCountryCode (Context context) {
        String simCountry = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                simCountry = manager.getSimCountryIso();
            }
        } catch (Throwable t) { }
        if (simCountry == null || simCountry.equals("")) {
            simCountry = Locale.getDefault().getCountry().toLowerCase();
        }
        return simCountry == null ? "error" : simCountry;
    }
}
