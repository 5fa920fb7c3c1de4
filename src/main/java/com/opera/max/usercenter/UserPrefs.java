/*
 * Stores user-center values in the private "user_center" SharedPreferences, plus an encrypted
 * variant that derives its key once and caches it in a static field. Missing keys read as the
 * empty string, and readEncrypted returns "" for them instead of trying to decrypt.
 */
package com.opera.max.usercenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.CryptoUtils;
import com.opera.max.swig.java_c_bridge;

class UserPrefs {

    private static final String TAG = UserPrefs.class.getSimpleName();

    public static boolean hasPref(String key) {
        Context ctx = BoostApplication.getAppContext();
        return ctx.getSharedPreferences("user_center", Context.MODE_PRIVATE).contains(key);
    }

    public static String readPref(String key) {
        Context ctx = BoostApplication.getAppContext();
        return ctx.getSharedPreferences("user_center", Context.MODE_PRIVATE).getString(key, "");
    }

    public static void writePref(String key, String value) {
        Context ctx = BoostApplication.getAppContext();
        SharedPreferences preferences = ctx.getSharedPreferences("user_center", Context.MODE_PRIVATE);
        // commit() writes synchronously on the calling thread.
        preferences.edit().putString(key, value).commit();
    }

    private static final String cipherKeyName = java_c_bridge.getP();
    /**
     * Derived on the first encrypted read or write and reused afterwards.
     */
    private static byte[] cipherKey = null;

    public static String readEncrypted(String key) {
        if (cipherKey == null) {
            cipherKey = CryptoUtils.deriveKey(cipherKeyName);
        }

        String encryptedString = readPref(key);
        if (!TextUtils.isEmpty(encryptedString)) {
            return CryptoUtils.decrypt(cipherKey, encryptedString);
        } else {
            return "";
        }
    }

    public static void writeEncrypted(String key, String value) {
        if (cipherKey == null) {
            cipherKey = CryptoUtils.deriveKey(cipherKeyName);
        }

        String encryptString = CryptoUtils.encrypt(cipherKey, value);
        writePref(key, encryptString);
    }
}
