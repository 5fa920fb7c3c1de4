/*
 * Feedback conversation screen that loads the agent's default conversation into a list and lets
 * the user type and send replies. It syncs the conversation on creation, after each send and
 * whenever the network reconnects. Replies sent but not yet confirmed are kept in repliesSending,
 * which the adapter reads to show progress and the sync listener clears. The network listener is
 * added in onResume and removed in onPause. Any exception during setup closes the screen.
 */
package com.umeng.fb;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opera.max.R;
import com.opera.max.ui.v5.BaseActivity;
import com.opera.max.util.HandlerHolder;
import com.opera.max.core.web.NetworkListener;
import com.opera.max.core.web.NetworkMonitor;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.HashSet;
import java.util.List;

public class DrarinoConversationActivity extends BaseActivity implements NetworkListener {

    private FeedbackAgent agent;

    Conversation defaultConversation;
    EditText userReplyContentEdit;
    RelativeLayout header;
    ListView replyListView;
    DrarinoConversationActivity$ReplyListAdapter adapter;

    /**
     * Filled by sendUserReply and emptied by the sync listener's onSendUserReply. Membership
     * decides whether a user reply shows a progress indicator.
     */
    final HashSet<Reply> repliesSending = new HashSet<Reply>();

    /**
     * A single listener instance, reused by every sync call.
     */
    final Conversation.SyncListener syncListener = new DrarinoConversationActivity$1(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drarino_fb_conversation);

        // Setup is all-or-nothing: any exception is printed and the activity finishes.
        try
        {
            agent = DrarinoFeedbackManager.getInstance().getAgent();
            defaultConversation = agent.getDefaultConversation();
            replyListView = (ListView) findViewById(R.id.drarino_reply_list);
            header = (RelativeLayout) findViewById(R.id.drarino_feedback_header);
            adapter = new DrarinoConversationActivity$ReplyListAdapter(this, this);
            replyListView.setAdapter(adapter);
            // The scroll right after sync starts uses whatever replies are already loaded.
            sync();
            replyListView.setSelection(adapter.getCount() - 1);

            // set up reply header
            findViewById(R.id.drarino_feedback_header).setOnClickListener(new DrarinoConversationActivity$2(this));

            userReplyContentEdit = (EditText) findViewById(R.id.drarino_reply_content_edit);
            userReplyContentEdit.setOnEditorActionListener(new DrarinoConversationActivity$3(this));
            findViewById(R.id.drarino_reply_send_btn).setOnClickListener(new DrarinoConversationActivity$4(this));

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reread on each resume, so changes made in the contact screen show on return.
        updateContactInfo();
        // Paired with the removal in onPause, so reconnect syncs happen only between resume and
        // pause.
        NetworkMonitor.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        NetworkMonitor.getInstance().removeListener(this);
        HandlerHolder.hideSoftInput(userReplyContentEdit);
    }

    void sendUserReply()
    {
        // Trimmed first, so whitespace-only input returns without adding a reply.
        String content = userReplyContentEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(content))
        {
            return;
        }
        else
        {
            defaultConversation.addUserReply(content);
            List<Reply> replyList = defaultConversation.getReplyList();
            // Treats the last list entry as the reply just added and marks it as sending before
            // sync starts, so its row shows progress when redrawn.
            repliesSending.add(replyList.get(replyList.size() - 1));
            adapter.notifyDataSetChanged();
            replyListView.setSelection(adapter.getCount() - 1);
            sync();
            // The input is cleared only after the reply is added and the sync started; then the
            // keyboard is hidden.
            userReplyContentEdit.getEditableText().clear();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
            {
                imm.hideSoftInputFromWindow(userReplyContentEdit.getWindowToken(), 0);
            }
        }
    }

    void sync()
    {
        defaultConversation.sync(syncListener);
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo)
    {
        // Only a connected network triggers a sync. A disconnect or a null NetworkInfo does
        // nothing.
        if (networkInfo != null && networkInfo.isConnected())
        {
            sync();
        }
    }
    
    private void updateContactInfo(){
        String replyContact = DrarinoFeedbackManager.getInstance().getContactInfo();
        TextView tv = (TextView) findViewById(R.id.drarino_reply_item_contact);
        if(!TextUtils.isEmpty(replyContact)) {
            // Shows the contact inside the formatted string, or the no-contact message when the
            // contact is null or empty.
            tv.setText(getString(R.string.drarino_reply_contact, replyContact));
        }else{
            tv.setText(getString(R.string.drarino_reply_no_contact));
        }
    }

}
