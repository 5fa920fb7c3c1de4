/*
 * Serves contact requests from a web page and answers through ScriptCallback with javascript: URLs
 * that name a page function. onEvent routes each AppRequest. Picking a system contact opens the
 * contacts picker for a result, and a phone check looks up the matching display name. The history
 * actions read, add to or clear a set of JSON contact strings kept in SharedPreferences under
 * HISTORY_KEY. activity and preferences must be set before onEvent runs, because it uses them
 * without null checks. buildLatestHistoryQuery reads the history from a preferences file named
 * after the key.
 */
package com.opera.max.ui.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.opera.max.BoostApplication;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ContactPicker {
    private static final String HISTORY_KEY = "max_pay_history_contact";

    Activity activity;

    SharedPreferences preferences;
    /**
     * Receives each built script; while it is null, results are dropped.
     */
    ScriptCallback callback;

    /**
     * Sends every stored entry as one JSON array string, in the stored set's iteration order; if
     * any entry fails to parse, the page gets an empty string instead.
     */
    private void sendHistoryContacts() {
        Set<String> historySet = preferences.getStringSet(HISTORY_KEY, new HashSet<String>());

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            Iterator<String> it = historySet.iterator();
            while (it.hasNext()) {
                String s = it.next();
                JSONObject jsonObject = new JSONObject(s);
                array.put(jsonObject);
            }
            object.put("history", array);

            invokeCallback(ContactAction.PICK_HISTORY_CONTACT, array.toString());
        } catch (Exception e) {
            invokeCallback(ContactAction.PICK_HISTORY_CONTACT, "");
        }
    }

    private void saveHistoryContact(String object) {
        try {
            JSONObject jsonObject = new JSONObject(object);
            // The timestamp is added before validation; buildLatestHistoryQuery picks the newest
            // entry by this field.
            jsonObject.put("historyCreateTime", System.currentTimeMillis());
            // Entries lacking phone or name are ignored, and the page gets no reply.
            if (jsonObject.has("phone") && jsonObject.has("name")) {

                // The set returned by the preferences must not be modified, so work on a copy.
                Set<String> historySet = new HashSet<String>(
                        preferences.getStringSet(HISTORY_KEY, new HashSet<String>()));
                Iterator<String> it = historySet.iterator();
                while (it.hasNext()) {
                    String s = it.next();
                    JSONObject jsonS = new JSONObject(s);
                    String phone = jsonS.optString("phone");
                    // Keeps one entry per phone number: an older entry with the same phone is
                    // replaced, so adding it again refreshes its timestamp.
                    if (phone.equals(jsonObject.optString("phone"))) {
                        it.remove();
                    }
                }

                historySet.add(jsonObject.toString());

                SharedPreferences.Editor editor = preferences.edit();
                editor.putStringSet(HISTORY_KEY, historySet);
                editor.apply();

            }
        } catch (JSONException e) {
            // A successful add sends no reply; only a malformed entry, stored or new, reports this
            // error.
            invokeCallback(ContactAction.ADD_HISTORY_CONTACT, "Add history contact error!");
        }
    }

    /**
     * Builds the query parameters of the most recently added history contact.
     *
     * @return the query parameters, or an empty string if there is no usable contact
     */
    public static String buildLatestHistoryQuery() {
        SharedPreferences preferences = BoostApplication.getAppContext()
                .getSharedPreferences(HISTORY_KEY, Context.MODE_PRIVATE);
        String parameter = "";
        try {
            Set<String> historySet = preferences.getStringSet(HISTORY_KEY, new HashSet<String>());

            JSONObject lastCreateTimeObject = null;
            // Keeps the entry with the largest positive historyCreateTime, and on a tie keeps the
            // first one seen; for example, times 100 and 250 select the 250 entry.
            for (String s : historySet) {
                JSONObject obj = new JSONObject(s);
                if (obj.optLong("historyCreateTime", 0) > 0) {
                    if (lastCreateTimeObject == null) {
                        lastCreateTimeObject = obj;
                    } else if (lastCreateTimeObject.optLong("historyCreateTime") < obj
                            .optLong("historyCreateTime")) {
                        lastCreateTimeObject = obj;
                    }
                }
            }
            // If no entry has a timestamp, or the phone, flow or flow_type field is missing, an
            // exception is thrown and caught and an empty string is returned. Example result:
            // &phone=P&flow=F&flow_type=T.
            String query = String.format("&%s=%s", "phone",
                    lastCreateTimeObject.get("phone"))
                    + String.format("&%s=%s", "flow",
                    lastCreateTimeObject.get("flow"));
            parameter = query + String.format("&%s=%s", "flow_type",
                    lastCreateTimeObject.get("flow_type"));
        } catch (Exception e) {
        }
        return parameter;
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeForScript(String value) {
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example, it's becomes it\'s, and null stays null.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    public final void invokeCallback(ContactAction target, String pickedNumber) {
        String str = "";
        String argument = escapeForScript(pickedNumber);
        // Example: PICK_CONTACT with 555 gives javascript: onPickContactCallback('555');.
        // CLEAR_HISTORY_CONTACT has no page callback and falls through to default.
        switch (target) {
            case PICK_CONTACT:
                str = String.format("javascript: onPickContactCallback('%s');", argument);
                break;
            case PICK_HISTORY_CONTACT:
                str = String.format("javascript: onPickHistoryCallback('%s');", argument);
                break;
            case CHECK_PHONE_IN_CONTACT:
                str = String.format("javascript: onCheckContactCallback('%s');", argument);
                break;
            case ADD_HISTORY_CONTACT:
                str = String.format("javascript: onAddHistoryContactCallback('%s');", argument);
                break;
            default:
                return;
        }

        if (callback != null) {
            callback.evaluate(str);
        }
    }

    public final void onEvent(AppRequest request) {
        ContactAction target = request.target;
        Cursor c = null;
        switch (target) {
            case PICK_CONTACT: {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 identifies this pick in the activity's result.
                activity.startActivityForResult(intent, 1);
                break;
            }
            case PICK_HISTORY_CONTACT: {
                sendHistoryContacts();
                break;
            }
            case CHECK_PHONE_IN_CONTACT:
                String phone = request.label;
                try {
                    // The phone filter URI matches contacts by number. The first row's
                    // display_name is sent, or an empty string when nothing matches or the query
                    // fails.
                    Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phone);
                    c = activity.getContentResolver().query(
                                    uri, new String[] {
                                        "display_name"
                                    },
                                    null, null, null);
                    String name = "";
                    if (c.moveToFirst()) {
                        name = c.getString(0);
                    }
                    invokeCallback(ContactAction.CHECK_PHONE_IN_CONTACT, name);
                } catch (Exception e) {
                    invokeCallback(ContactAction.CHECK_PHONE_IN_CONTACT, "");
                } finally {
                    // The cursor is closed on every path, and any failure to close it is ignored.
                    if (c != null) {
                        try {
                            c.close();
                        } catch (Exception e) {
                        }
                    }

                }
                break;
            case ADD_HISTORY_CONTACT: {
                saveHistoryContact(request.label);
                break;
            }
            case CLEAR_HISTORY_CONTACT: {
                // Clears the whole history without replying to the page.
                preferences.edit().remove(HISTORY_KEY).apply();
                break;
            }
        }
    }
}
