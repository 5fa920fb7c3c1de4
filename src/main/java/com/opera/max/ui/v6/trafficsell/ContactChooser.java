package com.opera.max.ui.v6.trafficsell;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.opera.max.core.util.EventBus;

/**
 * Choosing one of a picked contact's phone numbers.
 */
public final class ContactChooser {

    private ContactChooser() {
    }

    /** Lists the contact's numbers; the chosen one is posted as a ContactSelectedEvent. */
    @SuppressLint("ValidFragment")
    public static class Dialog extends DialogFragment {
        private final Context context;
        private final SellResources.ContactResult contact;

        public Dialog(Activity activity, SellResources.ContactResult contact) {
            this.context = activity;
            this.contact = contact;
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            final String[] numbers = contact.numbers.toArray(new String[0]);
            return new AlertDialog.Builder(context)
                    .setTitle(contact.name)
                    .setItems(numbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.post(new ContactSelectedEvent(contact.name, numbers[which]));
                        }
                    })
                    .create();
        }
    }
}
