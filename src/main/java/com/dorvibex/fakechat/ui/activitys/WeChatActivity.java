/*
 * Runs a screen for composing a mock chat: the user picks which participant speaks, adds text,
 * emoticon, gallery-picture and time-label messages, then renders the conversation to a bitmap.
 * onCreate loads the participants from ChatDao using intent extras, builds the ListView with
 * MessageAdapter and wires the emoticon keyboard. Every add, edit or delete changes the shared
 * messages list and is then pushed through messageAdapter.setMessages. currentRoleIndex chooses
 * the sender from chatUsers for each new message. The save action captures the list with
 * ImageUtils and passes the bitmap to ScreenshotPreviewFragment, which is kept for the permission
 * callback, activity results and teardown.
 */
package com.dorvibex.fakechat.ui.activitys;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.database.ChatDao;
import com.dorvibex.fakechat.model.ChatMessage;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.adapter.MessageAdapter;
import com.dorvibex.fakechat.ui.fragments.ChatRolesFragmentDialog;
import com.dorvibex.fakechat.ui.fragments.ScreenshotPreviewFragment;
import com.dorvibex.fakechat.ui.views.CustomAlertDialog;
import com.dorvibex.fakechat.ui.views.EditTextDialog;
import com.dorvibex.fakechat.util.EmoticonKeyboardHelper;
import com.dorvibex.fakechat.util.ImageUtils;
import com.dorvibex.fakechat.util.TimeUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import sj.keyboard.XhsEmoticonsKeyBoard;
import sj.keyboard.widget.EmoticonsEditText;
import sj.keyboard.widget.FuncLayout;

/**
 * Receives the keyboard's function-panel close callback and its maximum-parent-height callback,
 * alongside the BaseActivity hooks onSavePermissionGranted and onUsersChanged.
 */
public class WeChatActivity extends BaseActivity implements FuncLayout.OnFuncKeyBoardListener, sj.keyboard.widget.BaseEmoticonsKeyBoard.OnMaxParentHeightChangeListener {

    /**
     * userId and groupId come from intent extras and default to -1. A chatMode of 0 means a
     * one-to-one chat, and any other value means a group chat.
     */
    private int userId, groupId, chatMode;
    private ListView listView;
    private MessageAdapter messageAdapter;
    /**
     * The same list instance is handed to MessageAdapter, so each change here is followed by
     * setMessages to refresh the rows.
     */
    private List<ChatMessage> messages;

    private XhsEmoticonsKeyBoard keyboard;
    private ImageView menuIcon;
    /**
     * Mirrors menuLayout's visibility. Every place that flips it also sets the matching icon.
     */
    private boolean menuExpanded;
    private LinearLayout menuLayout;

    /**
     * Possible speakers. In one-to-one mode the list is [self, other], so index 0 is the self
     * user. In group mode it holds the group's members in the order ChatDao returns them.
     */
    public List<ChatUser> chatUsers;
    /**
     * Index into chatUsers of the sender for new messages. It starts at 0 and is advanced modulo
     * chatUsers.size().
     */
    public int currentRoleIndex;
    /**
     * Index of the message whose user onUsersChanged reloads.
     */
    private int pendingPosition;
    /**
     * The most recent message menu, kept so its Edit and Delete handlers can dismiss it.
     */
    private AlertDialog messageMenuDialog;

    public RelativeLayout topLayout0;
    public RelativeLayout topLayout1;
    /**
     * Set only when a capture produced a bitmap. onSavePermissionGranted, onActivityResult and
     * onDestroy use it.
     */
    public ScreenshotPreviewFragment screenshotFragment;
    public com.dorvibex.fakechat.ui.views.StatusBarHelper statusBarHelper;

    int screenshotMode; //0:current screenshot   1:All


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The chat starts afresh on every create, so none of its dialogs is restored from the saved
        // state: a restored copy would lack this activity and its screenshot.
        super.onCreate(null);

        // The layout must be set before initViews, because findViewById returns null without it.
        setContentView(R.layout.activity_we_chat);

        // initViews must run first, since setupData uses listView, menuIcon and keyboard.
        initViews();

