/*
 * Shows the feedback conversation and sends the user's messages. onCreate binds the agent's
 * default conversation to a list and starts a sync. sendReply appends the typed text, marks it
 * pending and syncs again. The shared syncListener removes sent replies from the pending set and
 * refreshes the list when developer replies arrive. While resumed, the activity also syncs
 * whenever the network reports a connection, and the contact line opens DrarinoContactActivity.
 */
package com.opera.max.ui.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.core.util.KeyboardUtil;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.notifier.NotifierManager;
import com.opera.max.ui.v5.BaseActivity;
import com.umeng.fb.DrarinoFeedbackManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.HashSet;
import java.util.List;

public class DrarinoConversationActivity extends BaseActivity implements NetworkListener {

    /** Opens the feedback conversation. */
    public static void start(Context context) {
        context.startActivity(new Intent(context, DrarinoConversationActivity.class));
    }

    private FeedbackAgent feedbackAgent;
    EditText messageInput;
    MessageAdapter adapter;
    RelativeLayout contactLayout;
    ListView messageList;
    Conversation conversation;

    /**
     * Replies added by sendReply that the sync has not yet reported as sent.
     */
    final HashSet<Reply> pendingReplies = new HashSet<Reply>();
    final Conversation.SyncListener syncListener = new Conversation.SyncListener() {

        @Override
        public void onSendUserReply(List<Reply> list) {
            // Replies confirmed by the sync leave the pending set before the list redraws.
            pendingReplies.removeAll(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onReceiveDevReply(List<DevReply> replies) {
            adapter.notifyDataSetChanged();
            // Scrolls to the newest entry so an incoming reply is in view.
            messageList.setSelection(adapter.getCount() - 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v5_drarino_conversation);

        try {
            feedbackAgent = DrarinoFeedbackManager.getInstance().getAgent();
            conversation = feedbackAgent.getDefaultConversation();
            messageList = (ListView) findViewById(R.id.drarino_message_list);
            contactLayout = (RelativeLayout) findViewById(R.id.v5_drarino_contact_layout);
            adapter = new MessageAdapter(this, this);
            messageList.setAdapter(adapter);
            // The first sync starts right after the adapter is attached, so results that come back
            // through syncListener have a list to refresh.
            syncConversation();
            BoostNotificationManager.cancelNotification(getApplicationContext(), 12);
            messageList.setSelection(adapter.getCount() - 1);

            contactLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                @SuppressLint("NewApi")
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(DrarinoConversationActivity.this, DrarinoContactActivity.class);
                    startActivity(intent);

                }
            });

            messageInput = (EditText) findViewById(R.id.drarino_message_input);
            messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendReply();
                        handled = true;
                    }
                    return handled;
                }
            });

            findViewById(R.id.drarino_message_send_button).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            sendReply();
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The contact line is refreshed on every resume, so a change saved in
        // DrarinoContactActivity shows on return.
        String plain = DrarinoFeedbackManager.getInstance().getContactInfo();
        TextView contactTextView = (TextView) findViewById(R.id.drarino_contact);

        if (!TextUtils.isEmpty(plain)) {
            contactTextView.setText(getString(R.string.v5_drarino_contact_text, plain));
        } else {
            contactTextView.setText(getString(R.string.v5_drarino_no_contact_text));
        }

        // Paired with the removal in onPause, so reconnect syncs happen only while the screen is
        // in front.
        NetworkMonitor.getInstance().addListener((NetworkListener) this);
        NotifierManager.getInstance().clearFlags("feedback");
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.getInstance().removeListener(this);
        KeyboardUtil.hideKeyboard(messageInput);
    }

    final void sendReply() {
        Editable editable = messageInput.getEditableText();
        // Trimming means input of only spaces sends nothing.
        String str = editable.toString().trim();
        if (!TextUtils.isEmpty(str)) {
            conversation.addUserReply(str);
            List<Reply> replies = conversation.getReplyList();
            // The last entry of the reply list is taken as the reply just added and tracked until
            // the sync confirms it.
            pendingReplies.add(replies.get(replies.size() - 1));
            adapter.notifyDataSetChanged();
            messageList.setSelection(adapter.getCount() - 1);

            // The sync starts before the field is cleared; the text is already stored in the
            // conversation.
            syncConversation();
            editable.clear();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
            }
        }
    }

    private void syncConversation() {
        conversation.sync(syncListener);
    }

    @Override
    public final void onNetworkChanged(NetworkInfo networkInfo) {
        // A null or disconnected network is ignored; the next connection triggers the sync.
        if (networkInfo != null && networkInfo.isConnected()) {
            syncConversation();
        }
    }
}
