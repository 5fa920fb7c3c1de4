package com.opera.max.ui.v6.trafficsell;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.opera.max.core.util.EventBus;

import java.util.ArrayList;

/**
 * Choosing one of a picked contact's phone numbers.
 */
public final class ContactChooser {

    private ContactChooser() {
    }

    /**
     * Lists the contact's numbers; the chosen one is posted as a ContactSelectedEvent. The contact
     * is kept in the arguments, so the system can re-create the dialog with its empty constructor.
     */
    public static class Dialog extends DialogFragment {
        public Dialog() {
        }

        public Dialog(Activity activity, SellResources.ContactResult contact) {
            Bundle args = new Bundle();
            args.putString("name", contact.name);
            args.putStringArrayList("numbers", new ArrayList<String>(contact.numbers));
            setArguments(args);
        }

        @Override
        public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
            final String name = getArguments().getString("name");
            final String[] numbers = getArguments().getStringArrayList("numbers")
                    .toArray(new String[0]);
            return new AlertDialog.Builder(getActivity())
                    .setTitle(name)
                    .setItems(numbers, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.post(new ContactSelectedEvent(name, numbers[which]));
                        }
                    })
                    .create();
        }
    }
}
