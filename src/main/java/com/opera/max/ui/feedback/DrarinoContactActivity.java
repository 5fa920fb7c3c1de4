/*
 * Lets the user view and edit the contact text attached to feedback. onCreate fills the input from
 * the feedback manager and shows when the user info last changed. The action-bar save button
 * writes the text into the agent's user info under the "plain" key and closes the screen. The
 * keyboard is opened for an empty field and hidden again in onPause.
 */
package com.opera.max.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.KeyboardUtil;
import com.opera.max.ui.v5.ActionBar;
import com.opera.max.ui.v5.BaseActivity;
import com.umeng.fb.DrarinoFeedbackManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DrarinoContactActivity extends BaseActivity {

    EditText contactInput;
    private TextView lastUpdatedText;

    FeedbackAgent feedbackAgent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.v5_drarino_contact);
        feedbackAgent = DrarinoFeedbackManager.getInstance().getAgent();
        contactInput = (EditText) findViewById(R.id.drarino_contact_input);
        lastUpdatedText = (TextView) findViewById(R.id.drarino_contact_last_update);

        try {

            String plain = DrarinoFeedbackManager.getInstance().getContactInfo();
            contactInput.setText(plain);
            long lastUpdatedAt = feedbackAgent.getUserInfoLastUpdateAt();
            // A timestamp of zero or less is treated as never updated, and the line is hidden.
            if (lastUpdatedAt > 0) {
                Date data = new Date(lastUpdatedAt);
                String prefix = getResources().getString(R.string.v5_drarino_contact_last_update);
                // The timestamp is shown in the device's default date-time format, after the
                // localized prefix.
                String lastUpdatedAtStr = SimpleDateFormat.getDateTimeInstance().format(data);
                lastUpdatedText.setText(prefix + lastUpdatedAtStr);
                lastUpdatedText.setVisibility(View.VISIBLE);
            } else {
                lastUpdatedText.setVisibility(View.GONE);
            }
            // An empty contact opens the keyboard on the field. An existing one keeps the keyboard
            // closed and puts the cursor after its last character.
            if (TextUtils.isEmpty(plain)) {
                contactInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            } else {
                contactInput.setSelection(plain.length());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hideKeyboard(contactInput);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        ActionBar actionBar = getCustomActionBar();
        actionBar.inflateMenu(R.layout.v5_actionbar_drarino_contact);

        View saveBtn = actionBar.findView(R.id.drarino_contact_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save drarino contact info
                try {
                    // The existing user info and contact map are reused when present, so other
                    // contact entries survive and only "plain" is overwritten.
                    UserInfo info = feedbackAgent.getUserInfo();
                    if (info == null) {
                        info = new UserInfo();
                    }
                    Map<String, String> contact = info.getContact();
                    if (contact == null) {
                        contact = new HashMap<String, String>();
                    }
                    Editable editable = contactInput.getEditableText();
                    // Saves the text as typed, without trimming; an empty field stores an empty
                    // string.
                    contact.put("plain", editable.toString());
                    info.setContact(contact);
                    feedbackAgent.setUserInfo(info);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes even when saving threw.
                finish();
            }
        });
    }

}
