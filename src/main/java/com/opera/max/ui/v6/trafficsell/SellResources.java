/*
 * Resolves the sale screen's resources by name at run time through getIdentifier on the
 * application context, instead of through generated R constants. Each lookup gives 0 when no
 * resource of that name and type exists. readContact reads a picked contact's name from one query
 * and its numbers from a second query on the phone table. showChooser puts the resulting
 * ContactChooser.Dialog on screen through DialogUtils.
 */
package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.opera.max.BoostApplication;
import com.opera.max.core.util.DialogUtils;
import com.opera.max.core.util.UsageTracker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The sale screen's resources, looked up by name, and its small chores: prices as text, the
 * phone-number check, reading a picked contact and showing the number chooser.
 */
public final class SellResources {

    /** A contact picked from the contacts: its name and phone numbers. */
    public static class ContactResult {
        public String name;
        /**
         * Stays empty when the contact has no phone rows or only rows with null numbers; duplicate
         * numbers are kept.
         */
        public final List<String> numbers = new ArrayList<String>();
    }

    private SellResources() {
    }

    public static int getLayoutId(String name) {
        return identifier(name, "layout");
    }

    public static int getId(String name) {
        return identifier(name, "id");
    }

    public static int getStringId(String name) {
        return identifier(name, "string");
    }

    public static int getDimenId(String name) {
        return identifier(name, "dimen");
    }

    public static int getColorId(String name) {
        return identifier(name, "color");
    }

    public static int getAnimId(String name) {
        return identifier(name, "anim");
    }

    public static int getRawResId(String name) {
        return identifier(name, "raw");
    }

    /** A drawable, or else a colour (state list), of that name. */
    public static int getResourceId(String name) {
        // getIdentifier gives 0 when there is no drawable of this name, which is the only case
        // that falls back to the colour lookup.
        int id = identifier(name, "drawable");
        return id != 0 ? id : identifier(name, "color");
    }

    private static int identifier(String name, String type) {
        Context context = BoostApplication.getAppContext();
        // A missing resource gives 0, and callers receive that 0 unchecked.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The price in yuan, e.g. 9.5 as "¥9.5". */
    public static String formatPrice(double price) {
        // The pattern rounds to at most two decimals and drops trailing zeros: 9.50 becomes "9.5",
        // 10.0 becomes "10" and 3.456 becomes "3.46". The string resource then wraps the result.
        return BoostApplication.getAppContext().getString(getStringId("v5_sell_price"),
                new DecimalFormat("0.##").format(price));
    }

    /** A mobile number: 11 digits. */
    public static boolean isValidPhone(String number) {
        // For example, "13800138000" passes, while "+8613800138000" fails on both the '+' and the
        // length.
        return !TextUtils.isEmpty(number) && TextUtils.isDigitsOnly(number)
                && number.length() == 11;
    }

    /** The picked contact's name and numbers (digits only), or null when it can't be read. */
    public static ContactResult readContact(Uri contactUri, Activity activity) {
        if (contactUri == null) {
            return null;
        }
        ContentResolver resolver = activity.getContentResolver();
        ContactResult result = null;
        // The projection's order fixes the indexes read below: column 0 is _ID and column 1 is
        // DISPLAY_NAME.
        Cursor contact = resolver.query(contactUri, new String[] {
                ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME }, null, null,
                null);
        if (contact == null) {
            return null;
        }
        try {
            // A query that matches no contact returns null, and the finally block still closes the
            // cursor.
            if (!contact.moveToFirst()) {
                return null;
            }
            result = new ContactResult();
            result.name = contact.getString(1);
            // Phone rows are matched to the contact by passing its _ID as the selection argument.
            Cursor phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[] { contact.getString(0) }, null);
            // A null phone cursor still returns the contact, with an empty number list.
            if (phones != null) {
                try {
                    while (phones.moveToNext()) {
                        String number = phones.getString(0);
                        if (number != null) {
                            // All characters other than digits are stripped: "+86 138-0013-8000"
                            // becomes "8613800138000", which has 13 digits and so fails
                            // isValidPhone.
                            result.numbers.add(number.replaceAll("[^0-9]", ""));
                        }
                    }
                } finally {
                    phones.close();
                }
            }
        } finally {
            contact.close();
        }
        return result;
    }

    public static void showChooser(FragmentManager fragmentManager, ContactChooser.Dialog dialog) {
        DialogUtils.show(fragmentManager, dialog);
    }

    /** Records the click on the screen's menu. */
    public static void handleRightMenu(Activity activity) {
        // The activity argument is not used; only the click is counted, under "SELL_MENU".
        UsageTracker.recordClick("SELL_MENU");
    }
}
