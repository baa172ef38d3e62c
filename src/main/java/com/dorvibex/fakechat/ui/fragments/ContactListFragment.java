/*
 * Shows the stored chat users in a list and lets the user open, edit or delete one. A tap on a row
 * opens WeChatActivity for that user. The row's menu button stores the row in selectedPosition and
 * opens a dialog, and its items all go to onClick, which reads that same selectedPosition.
 * reloadUsers replaces both the users field and the adapter's list; it runs when the view is
 * created and after a confirmed delete. Each launched activity gets the chosen user's id under the
 * extra key intent_user_id.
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
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.activitys.CreateUserActivity;
import com.dorvibex.fakechat.ui.activitys.MessengerChatActivity;
import com.dorvibex.fakechat.ui.activitys.WeChatActivity;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends Fragment implements View.OnClickListener {


    private ListView listView;
    private ContactSelectAdapter adapter;
    /**
     * Holds the same list given to the adapter, so row positions index it directly. reloadUsers
     * replaces it rather than editing it.
     */
    private List<ChatUser> users;
    /**
     * Row index of the user the last tap or menu press referred to. onClick depends on it being
     * set before the dialog is shown.
     */
    private int selectedPosition;
    /**
     * Kept so onClick and onDestroy can dismiss the last menu dialog. Each showContextMenu call
     * overwrites it.
     */
    private AlertDialog contextDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        listView = view.findViewById(R.id.list);
        users = new ArrayList<>();
        adapter = new ContactSelectAdapter(getContext());
        // The footer is added as not selectable, so it raises no item click. With no header,
        // positions 0 to users.size()-1 match indexes into users.
        listView.addFooterView(
                LayoutInflater.from(getContext()).inflate(R.layout.list_footer, null)
                , null
                , false);
        // Shows the per-row menu button, whose press is delivered to onMenuClick below.
        adapter.setMenuVisible(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                ChatUser user = users.get(selectedPosition);
                Intent intent = new Intent();
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                startActivity(intent);
            }
        });

        adapter.setOnMenuClickListener(new ContactSelectAdapter.OnMenuClickListener() {
            @Override
            public void onMenuClick(int position) {
                selectedPosition = position;
                showContextMenu();
            }
        });
        // Fills users from the database before the view is returned, replacing the empty list made
        // above.
        reloadUsers();
        return view;
    }

    private void showContextMenu(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.menu_list_dialog, null);
        v.findViewById(R.id.tv_chat).setOnClickListener(this);
        v.findViewById(R.id.tv_ms_chat).setOnClickListener(this);
        v.findViewById(R.id.tv_delete).setOnClickListener(this);
        TextView edit =v.findViewById(R.id.tv_edit);
        // Edit is forced visible in this menu, and its click goes to onClick like the other items.
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(this);
        TextView add =v.findViewById(R.id.tv_add_to_group);
        add.setOnClickListener(this);
        builder.setView(v);
        contextDialog = builder.create();
        contextDialog.setCanceledOnTouchOutside(true);
        contextDialog.show();

    }

    public void reloadUsers() {
        // Each call builds a new list, which replaces the old one in both this field and the
        // adapter; notifyDataSetChanged then redraws the rows.
        users = ChatDao.getInstance(getContext()).getUsers(false);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The user is looked up before the dialog is dismissed, from the position stored when the
        // menu opened.
        ChatUser user = users.get(selectedPosition);
        Intent intent = new Intent();
        contextDialog.dismiss();
        switch (v.getId()){
            case R.id.tv_chat:
                intent.setClass(getContext(), WeChatActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                startActivity(intent);
                break;
            case R.id.tv_ms_chat:
                intent.setClass(getContext(), MessengerChatActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                startActivity(intent);
                break;
            case R.id.tv_edit:
                intent.setClass(getActivity(), CreateUserActivity.class);
                intent.putExtra("intent_user_id", user.getId());
                // Edit is started for a result with request code 202; the chat entries are started
                // without one.
                startActivityForResult(intent, 202);
                break;
            case R.id.tv_delete:
                // Delete passes the position, not the user; the confirm handler looks the user up
                // again only when OK is pressed.
                confirmDelete(selectedPosition);
                break;
        }
    }

    private void confirmDelete(final int position){
        CustomAlertDialog alertDialog = new CustomAlertDialog(getContext());
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setTitle(getString(R.string.delete));
        alertDialog.setMessage(getString(R.string.dialog_text_delete));
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletes by the user's id, then reloads so the list and adapter drop the row.
                // Cancel does nothing.
                ChatUser user = users.get(position);
                ChatDao.getInstance(getContext()).deleteUser(user.getId());
                reloadUsers();
            }
        });
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        alertDialog.show();
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        // contextDialog is still null if the fragment is destroyed before any menu was opened.
        if(contextDialog != null)
            contextDialog.dismiss();
    }


}
