/* A small replacement of the emoticon keyboard library (sj.keyboard), written from this project's calls: the base of both chat keyboards.
 * Built in code: the one XML child (the chat list) fills the space above an input bar (emoticon button, EmoticonsEditText)
 * and an emoticon panel that pages through the page sets given to setAdapter. */
package sj.keyboard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class BaseEmoticonsKeyBoard extends LinearLayout {

    /** Told the layout's new height when the height its parent gives it changes (e.g. the soft keyboard opens). */
    public interface OnMaxParentHeightChangeListener {
        void onHeightChanged(int height);
    }

    protected final LinearLayout inputRow;
    private final EmoticonsEditText etChat;
    private final FuncLayout funcLayout;
    private final ViewPager viewPager;
    private final ArrayList<FuncLayout.OnFuncKeyBoardListener> funcListeners = new ArrayList<>();
    private OnMaxParentHeightChangeListener maxParentHeightListener;

    public BaseEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public BaseEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Takes the focus that requestFocus() moves off the input.
        setFocusableInTouchMode(true);

        inputRow = new LinearLayout(context);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);
        inputRow.setBackgroundColor(0xFFEEEEEE);
        addButton(inputRow, "Emoji").setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (funcLayout.getVisibility() == VISIBLE) {
                    closePanel();
                } else {
                    openPanel();
                }
            }
        });
        etChat = new EmoticonsEditText(context);
        inputRow.addView(etChat, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(inputRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        funcLayout = new FuncLayout(context);
        funcLayout.setBackgroundColor(0xFFFAFAFA);
        funcLayout.setVisibility(GONE);
        viewPager = new ViewPager(context);
        funcLayout.addView(viewPager);
        addView(funcLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (220 * getResources().getDisplayMetrics().density)));
    }

    /** Moves the one XML child (the chat list) above the input bar, filling the rest. */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View content = getChildAt(getChildCount() - 1);
        removeView(content);
        addView(content, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Adds a small button with a word on it at the end of the row. */
    protected Button addButton(LinearLayout row, String word) {
        Button button = new Button(getContext());
        button.setText(word);
        button.setAllCaps(false);
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, 0, padding, 0);
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    public EmoticonsEditText getEtChat() {
        return etChat;
    }

    public void setAdapter(sj.keyboard.adapter.PageSetAdapter pageSetAdapter) {
        viewPager.setAdapter(pageSetAdapter);
    }

    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener listener) {
        funcListeners.add(listener);
    }

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        maxParentHeightListener = listener;
    }

    /** Closes the soft keyboard and the emoticon panel. */
    public void closeSoftKeyboardAndPanel() {
        sj.keyboard.utils.EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        if (funcLayout.getVisibility() == VISIBLE) {
            closePanel();
        }
    }

    private void openPanel() {
        sj.keyboard.utils.EmoticonsKeyboardUtils.closeSoftKeyboard(etChat);
        funcLayout.setVisibility(VISIBLE);
        for (FuncLayout.OnFuncKeyBoardListener listener : funcListeners) {
            listener.onHeightChanged(funcLayout.getLayoutParams().height);
        }
    }

    private void closePanel() {
        funcLayout.setVisibility(GONE);
        for (FuncLayout.OnFuncKeyBoardListener listener : funcListeners) {
            listener.onFuncClose();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh != 0 && h != oldh && maxParentHeightListener != null) {
            maxParentHeightListener.onHeightChanged(h);
        }
    }
}
