/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the chat keyboard of WeChatActivity. */
package sj.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class XhsEmoticonsKeyBoard extends sj.keyboard.widget.BaseEmoticonsKeyBoard {

    private final Button btnSave;
    private final Button moreBtn;
    private final Button btnSend;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Words tell what the chat screen does with each button.
        btnSave = addButton(inputRow, "Role");
        moreBtn = addButton(inputRow, "Photo");
        btnSend = addButton(inputRow, "Send");
    }

    public View getBtnSave() {
        return btnSave;
    }

    public View getMoreBtn() {
        return moreBtn;
    }

    public Button getBtnSend() {
        return btnSend;
    }
}
