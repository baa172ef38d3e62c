/*
 * Creates a new chat user or edits the one named by the intent_user_id extra, with a name field
 * and an avatar that is picked and cropped through the inherited image flow. The avatar path ends
 * up in resultPath, which onClick writes to the user on save. Saving finishes with result 200 for
 * a new user or 202 for an update, and ContactsActivity and CreateGroupActivity reload their lists
 * on these codes.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.util.FileAssetImageLoader;
import com.yalantis.ucrop.UCrop;

import java.io.IOException;

public class CreateUserActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private ChatUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_user);

        resultView = findViewById(R.id.iv_head);
        nameEdit = findViewById(R.id.et_name);

        // Without the extra the id is -1; the screen edits only when getUser returns a user, and
        // otherwise it creates one.
        int id = getIntent().getIntExtra("intent_user_id", -1);
        boolean isMyself = getIntent().getBooleanExtra("intent_is_myself", false);
        TextView title = findViewById(R.id.tv_title);
        // intent_is_myself only changes the title; the save logic is the same either way.
        if(isMyself) {
            title.setText(R.string.role_myslef);
        }
        user = ChatDao.getInstance(this).getUser(id);
        if (user != null) {
            nameEdit.setText(user.getUserName());
            nameEdit.setSelection(nameEdit.getText().toString().length());
            // resultPath starts as the stored head path, so saving without a new pick keeps that
            // path and leaves the head type unchanged.
            resultPath = user.getHeadPath();
            if (resultPath != null) {
                try {
                    FileAssetImageLoader.getInstance(this).displayImage(resultPath, resultView);
                } catch (IOException e) {
                    resultView.setImageResource(R.drawable.ic_default_head);
                    e.printStackTrace();
                }
            } else {
                resultView.setImageResource(R.drawable.ic_default_head);
            }
        }

        resultView.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_create).setOnClickListener(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 103 returns the picked image URI, which goes to cropping, and the crop result
        // then reaches handleCropResult. Crop errors are checked by result code alone, outside the
        // RESULT_OK branch.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 103) {
                Uri selectedUri = data.getData();
                if (selectedUri != null) {
                    startCrop(data.getData());
                } else {
                    Log.e("CreateUserActivity", "无法获取图片");
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
        if (resultCode == 202) {
            onUsersChanged();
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
                // An existing user is updated and the screen returns 202; otherwise a new user is
                // inserted with head type 3 and the screen returns 200.
                if (user != null) {
                    user.setUserName(name);
                    // Only a newly cropped avatar is a URI head; a kept one keeps its type.
                    if (resultPath != null && !resultPath.equals(user.getHeadPath())) {
                        user.setHeadType(3);
                    }
                    user.setHeadPath(resultPath);
                    ChatDao.getInstance(this).updateUser(user);
                    setResult(202, getIntent());
                } else {
                    //create a new user
                    user = new ChatUser(name, resultPath, 0, 0);
                    user.setHeadType(3);
                    ChatDao.getInstance(this).insertUser(user);
                    setResult(200, getIntent());
                }
                finish();
                break;

            case R.id.iv_head:
                openImagePicker();
                break;
        }
    }
}
