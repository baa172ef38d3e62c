/*
 * Dialog that lists the names in the hosting WeChatActivity's chatUsers. Tapping a name writes its
 * position into the activity's currentRoleIndex and closes the dialog. The activity is handed over
 * by newInstance rather than through fragment arguments, so the dialog works only when created by
 * that method. onCreateView reads the list again each time the view is built, so it always shows
 * the current users.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chat's users by name. Picking one makes it the sender of the next message.
 */
public class ChatRolesFragmentDialog extends DialogFragment {
    private WeChatActivity activity;

    /**
     * activity is set only here; onCreateView reads its chatUsers.
     */
    public static ChatRolesFragmentDialog newInstance(WeChatActivity activity) {
        ChatRolesFragmentDialog dialog = new ChatRolesFragmentDialog();
        dialog.activity = activity;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_roles, container, false);
        ListView listView = view.findViewById(R.id.list);
        // Names are copied in list order, one per user, with no filtering, so duplicate names
        // still get their own rows.
        List<String> names = new ArrayList<>();
        for (ChatUser user : activity.chatUsers) {
            names.add(user.getUserName());
        }
        // Uses the activity as context and the platform's one-line list row for each name.
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are in chatUsers order, so the position is the role index.
                activity.currentRoleIndex = position;
                dismiss();
            }
        });
        return view;
    }
}
