/*
 * Creates a new chat group or edits an existing one, depending on whether the intent_group_id
 * extra finds a group in ChatDao. The member list is driven by memberIds: every change to it is
 * followed by onUsersChanged, which reloads the matching ChatUser rows into members and the
 * adapter. Tapping a member either opens CreateUserActivity for a role -1 entry or shows an
 * edit/delete dialog whose buttons come back to onClick with selectedPosition. Saving inserts or
 * updates the group and finishes with result 201 or 203, which ContactsActivity reads to refresh
 * its group tab.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.adapter.ContactSelectAdapter;
import com.dorvibex.fakechat.ui.fragments.GroupMemberDialog;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.util.FileAssetImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private ListView memberList;

    private ContactSelectAdapter memberAdapter;
    public ChatGroup group;
    public List<ChatUser> members;
    public List<Integer> memberIds;
    private AlertDialog optionsDialog;
    /**
     * Index of the last tapped member, set on item click and read later by the tv_edit and
     * tv_delete handlers of the options dialog.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        resultView = findViewById(R.id.iv_head);
        nameEdit = findViewById(R.id.et_name);
        memberList = findViewById(R.id.list);

        members = new ArrayList<>();
        memberIds = new ArrayList<>();

        // Without the extra the id is -1; the screen edits only when getGroup returns a group, and
        // otherwise it creates one.
        int id = getIntent().getIntExtra("intent_group_id", - 1);
        memberAdapter = new ContactSelectAdapter(this);
        memberList.setAdapter(memberAdapter);
        group = ChatDao.getInstance(this).getGroup(id);
        if (group != null) {
            // In edit mode the member ids start from the group's stored list; in create mode the
            // self user's id is the only initial member.
            memberIds = group.getUserIds();
            nameEdit.setText(group.getName());
            // Places the cursor after the loaded name.
            nameEdit.setSelection(nameEdit.getText().toString().length());
            resultPath = group.getIcon();
            if (resultPath != null) {
                try {
                    FileAssetImageLoader.getInstance(this).displayImage(resultPath, resultView);
                } catch (IOException e) {
                    resultView.setImageResource(R.drawable.ic_icon_group);
                }
            } else {
                Glide.with(this).load(Integer.valueOf(R.drawable.ic_icon_group)).dontAnimate().into(resultView);
                // With no stored icon, the default drawable's resource id is kept as a string in
                // resultPath, so saving without picking an image stores that id as the icon.
                resultPath = String.valueOf(R.drawable.ic_icon_group);
            }
        } else {
            memberIds.add(ChatDao.getInstance(this).getSelfUser().getId());
        }
        // Fills members and the adapter from the ids set up above; this needs both memberIds and
        // memberAdapter to exist first.
        onUsersChanged();

        resultView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);
        findViewById(R.id.tv_members).setOnClickListener(this);

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                // A member with role -1 opens as the user's own profile (intent_is_myself), and
                // only when editing an existing group; every other member gets the options dialog.
                // Request 202 pairs with the 202 result that triggers a member reload.
                if (members.get(position).getRole() == -1) {
                    if (group != null) {
                        Intent intent = new Intent(CreateGroupActivity.this, CreateUserActivity.class);
                        intent.putExtra("intent_user_id", members.get(position).getId());
                        intent.putExtra("intent_is_myself", true);
                        startActivityForResult(intent, 202);
                    }
                } else {
                    showMemberOptions();
                }
            }
        });
    }

    @Override
    public void onUsersChanged() {
        super.onUsersChanged();
        // memberIds is null until onCreate assigns it, so any earlier call does nothing.
        if (memberIds != null) {
            members = ChatDao.getInstance(this).getUsersByIds(memberIds);
            memberAdapter.setUsers(members);
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back:
                onBackPressed();
                break;

            case R.id.btn_create:
                String name = nameEdit.getText().toString();
                if (name.isEmpty()) {
                    Toast.makeText(this, getString(R.string.input_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new group is inserted with id 0 and result 201; an existing one is updated in
                // place with result 203. ContactsActivity branches on these result codes.
                if (group == null) {
                    //create a new group
                    group = new ChatGroup(0, name, resultPath, memberIds);
                    ChatDao.getInstance(this).insertGroup(group);
                    setResult(201, getIntent());
                } else {
                    group.setName(name);
                    group.setUserIds(memberIds);
                    group.setIcon(resultPath);
                    ChatDao.getInstance(this).updateGroup(group);
                    setResult(203, getIntent());
                }
                finish();
                break;

            case R.id.iv_head:
                openImagePicker();
                break;

            case R.id.tv_members:
                GroupMemberDialog dialogFragment = GroupMemberDialog.newInstance(this);
                dialogFragment.show(getFragmentManager(), "UsersDialogFragment");
                break;

            // tv_edit and tv_delete are views of the options dialog, which uses this activity as
            // their click listener; both act on selectedPosition.
            case R.id.tv_edit:
                if (optionsDialog != null) optionsDialog.dismiss();
                Intent intent = new Intent(this, CreateUserActivity.class);
                intent.putExtra("intent_user_id", members.get(selectedPosition).getId());
                // CreateUserActivity answers 202 after an update, which onActivityResult turns
                // into a member reload.
                startActivityForResult(intent, 202);
                break;

            case R.id.tv_delete:
                if (optionsDialog != null) optionsDialog.dismiss();
                confirmDeleteMember(selectedPosition);
                break;

        }
    }

    private void confirmDeleteMember(final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // position is an int, so List.remove(int) runs and deletes by index, not by value:
                // with memberIds [5, 9, 12] and position 1, the id 9 is removed.
                memberIds.remove(position);
                onUsersChanged();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an options dialog that is still open, so it does not outlive the activity
        // window.
        if (optionsDialog != null) optionsDialog.dismiss();
    }

    private void showMemberOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.menu_list_dialog, null);
        TextView wxChat = dialogView.findViewById(R.id.tv_chat);
        TextView msChat = dialogView.findViewById(R.id.tv_ms_chat);
        TextView edit = dialogView.findViewById(R.id.tv_edit);
        // The shared menu layout also has chat entries, which do not apply to group members and
        // are hidden.
        wxChat.setVisibility(View.GONE);
        msChat.setVisibility(View.GONE);
        if (group == null) {
            // Editing a member is only offered when the group already exists.
            edit.setVisibility(View.GONE);
        }
        edit.setOnClickListener(this);
        dialogView.findViewById(R.id.tv_delete).setOnClickListener(this);
        builder.setView(dialogView);
        optionsDialog = builder.create();
        optionsDialog.setCanceledOnTouchOutside(true);
        optionsDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 103 carries the picked image URI, which is passed on to cropping, and the crop
        // result then reaches handleCropResult. The result-code checks below are separate ifs, so
        // crop errors and 202 are caught whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCrop(data.getData());
                } else {
                    Log.e("CreateGroupActivity", "无法获取图片");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        // 202 is set by CreateUserActivity after updating a user, so the member rows are reloaded
        // to show the new name or head.
        if (resultCode == 202) {
            onUsersChanged();
        }
    }
}
