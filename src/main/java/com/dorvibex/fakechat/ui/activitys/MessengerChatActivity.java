/*
 * Shows a chat conversation that the user builds by hand, posting text, likes, blank entries and
 * photos as any participant. initData loads the participants into roles: the self user and one
 * contact in mode 0, or all members of a group otherwise. currentRoleIndex picks the sender, and
 * each post re-reads that user from ChatDao by id. New messages are appended to the shared
 * messages list, pushed to ShapeMessageAdapter through setMessages and followed by scrollToBottom.
 * Text sends and photo posts from the same sender as the previous text or picture form a run by
 * changing background types and head visibility.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatMessage;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.util.EmoticonKeyboardHelper;
import com.dorvibex.fakechat.util.FileNameUtil;
import com.dorvibex.fakechat.util.ImageLoader;
import com.dorvibex.fakechat.util.ImageUtils;
import com.dorvibex.fakechat.util.TimeUtils;
import com.dorvibex.fakechat.ui.adapter.ShapeMessageAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sj.keyboard.MsEmoticonsKeyBoard;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

public class MessengerChatActivity extends BaseActivity implements FuncLayout.OnFuncKeyBoardListener, sj.keyboard.widget.BaseEmoticonsKeyBoard.OnMaxParentHeightChangeListener {
    private ImageView callButton;
    private ImageView changeRoleButton;
    private ImageView smallAvatar;
    private ListView listView;
    private MsEmoticonsKeyBoard emoticonsKeyboard;
    /**
     * Backed by the same messages list that the activity appends to; every append is followed by
     * setMessages with that list.
     */
    private ShapeMessageAdapter chatAdapter;
    private List<ChatMessage> messages;
    /**
     * Footer holding a small avatar. It is attached to the list when the first text, like or photo
     * message is added, and its avatar is refreshed with the sender's head after text and photo
     * posts.
     */
    private View footerView;

    /**
     * Read from the launch intent. The ids default to -1 and chatMode to 0, which selects a
     * one-to-one chat; any other value loads a group.
     */
    private int userId, groupId, chatMode;
    /**
     * Index into roles of the current sender; it starts at 0, which in a one-to-one chat is the
     * self user.
     */
    private int currentRoleIndex;

    private List<ChatUser> roles;

    /**
     * Bundle key that keeps photoPath across recreation, so a camera result delivered to a new
     * instance of this activity can still find its file path.
     */
    private String photoPathKey = "SAVED_INSTANCE_TAKE_IMAGE_URI";
    /**
     * Absolute path of the file the camera is told to write; it is set just before the camera
     * starts and read back when request 104 returns.
     */
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messenger_chat);
        // Restored before the views and data are set up, so a camera result arriving after
        // recreation uses the saved path.
        if (null != savedInstanceState) {
            photoPath = savedInstanceState.getString(photoPathKey);
        }
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(photoPathKey, photoPath);
    }

    private void initViews() {
        callButton = findViewById(R.id.iv_call);
        changeRoleButton = findViewById(R.id.iv_change_role);
        listView = findViewById(R.id.listview);
        emoticonsKeyboard = findViewById(R.id.ek_bar);

        // Inflated with a null parent and attached to the list only once the first message is
        // posted.
        footerView = LayoutInflater.from(this).inflate(R.layout.ms_message_list_footer, null);
        smallAvatar = footerView.findViewById(R.id.iv_small_avatar);
    }

    private void initData() {
        userId = getIntent().getIntExtra("intent_user_id", -1);
        groupId = getIntent().getIntExtra("intent_group_id", -1);
        chatMode = getIntent().getIntExtra("intent_chat_mode", 0);

        roles = new ArrayList<>();
        messages = new ArrayList<>();

        TextView title = findViewById(R.id.tv_title);
        ChatUser my = ChatDao.getInstance(this).getSelfUser();
        //保存角色联系人
        if (chatMode == 0) {
            // In this mode the self user is the first role and the contact the second, so the role
            // toggle alternates between them.
            ChatUser user = ChatDao.getInstance(this).getUser(userId);
            roles.add(my);
            roles.add(user);
            title.setText(user.getUserName());
        } else {
            callButton.setVisibility(View.GONE);//群聊无法拨打消息
            ChatGroup group = ChatDao.getInstance(this).getGroup(groupId);
            // Every user whose id is in the group's stored id list becomes a selectable sender.
            roles.addAll(ChatDao.getInstance(this).getUsersByIds(group.getUserIds()));
            title.setText(group.getName());
        }

        chatAdapter = new ShapeMessageAdapter(this, messages, chatMode);
        // The header is added before setAdapter, which older ListView versions require, and it is
        // not selectable.
        listView.addHeaderView(LayoutInflater.from(this).inflate(R.layout.ms_message_list_header, null), null, false);
        listView.setAdapter(chatAdapter);

        EmoticonKeyboardHelper.setupEditText(emoticonsKeyboard.getEtChat());
        emoticonsKeyboard.setAdapter(EmoticonKeyboardHelper.getPageSetAdapter(this, new sj.keyboard.interfaces.EmoticonClickListener() {
            @Override
            public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
                EmoticonsEditText input = emoticonsKeyboard.getEtChat();
                // For the delete button a KEYCODE_DEL key-down is sent to the input; otherwise the
                // entity's content is inserted at the cursor. A null entity without the delete
                // flag is ignored.
                if (isDelBtn) {
                    input.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                } else if (o != null) {
                    input.getText().insert(input.getSelectionStart(), ((sj.keyboard.data.EmoticonEntity) o).getContent());
                }
            }
        }));
    }

    private void initListeners() {
        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenshotDialog();
            }
        });
        emoticonsKeyboard.getVoiceBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showScreenshotDialog();
            }
        });
        emoticonsKeyboard.getCameraBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                checkCameraPermission();
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                emoticonsKeyboard.closeSoftKeyboardAndPanel();
                // Returning false lets the list still receive the touch and scroll after the
                // keyboard closes.
                return false;
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll closes the keyboard; flings and the idle state do
                // nothing.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        emoticonsKeyboard.closeSoftKeyboardAndPanel();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });
        changeRoleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pre-increments and wraps: with two roles the index goes 0, 1, 0, so each tap
                // moves to the next sender in roles.
                currentRoleIndex = ++currentRoleIndex % roles.size();
                ChatUser newChatUser = ChatDao.getInstance(MessengerChatActivity.this).getUser(roles.get(currentRoleIndex).getId());
                Toast.makeText(MessengerChatActivity.this, "角色切换为" + newChatUser.getUserName(), Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emoticonsKeyboard.addOnFuncKeyBoardListener(this);
        emoticonsKeyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        emoticonsKeyboard.setOnMaxParentHeightChangeListener(this);
        emoticonsKeyboard.getMoreBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds a type 2 message with empty content and a hidden head. It skips the run
                // merge and the footer check that text, like and photo posts do.
                ChatUser newChatUser = ChatDao.getInstance(MessengerChatActivity.this).getUser(roles.get(currentRoleIndex).getId());
                ChatMessage chatMessage = new ChatMessage(2, newChatUser, "", TimeUtils.getCurrentTime());
                chatMessage.setHeadVisible(false);
                messages.add(chatMessage);
                chatAdapter.setMessages(messages);
                scrollToBottom();
            }
        });

        emoticonsKeyboard.getGalleryBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });
        emoticonsKeyboard.getLikeBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer is attached only while the adapter is empty, so later posts do not
                // add it again.
                if (chatAdapter.isEmpty()) {//listview添加footer
                    listView.addFooterView(footerView, null, false);
                }

                ChatUser newChatUser = ChatDao.getInstance(MessengerChatActivity.this).getUser(roles.get(currentRoleIndex).getId());
                // A like is a picture message whose content is a drawable resource id as text,
                // marked with pic type 0; photo posts use pic type 1 with a file path.
                ChatMessage chatMessage = new ChatMessage(1, newChatUser, String.valueOf(R.drawable.ms_ic_like), TimeUtils.getCurrentTime());
                chatMessage.setPicType(0);
                messages.add(chatMessage);
                chatAdapter.setMessages(messages);
                scrollToBottom();
            }
        });
        emoticonsKeyboard.getIvSend().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = emoticonsKeyboard.getEtChat().getText().toString();
                // Empty input is ignored, but whitespace-only text still becomes a message because
                // only emptiness is checked.
                if (!TextUtils.isEmpty(msg)) {
                    if (chatAdapter.isEmpty()) {//listview添加footer
                        listView.addFooterView(footerView, null, false);
                    }
                    ChatUser newChatUser = ChatDao.getInstance(MessengerChatActivity.this).getUser(roles.get(currentRoleIndex).getId());
                    ChatMessage chatMessage = new ChatMessage(0, newChatUser, msg, TimeUtils.getCurrentTime());
                    // When the previous message is a text or picture from the same sender, the new
                    // one takes background type 3 and the head, and the previous one loses its
                    // head. The previous one becomes 1 if its type was 0 and 2 otherwise. Starting
                    // from a first message of type 0, three texts from one sender end as 1, 2, 3.
                    // The new message also hides the sender's name.
                    if (!messages.isEmpty()) {
                        ChatMessage lastMsg = messages.get(messages.size() - 1);
                        ChatUser lastMsgUser = lastMsg.getUser();
                        if (lastMsgUser.getId() == newChatUser.getId()) {
                            if (lastMsg.getMessageType() == 0 || lastMsg.getMessageType() == 1) {
                                if (lastMsg.getMsgBgType() == 0) {//上一个重点背景
                                    chatMessage.setMsgBgType(3);
                                    lastMsg.setMsgBgType(1);
                                } else {
                                    chatMessage.setMsgBgType(3);
                                    lastMsg.setMsgBgType(2);
                                }
                                chatMessage.setHeadVisible(true);
                                lastMsg.setHeadVisible(false);
                                //不显示昵称
                                chatMessage.setUserVisible(false);
                            }
                        }
                    }
                    messages.add(chatMessage);
                    chatAdapter.setMessages(messages);
                    scrollToBottom();
                    // The input is cleared only after the message has been added.
                    emoticonsKeyboard.getEtChat().setText("");

                    // The footer avatar shows the head of the latest text or photo sender; a null
                    // head path leaves it unchanged.
                    String filePath = newChatUser.getHeadPath();
                    if (filePath != null) {
                        ImageLoader.loadImage(MessengerChatActivity.this, newChatUser.getHeadType(), filePath, smallAvatar);
                    }
                }
            }
        });
    }

    /**
     * Closes the keyboard and panel first, then offers either the current screen or the whole
     * conversation as an image. Choice 1 passes the list, the chat background colour, a screenshot
     * of the screen and the top bar view to saveAllChats. Any other index falls back to saving the
     * current screen.
     */
    private void showScreenshotDialog() {
        emoticonsKeyboard.closeSoftKeyboardAndPanel();
        AlertDialog.Builder builder =new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("生成图片");
        final String[] items = { "仅截取当前屏幕", "截取所有聊天信息"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch(which){
                    case 0:
                        ImageUtils.saveCurrentScreen(MessengerChatActivity.this);
                        break;
                    case 1:
                        ImageUtils.saveAllChats(MessengerChatActivity.this, listView,
                                getResources().getColor(R.color.ms_chat_bg_color), ImageUtils.getScreenshotBitmap(MessengerChatActivity.this),
                                findViewById(R.id.top_layout));
                        break;
                    default:
                        ImageUtils.saveCurrentScreen(MessengerChatActivity.this);
                        break;
                }
            }
        });
        AlertDialog alert =builder.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    @Override
    protected void checkCameraPermission() {
        // Below Android 6.0 the camera permission is granted at install time, so the camera opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestCameraPermission();
        } else {
            onCameraPermissionGranted();
        }
    }

    /**
     * Requests the permission with code 102 when it is missing, and opens the camera at once when
     * it is already granted.
     */
    private void requestCameraPermission() {
        //检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
            != PackageManager.PERMISSION_GRANTED) {
            //申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                102);
        } else {
            onCameraPermissionGranted();
        }
    }

    /**
     * Does nothing when no app can handle the capture intent. Otherwise it creates the photos
     * directory under external storage if needed and names a new jpg file there. It records that
     * file's absolute path in photoPath and starts the camera with request code 104, with the file
     * as EXTRA_OUTPUT.
     */
    @Override
    protected void onCameraPermissionGranted() {
        Intent takePhotoIntent = new Intent();
        takePhotoIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        takePhotoIntent.addCategory(Intent.CATEGORY_DEFAULT);

        //指定开启系统相机的Activity
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            File path = new File(Environment.getExternalStorageDirectory(), "photos");
            if (!path.exists()) {
                path.mkdir();
            }
            File photoFile = new File(path, FileNameUtil.createFileName("jpg"));

            Uri fileUri;
            // From Android 7.0 a file URI handed to another app throws FileUriExposedException, so
            // a FileProvider content URI is used; older versions take the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(this, "com.dorvibex.app.chatpictureeditor.cn.provider", photoFile);
            } else {
                fileUri = Uri.fromFile(photoFile);
            }
            // Set before startActivityForResult, since both the saved state and the 104 result
            // depend on it.
            photoPath = photoFile.getAbsolutePath();
            //将拍摄的照片保存到指定URI
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(takePhotoIntent, 104);
        }
    }

    /**
     * Posts the jump to the list's message queue, so it runs after the code that appended the
     * message has returned.
     */
    private void scrollToBottom() {
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getBottom());
            }

        });
    }

    /**
     * Called when the keyboard's maximum parent height changes; it keeps the newest message in
     * view.
     */
    @Override
    public void onHeightChanged(int height) {
        scrollToBottom();
    }

    /**
     * Nothing needs to happen when the function panel closes.
     */
    @Override
    public void onFuncClose() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        //隐藏键盘
        emoticonsKeyboard.closeSoftKeyboardAndPanel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Both request codes build a picture message with pic
        // type 1 and share visible, apply the same run merge as text posts and refresh the footer
        // avatar.
        if (resultCode == RESULT_OK) {
            ChatMessage chatMessage;
            ChatMessage lastMsg;
            ChatUser lastMsgUser;
            // 返回结果之后，判断请求码是否是早前给定的请求码，也就是判断当前返回结果是否是之前约定的结果
            if (requestCode == 104) {
                // Uses the path stored by onCameraPermissionGranted, not data from the result intent.
                String imagePath = photoPath;
                // The photo is posted as the current role, like text messages.
                ChatUser newChatUser = ChatDao.getInstance(this).getUser(roles.get(currentRoleIndex).getId());
                chatMessage = new ChatMessage(1, newChatUser, imagePath, TimeUtils.getCurrentTime());
                chatMessage.setPicType(1);
                chatMessage.setShareVisible(true);
                if (chatAdapter.isEmpty()) {//listview添加footer
                    listView.addFooterView(footerView, null, false);
                }
                if (!messages.isEmpty()) {
                    lastMsg = messages.get(messages.size() - 1);
                    lastMsgUser = lastMsg.getUser();
                    if (lastMsgUser.getId() == newChatUser.getId()) {
                        if (lastMsg.getMessageType() == 0 || lastMsg.getMessageType() == 1) {
                            if (lastMsg.getMsgBgType() == 0) {//上一个重点背景
                                chatMessage.setMsgBgType(3);
                                lastMsg.setMsgBgType(1);
                            } else {
                                chatMessage.setMsgBgType(3);
                                lastMsg.setMsgBgType(2);
                            }
                            chatMessage.setHeadVisible(true);
                            lastMsg.setHeadVisible(false);
                            //不显示昵称
                            chatMessage.setUserVisible(false);
                        }
                    }
                }
                messages.add(chatMessage);
                chatAdapter.setMessages(messages);
                scrollToBottom();

                String filePath = newChatUser.getHeadPath();
                if (filePath != null) {
                    ImageLoader.loadImage(this, newChatUser.getHeadType(), filePath, smallAvatar);
                }
            }
            if (requestCode == 103) {
                // 要用一个uri或是说path来保存得到的图片数据
                Uri uri = data.getData();
                if (uri != null) {
                    //第二个参数是你想要select出来的column名称。我们想要的本地文件的路径，自然是选前全部FILE_PATH咯
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    // A null cursor leaves the conversation unchanged.
                    Cursor cursor = getContentResolver().query(uri, filePathColumns, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                        String imagePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        // An empty cursor, a missing column or a null path add no message either.
                        if (imagePath == null) {
                            // Leaves onActivityResult; no further branch follows this one.
                            return;
                        }

                        // From here the steps repeat the camera branch, with the gallery path as
                        // the content.
                        ChatUser newChatUser = ChatDao.getInstance(this).getUser(roles.get(currentRoleIndex).getId());
                        chatMessage = new ChatMessage(1, newChatUser, imagePath, TimeUtils.getCurrentTime());
                        chatMessage.setPicType(1);
                        chatMessage.setShareVisible(true);
                        if (chatAdapter.isEmpty()) {//listview添加footer
                            listView.addFooterView(footerView, null, false);
                        }
                        if (!messages.isEmpty()) {
                            lastMsg = messages.get(messages.size() - 1);
                            lastMsgUser = lastMsg.getUser();
                            if (lastMsgUser.getId() == newChatUser.getId()) {
                                if (lastMsg.getMessageType() == 0 || lastMsg.getMessageType() == 1) {
                                    if (lastMsg.getMsgBgType() == 0) {//上一个重点背景
                                        chatMessage.setMsgBgType(3);
                                        lastMsg.setMsgBgType(1);
                                    } else {
                                        chatMessage.setMsgBgType(3);
                                        lastMsg.setMsgBgType(2);
                                    }
                                    chatMessage.setHeadVisible(true);
                                    lastMsg.setHeadVisible(false);
                                    //不显示昵称
                                    chatMessage.setUserVisible(false);
                                }
                            }
                        }
                        messages.add(chatMessage);
                        chatAdapter.setMessages(messages);
                        scrollToBottom();

                        String filePath = newChatUser.getHeadPath();
                        if (filePath != null) {
                            ImageLoader.loadImage(this, newChatUser.getHeadType(), filePath, smallAvatar);
                        }
                    }
                }
            }
        }
    }
}
