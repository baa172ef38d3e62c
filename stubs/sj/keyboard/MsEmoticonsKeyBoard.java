/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the chat keyboard of MessengerChatActivity,
 * with a row of tool buttons above the input bar. */
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MsEmoticonsKeyBoard extends sj.keyboard.widget.BaseEmoticonsKeyBoard {

    private final Button cameraBtn;
    private final Button galleryBtn;
    private final Button voiceBtn;
    private final Button moreBtn;
    private final Button likeBtn;
    private final Button ivSend;

    public MsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public MsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout toolRow = new LinearLayout(context);
        toolRow.setBackgroundColor(0xFFEEEEEE);
        addView(toolRow, indexOfChild(inputRow), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Words tell what the chat screen does with each button.
        cameraBtn = addButton(toolRow, "Camera");
        galleryBtn = addButton(toolRow, "Gallery");
        voiceBtn = addButton(toolRow, "Shot");
        moreBtn = addButton(toolRow, "Time");
        likeBtn = addButton(inputRow, "Like");
        ivSend = addButton(inputRow, "Send");
    }

    public View getCameraBtn() {
        return cameraBtn;
    }

    public View getGalleryBtn() {
        return galleryBtn;
    }

    public View getVoiceBtn() {
        return voiceBtn;
    }

    public View getMoreBtn() {
        return moreBtn;
    }

    public View getLikeBtn() {
        return likeBtn;
    }

    public View getIvSend() {
        return ivSend;
    }
}
