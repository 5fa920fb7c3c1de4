/*
 * Builds the number field and the contact button in code, with their ids looked up by name through
 * SellResources. Typing, the done key and setContact all lead to fire, which marks the number
 * ready and tells the listener. The ready flag makes resetState come once, before the next
 * readiness, after a ready number is edited. The filling flag keeps the text watcher from reacting
 * to text that setContact writes. The button only posts a PickContactEvent on the EventBus.
 */
package com.opera.max.ui.v6.trafficsell;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opera.max.core.util.EventBus;

/**
 * The sale screen's phone-number field with a button to pick the number from the contacts. A
 * number is ready when 11 characters are typed, when the keyboard's done key is pressed, or when
 * a contact is set; changing a number that was ready sends the listener back to its start.
 */
public class SellPhoneAutoFillView extends LinearLayout {

    /** Hears when a number is ready, and when the ready number was changed. */
    public interface OnPhoneReadyListener {
        void onPhoneReady(Contact contact);

        void resetState();
    }

    /**
     * This is compared with the raw text length, with no check that the characters are digits.
     */
    private static final int NUMBER_LENGTH = 11;

    private final EditText input;
    private OnPhoneReadyListener listener;
    /**
     * Set by fire only when a listener exists; it is cleared, together with resetState, on the
     * next edit.
     */
    private boolean ready;
    /**
     * True only while setContact writes the contact's number into the field.
     */
    private boolean filling;

    public SellPhoneAutoFillView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        input = new EditText(context);
        input.setId(SellResources.getId("sell_phone_input"));
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setHint(SellResources.getStringId("v5_sell_input_phone_hint"));
        // Width 0 with weight 1 lets the field take all the row's width that the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageButton pick = new ImageButton(context);
        pick.setId(SellResources.getId("sell_pick_contact"));
        pick.setImageResource(SellResources.getResourceId("v5_sell_contact"));
        pick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post(new PickContactEvent());
            }
        });
        addView(pick, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, edits are ignored entirely and ready is left as it was.
                if (filling || listener == null) {
                    return;
                }
                // For example, typing 11 digits fires and sets ready. Deleting one calls
                // resetState, and no fire follows because the length is 10. Typing the 11th digit
                // again fires again.
                if (ready) {
                    ready = false;
                    listener.resetState();
                }
                if (s.length() == NUMBER_LENGTH) {
                    fire(new Contact(null, s.toString()));
                }
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key fires for any non-empty text, even text shorter than 11 characters.
                // Returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE && input.length() > 0) {
                    fire(new Contact(null, input.getText().toString()));
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPhoneReadyListener(OnPhoneReadyListener listener) {
        this.listener = listener;
    }

    /** Shows the contact's number and makes it ready; null clears the field. */
    public void setContact(Contact contact) {
        // Clearing runs the watcher with filling false, so a ready number still gets resetState
        // there.
        if (contact == null) {
            input.setText("");
            return;
        }
        // Without this flag, an 11-character number would also fire from the watcher as a Contact
        // with no name, before the real contact fires.
        filling = true;
        input.setText(contact.getNumber());
        filling = false;
        // Resetting first means the listener always hears resetState before onPhoneReady for the
        // new contact.
        if (ready && listener != null) {
            ready = false;
            listener.resetState();
        }
        fire(contact);
    }

    private void fire(Contact contact) {
        // Without a listener, ready is not set, so no later resetState is owed.
        if (listener != null) {
            ready = true;
            listener.onPhoneReady(contact);
        }
    }
}
