/*
 * Reads and writes string and int values by key in one private SharedPreferences file, which each
 * call opens again. The setters use apply, which updates memory at once and writes to disk in the
 * background. The getters return "" or 0 for a missing key, so a count that was never set reads
 * the same as zero.
 */
package com.melvoria.life_quotes.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

    /**
     * All keys share one file, so two constants with the same text would read and write the same
     * value. Each key must also keep one type: getPreferenceInt on a key stored with setPreference
     * throws ClassCastException.
     */
    public static final String PREF_finacial_count = ".financial_count";
    public static final String PREF_motivation_count = ".motivation_count";
    public static final String PREF_life_count = ".life_count";
    public static final String PREF_entreprenure_count = ".entreprenure_count";
    public static final String PREF_passion_count = ".passion_count";
    public static final String PREF_Sucess_count = ".sucess_count";
    public static final String PREF_DAILY_Quotes = ".daily_kavithai_count";
    public static final String PREF_FAV_DATA = "userPreferences.faviroties";
    public static final String PREF_CATEGORY_ID = ".cat_id";
    public static final String PREF_CURRENT_DAILY_Q_COUNT = ".current_daily_kavithai_count";
    public static final String PREF_position = ".position";
    public static final String PREF_SUCESS_SERVER = ".server_sucess";
    public static final String PREF_SERVER_Motive = ".server_motive";
    public static final String PREF_preseverence_count = ".preseverence_count";



    /**
     * Name of the preferences file that every method here opens.
     */
    private static final String USER_PREFERENCES = "userPreferences";

    /**
     * Stores this key; every other stored value stays.
     */
    public static void setPreference(Context context, String key, String values) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(context);
        editor.putString(key, values);
        editor.apply();
    }

    /**
     * Same rule as setPreference, for an int.
     */
    public static void setPreferenceInt(Context context, String key, int values) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(context);
        editor.putInt(key, values);
        editor.apply();
    }
    private static SharedPreferences.Editor getEditor(Context context) {
        return getSharedPreferences(context).edit();
    }
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, Context.MODE_PRIVATE);
    }
    public static String getPreference(Context context, String key) {
        return getSharedPreferences(context).getString(key, "");
    }
    public static int getPreferenceInt(Context context,String key){
        return getSharedPreferences(context).getInt(key,0);
    }

}
