/*
 * Presents a bottom sheet listing users who are not yet in the group the hosting
 * CreateGroupActivity is building, and lets the user tick several and add them. Row taps toggle
 * entries in ContactSelectAdapter's static checkedStates map. On create, getSelectedUserIds maps
 * those positions to user ids from users, the ids are appended to the activity's memberIds, and
 * the activity is told through onUsersChanged. The add button opens CreateUserActivity, and a
 * result code of 200 reloads the list and broadcasts an update action.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.util.LocalBroadcastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupMemberDialog extends DialogFragment implements View.OnClickListener {
    private CreateGroupActivity activity;

    /**
     * onCreateView takes activity from the host again, so a dialog the system recreates has it
     * too.
     */
    public static GroupMemberDialog newInstance(CreateGroupActivity activity) {
        GroupMemberDialog contactsDialog = new GroupMemberDialog();
        contactsDialog.activity = activity;
        return contactsDialog;
    }

    private ListView listView;
    private ContactSelectAdapter adapter;
    private List<ChatUser> users;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a CreateGroupActivity. The field is then used for the
        // database, the inflater and the member list.
        activity = (CreateGroupActivity) getActivity();
        // A dialog that was closed without create leaves no rows checked for the next one.
        ContactSelectAdapter.checkedStates.clear();
        View view = inflater.inflate(R.layout.fragment_users_dialog, container, false);
        listView = view.findViewById(R.id.list);
        users = new ArrayList<>();
        adapter = new ContactSelectAdapter(activity);
        adapter.setMode(0);
        // The footer is not selectable, so the click listener only sees user rows and
        // checkedStates keys stay within the indexes of users.
        listView.addFooterView(
                LayoutInflater.from(activity).inflate(R.layout.list_footer, null)
                , null
                , false);
        listView.setAdapter(adapter);
        reloadUsers();
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.btn_create).setOnClickListener(this);
        view.findViewById(R.id.iv_add).setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // checkedStates is a static map keyed by row position and shared by every
                // ContactSelectAdapter. Unchecking removes the key rather than storing false. This
                // class clears the map when the dialog opens and after create.
                if (ContactSelectAdapter.checkedStates.containsKey(position)) {
                    ContactSelectAdapter.checkedStates.remove(position);
                } else {
                    ContactSelectAdapter.checkedStates.put(position, true);
                }
                adapter.notifyDataSetChanged();
            }
        });

        return view;
    }

    public void reloadUsers() {
        // Users already in activity.memberIds are left out, so a member cannot be offered twice.
        // The new list replaces users and the adapter's data.
        users = ChatDao.getInstance(activity).getUsersExcluding(activity.memberIds);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    private List<Integer> getSelectedUserIds() {
        List<Integer> list = new ArrayList<>();
        Iterator it = ContactSelectAdapter.checkedStates.keySet().iterator();
        while (it.hasNext()) {
            // Keys are row positions, which line up with users because the footer is last and
            // there is no header. Example: rows 0 and 2 checked give the ids of users.get(0) and
            // users.get(2).
            int key = (int) it.next();
            // Values are only ever put as true, so every key present counts as selected.
            if (ContactSelectAdapter.checkedStates.get(key)) {
                list.add(users.get(key).getId());
            }
        }
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog, and then the window
        // setup is skipped.
        if (dialog != null) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            // Pins the sheet to the bottom edge, full width and only as tall as its content.
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                dismiss();
                break;
            case R.id.iv_add:
                Intent intent = new Intent(activity, CreateUserActivity.class);
                // onActivityResult below reacts to result code 200 from this launch.
                startActivityForResult(intent, 200);
                break;
            case R.id.btn_create:
                // Ids are added before the map is cleared, because getSelectedUserIds reads
                // checkedStates; clearing first would add nothing.
                activity.memberIds.addAll(getSelectedUserIds());
                ContactSelectAdapter.checkedStates.clear();
                // The activity is notified after memberIds holds the new ids, and then the sheet
                // closes.
                activity.onUsersChanged();
                dismiss();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       if(resultCode == 200){
           // Runs getUsersExcluding again so that a newly created user appears. The
           // android.intent.action.updateui broadcast goes through LocalBroadcastUtil to local
           // receivers of that action.
           reloadUsers();
           Intent intent = new Intent();
           intent.setAction("android.intent.action.updateui");
           LocalBroadcastUtil.sendBroadcast(intent);
       }
    }
}