        setupData();
    }

    private void initViews() {
        listView = findViewById(R.id.listview);
        menuIcon = findViewById(R.id.iv_menu);
        keyboard = findViewById(R.id.ek_bar);
        menuLayout = findViewById(R.id.menu_layout);
        topLayout0 = findViewById(R.id.top_layout_0);
        topLayout1 = findViewById(R.id.top_layout_1);

    }

    private void setupData() {

        // The user id is used only in one-to-one mode, the group id only in group mode.
        userId = getIntent().getIntExtra("intent_user_id", -1);
        groupId = getIntent().getIntExtra("intent_group_id", -1);
        chatMode = getIntent().getIntExtra("intent_chat_mode", 0);

        chatUsers = new ArrayList<>();
        messages = new ArrayList<>();

        TextView title = findViewById(R.id.tv_title);
        TextView title2 = findViewById(R.id.tv_title2);

        // The self user joins the participant list only in one-to-one mode. In group mode the
        // group's own user ids decide who can speak.
        ChatUser my = ChatDao.getInstance(this).getSelfUser();

        if (chatMode == 0) {
            // Both titles get the other user's name. The self user is never shown as the title.
            ChatUser user = ChatDao.getInstance(this).getUser(userId);
            chatUsers.add(my);
            chatUsers.add(user);
            title.setText(user.getUserName());
            title2.setText(user.getUserName());
        } else {
            ChatGroup group = ChatDao.getInstance(this).getGroup(groupId);
            // The group icon is set here because the collapse handlers restore this icon in group
            // mode.
            chatUsers.addAll(ChatDao.getInstance(this).getUsersByIds(group.getUserIds()));
            title.setText(group.getName());
            title2.setText(group.getName());
            menuIcon.setImageResource(R.drawable.wx_nav_users);
        }

        // The adapter gets chatMode so it can lay out rows for one-to-one or group chats.
        messageAdapter = new MessageAdapter(this, messages, chatMode);
        View footerView = LayoutInflater.from(this).inflate(R.layout.wx_message_list_footer, null);
        // The footer is passed as not selectable and is added before setAdapter, the order older
        // ListView versions require.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(messageAdapter);

        // Runs after the adapter exists, because the keyboard listeners call scrollToBottom on
        // listView.
        setupKeyboard();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsed, the icon shows the single-user or group image for the mode. Expanded,
                // it shows ic_hide. The save button and onHeightChanged() set the same states by hand, so keep
                // them matching.
                if (menuExpanded) {
                    menuExpanded = false;
                    menuLayout.setVisibility(View.GONE);

                    if (chatMode == 0)
                        menuIcon.setImageResource(R.drawable.wx_nav_user);
                    else
                        menuIcon.setImageResource(R.drawable.wx_nav_users);
                } else {
                    menuExpanded = true;
                    menuLayout.setVisibility(View.VISIBLE);
                    menuIcon.setImageResource(R.drawable.ic_hide);
                }
            }
        });

        findViewById(R.id.iv_change_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the role picker opens, so it does not stay over
                // the dialog.
                sj.keyboard.utils.EmoticonsKeyboardUtils.closeSoftKeyboard(keyboard.getEtChat());
                ChatRolesFragmentDialog fragmentDialog = ChatRolesFragmentDialog.newInstance(WeChatActivity.this);
                fragmentDialog.show(getSupportFragmentManager(), "ChatRolesFragmentDialog");
            }
        });

        findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no messages there is nothing to capture, so the tap does nothing. Otherwise
                // the menu is collapsed exactly as the icon handler does before the choice dialog
                // opens.
                if (!messages.isEmpty()) {
                    menuExpanded = false;
                    menuLayout.setVisibility(View.GONE);

                    if (chatMode == 0)
                        menuIcon.setImageResource(R.drawable.wx_nav_user);
                    else
                        menuIcon.setImageResource(R.drawable.wx_nav_users);

                    showScreenshotDialog();
                }
            }
        });

        findViewById(R.id.iv_add_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list closes the keyboard and panel. Returning false leaves the
                // event to the list, so scrolling and row clicks still work.
                keyboard.closeSoftKeyboardAndPanel();
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a finger-driven scroll calls keyboard.closeSoftKeyboardAndPanel(). Fling and idle states do
                    // nothing.
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        keyboard.closeSoftKeyboardAndPanel();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        messageAdapter.setOnMessageItemClickListener(new MessageAdapter.OnMessageItemClickListener() {
            @Override
            public void onAvatarClick(int position) {
                // Both avatar and content taps open the same Edit/Delete menu for that row.
                showMessageMenu(position);
            }

            @Override
            public void onContentClick(int position) {
                showMessageMenu(position);
            }

            @Override
            public void onContentLongClick(int position) {
                ChatMessage message = messages.get(position);
                // Only type 0 messages (text) are copied. Picture and time messages ignore the
                // long press.
                if (message.getMessageType() == 0) {
                    ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Message", message.getContent());

                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(WeChatActivity.this, R.string.note_copy_to_clipboard, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void setupKeyboard() {
        // The edit text is prepared first, and then the emoticon pages are attached with
        // emoticonActionListener as their click target.
        EmoticonKeyboardHelper.setupEditText(keyboard.getEtChat());
        keyboard.setAdapter(EmoticonKeyboardHelper.getPageSetAdapter(this, emoticonActionListener));
        keyboard.addOnFuncKeyBoardListener(this);
        // When the input box grows or shrinks, for example when wrapping to a second line, the
        // list is scrolled so the last message stays visible.
        keyboard.getEtChat().setOnSizeChangedListener(new EmoticonsEditText.OnSizeChangedListener() {
            @Override
            public void onSizeChanged(int w, int h, int oldw, int oldh) {
                scrollToBottom();
            }
        });
        keyboard.getMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls openImagePicker, whose result is handled in onActivityResult under request
                // code 103.
                openImagePicker();
            }
        });

        keyboard.getBtnSave().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the button's name, this rotates the speaker. With two users, index 0
                // becomes 1 and then wraps back to 0. chatUsers must be non-empty, or the modulo
                // divides by zero. The name in the toast is read fresh from ChatDao.
                currentRoleIndex = (currentRoleIndex + 1) % chatUsers.size();
                ChatUser user = ChatDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
                Toast.makeText(WeChatActivity.this, getString(R.string.role_change_to, user.getUserName()), Toast.LENGTH_SHORT).show();
            }
        });

        keyboard.setOnMaxParentHeightChangeListener(this);
        keyboard.getBtnSend().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendMessage ignores empty text and clears the box itself, so the extra clear
                // here only matters when nothing was sent.
                sendMessage(keyboard.getEtChat().getText().toString());
                keyboard.getEtChat().setText("");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A non-empty conversation would be lost on exit, so the user is asked first. An empty one
        // simply closes.
        if (!messages.isEmpty()) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(android.R.string.dialog_alert_title);
        dialog.setMessage(R.string.sure_exit_app);
        // The positive slot holds Cancel and does nothing, while the negative slot holds Exit and
        // finishes the activity.
        dialog.setPositiveButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton(R.string.dialog_btn_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }


    private void showScreenshotDialog() {
        // Closes the keyboard and panel before capturing, so neither is on screen when the capture
        // is taken.
        keyboard.closeSoftKeyboardAndPanel();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(R.string.picture_creator);
        CharSequence[] items = {getString(R.string.picture_creator_current_screen_shot), getString(R.string.picture_creator_shot_all_message)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bitmap bitmap = null;
                dialog.dismiss();
                // Item 0 captures the visible part of the list, and item 1 captures every message
                // painted on the chat background color. Any other index is treated like item 0.
                // The chosen mode is recorded for the preview fragment.
                switch (which) {
                    case 1:
                        screenshotMode = 1;
                        bitmap = ImageUtils.captureListView(WeChatActivity.this, listView, ContextCompat.getColor(WeChatActivity.this, R.color.wx_chat_bg_color), findViewById(R.id.top_layout));
                        break;
                    case 0:
                        bitmap = ImageUtils.captureListView(listView, findViewById(R.id.top_layout));
                        screenshotMode = 0;
                        break;
                    default:
                        bitmap = ImageUtils.captureListView(listView, findViewById(R.id.top_layout));
                        screenshotMode = 0;
                }

                // If the capture returns null, no preview opens and screenshotFragment keeps its
                // previous value.
                if (bitmap != null) {
                    screenshotFragment = ScreenshotPreviewFragment.newInstance(WeChatActivity.this, bitmap, ContextCompat.getColor(WeChatActivity.this, R.color.wx_chat_bg_color), screenshotMode);
                    screenshotFragment.show(getSupportFragmentManager(), "ScreenshotPreviewFragment");
                }
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Returns the header view that is passed to every list capture.
     */
    public View getTopLayout() {
        return findViewById(R.id.top_layout);
    }

    @Override
    public void onSavePermissionGranted() {
        // Forwards the granted save permission to the preview, so it can finish the save it was
        // waiting on. screenshotFragment must already be set by a capture.
        screenshotFragment.performPendingAction();
    }


    private void showTimePicker() {
        // The picker opens at the current hour and minute in 24-hour mode.
        Calendar now = Calendar.getInstance();

        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                        // Pads each field to two digits. For example, hour 9 and minute 5 give
                        // "09:05". Seconds are dropped.
                        String h = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
                        String m = minute < 10 ? "0" + minute : "" + minute;
                        String time = h + ":" + m;
                        // The sender is looked up again by id through ChatDao rather than taken
                        // straight from chatUsers.
                        ChatUser user = ChatDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
                        // A type 2 message is a time label. It has empty content and carries the
                        // picked time as its timestamp instead of the current time.
                        ChatMessage message = new ChatMessage(2, user, "",time);
                        messages.add(message);
                        messageAdapter.setMessages(messages);
                        scrollToBottom();
                    }
                }, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true
        );

        tpd.setVersion(TimePickerDialog.Version.VERSION_2);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.wx_colorAccent));
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        // Uses the platform getFragmentManager, unlike the support manager used for the other
        // dialogs, which matches the picker library's DialogFragment.
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    private void sendMessage(String msg) {
        // Empty text is ignored. Non-empty text becomes a type 0 message from the current speaker,
        // stamped with TimeUtils.getCurrentTime.
        if (!TextUtils.isEmpty(msg)) {

            ChatUser user = ChatDao.getInstance(this).getUser(chatUsers.get(currentRoleIndex).getId());

            ChatMessage message = new ChatMessage(0, user, msg, TimeUtils.getCurrentTime());
            messages.add(message);
            messageAdapter.setMessages(messages);
            scrollToBottom();

            keyboard.getEtChat().setText("");
        }
    }

    private void scrollToBottom() {
        // The layout is requested first and the selection is posted, so it runs after the list has
        // taken in the newly added rows.
        listView.requestLayout();
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.setSelection(listView.getBottom());
            }
        });
    }

    @Override
    public void onHeightChanged(int height) {
        // When the keyboard's maximum parent height changes, the list is scrolled to the end, the
        // menu is shown in its expanded state, and the input cursor is made visible again.
        scrollToBottom();
        menuExpanded = true;
        menuLayout.setVisibility(View.VISIBLE);
        menuIcon.setImageResource(R.drawable.ic_hide);

        keyboard.getEtChat().setCursorVisible(true);
    }

    @Override
    public void onFuncClose() {
        // Moving focus to the keyboard container lets the edit text lose focus. Hiding the cursor
        // matches that, and onHeightChanged turns it back on.
        keyboard.requestFocus();
        keyboard.getEtChat().clearFocus();
        keyboard.getEtChat().setCursorVisible(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the keyboard and panel whenever the activity leaves the foreground, so they are
        // not left open on return.
        keyboard.closeSoftKeyboardAndPanel();
    }

    @Override
    protected void onDestroy() {
        // Dismissed while the fragment is still attached, and the state may be saved by now.
        if (screenshotFragment != null)
            screenshotFragment.dismissAllowingStateLoss();
        super.onDestroy();
    }

    /**
     * Created as the activity is constructed, so it already exists when setupKeyboard passes it to
     * the page adapter. It reads keyboard only when a click arrives.
     */
    sj.keyboard.interfaces.EmoticonClickListener emoticonActionListener = new sj.keyboard.interfaces.EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                // Sends a delete key press to the edit text, which removes the character before
                // the cursor the same way the soft keyboard's backspace does.
                keyboard.getEtChat().onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else if (o == null) {
                //do nothing
            } else {
                // Left-side emoticons are text. An emoji bean or an emoticon entity supplies a
                // string, and empty results are skipped.
                if (actionType == ChatResources.sideLeft) {
                    String content = null;
                    if (o instanceof com.sj.emoji.EmojiBean) {
                        content = ((com.sj.emoji.EmojiBean) o).emoji;
                    } else if (o instanceof sj.keyboard.data.EmoticonEntity) {
                        content = ((sj.keyboard.data.EmoticonEntity) o).getContent();
                    }
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    int index = keyboard.getEtChat().getSelectionStart();
                    Editable editable = keyboard.getEtChat().getText();
                    // The string is inserted at the selection start. When a range is selected, it
                    // is inserted before the range and the selected text is not replaced.
                    editable.insert(index, content);
                } else if (actionType == ChatResources.sideRight) {
                    // Right-side entries are sent straight away as a type 1 picture message whose
                    // content is the entity's icon URI, rather than going into the input box.
                    if (o instanceof sj.keyboard.data.EmoticonEntity) {
                        String uri = ((sj.keyboard.data.EmoticonEntity) o).getIconUri();
                        ChatUser user = ChatDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
                        ChatMessage message = new ChatMessage(1, user, uri, TimeUtils.getCurrentTime());
                        // Picture type 2 marks an emoticon URI. Gallery pictures added in
                        // onActivityResult use type 1 with a file path instead.
                        message.setPicType(2);
                        messages.add(message);
                        messageAdapter.setMessages(messages);
                        scrollToBottom();

                    }
                }

            }
        }
    };

    private void showMessageMenu(final int position) {
        // The message is captured when the menu opens, so Edit changes that object even if the
        // list changes in the meantime.
        final ChatMessage message = messages.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.menu_list_dialog, null);
        TextView edit = dialogView.findViewById(R.id.tv_edit);
        // Editing is offered only for text messages (type 0). Picture and time messages can only
        // be deleted.
        if (message.getMessageType() != 0)
            edit.setVisibility(View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditTextDialog editDialog = new EditTextDialog(WeChatActivity.this);
                editDialog.show();
                editDialog.setInputText(message.getContent());
                editDialog.setConfirmListener(new EditTextDialog.OnEditConfirmListener() {
                    @Override
                    public void onConfirm(String value) {
                        // Changes the content in place on the existing object, then refreshes the
                        // adapter. The message keeps its list position.
                        message.setContent(value);
                        messageAdapter.setMessages(messages);
                    }
                });

                if (messageMenuDialog != null)
                    messageMenuDialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion uses the position captured when the menu opened. The menu closes
                // immediately, while the confirmation decides whether the message is removed.
                confirmDelete(position);
                if (messageMenuDialog != null)
                    messageMenuDialog.dismiss();
            }
        });

        TextView chat = dialogView.findViewById(R.id.tv_chat);
        // The menu layout's chat entry is always hidden on this screen.
        chat.setVisibility(View.GONE);

        builder.setView(dialogView);
        // Stored so that the Edit and Delete handlers, which run later, can close this dialog.
        messageMenuDialog = builder.create();
        messageMenuDialog.setCanceledOnTouchOutside(true);
        messageMenuDialog.show();
    }


    private void confirmDelete(final int position) {
        CustomAlertDialog dialog = new CustomAlertDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // remove(int) removes by index, so the position must still point to the same
                // message when OK is pressed.
                messages.remove(position);
                messageAdapter.setMessages(messages);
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
    public void onUsersChanged() {
        super.onUsersChanged();
        ChatMessage message = messages.get(pendingPosition);
        ChatUser user = ChatDao.getInstance(this).getUser(message.getUser().getId());
        message.setUser(user);
        messageAdapter.setMessages(messages);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 103, the image picker, is handled here. Every
        // other result only reaches the superclass.
        if (resultCode == RESULT_OK && requestCode == 103) {
            Uri uri = data.getData();
            String path;
            if (uri != null) {
                // Asks the content resolver for the picked image's file path through the media
                // store DATA column.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // A null path is produced when the cursor has no rows or lacks the column. The
                    // cursor is closed before the path is checked.
                    path = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    // If there is no path (empty cursor, missing column) or it is missing on disk,
                    // a toast is shown and no message is added.
                    if (path == null || !new File(path).exists()) {
                        Log.e("WeChatActivity", "图片不存在");
                        Toast.makeText(this, "No such file or directory!", Toast.LENGTH_SHORT).show();
                    } else {
                        ChatUser user = ChatDao.getInstance(WeChatActivity.this).getUser(chatUsers.get(currentRoleIndex).getId());
                        // A found file becomes a type 1 picture message with picture type 1,
                        // holding the absolute path and the current time.
                        ChatMessage message = new ChatMessage(1, user, path, TimeUtils.getCurrentTime());
                        message.setPicType(1);
                        messages.add(message);
                        messageAdapter.setMessages(messages);
                        scrollToBottom();
                    }
                    // After any picked image, whether added or rejected, an open screenshot
                    // preview is dismissed. This is skipped when the query returned no cursor.
                    if (screenshotFragment != null)
                        screenshotFragment.dismiss();
                }
            } else {
                // A result with no URI only writes an error log. No message is added and no toast
                // is shown.
                Log.e("WeChatActivity", "无法获取图片");
            }
        }
    }
}
