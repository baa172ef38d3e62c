/*
 * Shows the stored chat groups as a list and lets the user open, edit or delete one. refreshData
 * loads the groups from ChatDao into both the groups field and the adapter, so a list position
 * indexes straight into groups. A row tap opens a chat screen at once, while the adapter's menu
 * button stores the row in selectedPosition and opens an options dialog. Every entry in that
 * dialog goes through onClick, which reads the stored position. Deleting asks for confirmation
 * first and then reloads the list.
 */
package com.dorvibex.fakechat.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.ui.activitys.CreateGroupActivity;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment implements View.OnClickListener {
    /**
     * Holds the list last handed to the adapter, so a row position indexes it directly;
     * refreshData replaces the whole list on each reload rather than changing it in place.
     */
    private List<ChatGroup> groups;
    private ContactSelectAdapter adapter;
    private ListView contactList;
    /**
     * Row chosen by the last tap or menu press. onClick and confirmDelete read it after the
     * options dialog opens, so it must be set before the dialog is shown.
     */
    private int selectedPosition;
    /**
     * Latest options dialog, kept so that onClick and onDestroy can dismiss it.
     */
    private AlertDialog optionsDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        contactList = view.findViewById(R.id.list);
        groups = new ArrayList<>();
        adapter = new ContactSelectAdapter(getContext());
        // Footer is added before setAdapter and marked not selectable; with no header views, list
        // positions stay equal to indices in groups.
        contactList.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.list_footer, null),null,false);
        // Turns on the per-row menu button, whose presses reach the listener set below.
        adapter.setMenuVisible(true);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Also stored here, so that a later menu action sees the same row.
                selectedPosition = position;
                ChatGroup group = groups.get(selectedPosition);
                // Uses the same extras as the tv_chat entry in onClick, so a tap and that entry
                // open the same screen for this group.
                Intent intent = new Intent();
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_chat_mode", 1);
                intent.putExtra("intent_group_id", group.getId());
                startActivity(intent);
            }
        });
        adapter.setOnMenuClickListener(new ContactSelectAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                selectedPosition = position;
                showOptionsDialog();
            }
        });
        // Runs after the adapter is created, because refreshData writes into it.
        refreshData();
        return view;
    }

    /**
     * Reads all groups again from the database and hands them to the adapter. It swaps the field
     * and the adapter's list together, so that positions keep matching; it runs on creation and
     * after a confirmed delete.
     */
    public void refreshData() {
        groups = ChatDao.getInstance(getContext()).getGroups();
        adapter.setGroups(groups);
        adapter.notifyDataSetChanged();
    }

    private void showOptionsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        // Builds a new dialog view on every menu press. Each entry forwards to onClick, which
        // tells the entries apart by view id.
        View menuView = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_dialog, null);
        menuView.findViewById(R.id.tv_chat).setOnClickListener(this);
        menuView.findViewById(R.id.tv_ms_chat).setOnClickListener(this);
        menuView.findViewById(R.id.tv_delete).setOnClickListener(this);
        TextView editView = menuView.findViewById(R.id.tv_edit);
        editView.setVisibility(View.VISIBLE);
        editView.setOnClickListener(this);
        TextView addUserView = menuView.findViewById(R.id.tv_add_to_group);
        addUserView.setOnClickListener(this);
        builder.setView(menuView);
        optionsDialog = builder.create();
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The group is looked up from selectedPosition, which the menu press that opened this
        // dialog has set.
        ChatGroup group = groups.get(selectedPosition);
        Intent intent = new Intent();
        // The dialog is closed before acting, so it goes away whichever entry was tapped.
        optionsDialog.dismiss();
        switch (v.getId()) {
            case R.id.tv_chat:
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_chat_mode", 1);
                intent.putExtra("intent_group_id", group.getId());
                startActivity(intent);
                break;
            case R.id.tv_ms_chat:
                intent.setClass(getContext(), MessengerChatActivity.class);
                intent.putExtra("intent_chat_mode", 1);
                intent.putExtra("intent_group_id", group.getId());
                startActivity(intent);
                break;
            case R.id.tv_edit:
                intent.setClass(getActivity(), CreateGroupActivity.class);
                intent.putExtra("intent_group_id", group.getId());
                // Opens the group editor under request code 202, passing only the group id.
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_delete:
                // Deletion goes through a confirmation dialog instead of happening here.
                confirmDelete(selectedPosition);
                break;
        }
    }

    /**
     * The position is captured when the dialog is built, but the group at that position is looked
     * up only when OK is pressed.
     */
    private void confirmDelete(final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(getContext());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatGroup group = groups.get(position);
                // Deletes by id, then reloads so that groups and the adapter drop the row
                // together.
                ChatDao.getInstance(getContext()).deleteGroup(group.getId());
                refreshData();
            }
        });
        // The cancel listener takes no action of its own.
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null until the options dialog has been shown at least once.
        if (optionsDialog != null)
            optionsDialog.dismiss();
    }
}
