/*
 * Renders a chat transcript in a ListView, using the sent-row layout for the role -1 user and the
 * received-row layout for everyone else. getItemViewType makes the same split so recycled rows
 * keep their layout. getView shows emoticon text, a sized picture or a time label by message type,
 * plus the sender's name in chatMode 1. Taps and long presses on avatar, picture, text and date go
 * by position to the OnMessageItemClickListener. setSpannableText is static and also serves
 * ShapeMessageAdapter.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatMessage;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.ui.views.bubble.BubbleImageView;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.FileAssetImageLoader;
import com.dorvibex.fakechat.util.ImageLoader;
import com.dorvibex.fakechat.util.emoticon.EmoticonSpanWatcher;

import java.io.IOException;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context;

	private List<ChatMessage> messages = null;
	private OnMessageItemClickListener messageItemClickListener;

	/**
	 * 1 turns on sender names for received rows; other values leave the name view alone.
	 */
	private int chatMode;

	public MessageAdapter(Context cxt, List<ChatMessage> datas, int chatMode) {
		context = cxt;
		// The adapter reads the caller's list directly rather than a copy.
		messages = datas;

		this.chatMode = chatMode;
	}

	public void setMessages(List<ChatMessage> datas) {
		messages = datas;
		// Also refreshes the list view, which the constructor does not.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages == null ? null : messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Must match the layout choice in getView: with two view types the ListView recycles a
		// view only for the same type, so a sent row is never reused as a received one.
		return messages.get(position).getUser().getRole() == -1 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		MessageViewHolder holder = null;
		final ChatMessage data = messages.get(position);
		final ChatUser user = data.getUser();
		if (v == null) {

			holder = new MessageViewHolder();
			// The layout is chosen only when inflating, so correct reuse rests on getItemViewType
			// keeping role -1 rows apart.
			if (user.getRole() == -1) {
				v = View.inflate(context, R.layout.row_sent_message, null);

			} else {
				v = View.inflate(context, R.layout.row_received_message, null);
			}

			holder.contentView = v.findViewById(R.id.tv_chatcontent);
			holder.pictureView = v.findViewById(R.id.iv_chat_picture);
			holder.dateView = v.findViewById(R.id.date_label);
			holder.avatarView = v.findViewById(R.id.iv_userhead);
			v.setTag(holder);

		} else {
			holder = (MessageViewHolder) v.getTag();
		}

		// message types: 0 text, 1 picture, 2 time label
		if (data.getMessageType() == 0) {
			holder.pictureView.setVisibility(View.GONE);
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.dateView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			// Replaced at once by the emoticon-spanned text set below.
			holder.contentView.setText(data.getContent());

			setSpannableText(holder.contentView, data.getContent());
		} else if (data.getMessageType() == 1) {
			holder.avatarView.setVisibility(View.VISIBLE);
			holder.contentView.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.GONE);
			holder.pictureView.setVisibility(View.VISIBLE);
			// Both bounds are 150dp converted to pixels; the returned pair is width then height
			// and sets the picture's layout params.
			int[] imageSize = ImageLoader.getImageSize(context, data.getContent(), data.getPicType(),
					DensityUtil.dpToPx(context, 150.0F), DensityUtil.dpToPx(context, 150.0F));
			int viewWidth = imageSize[0];
			int viewHeight = imageSize[1];
			ViewGroup.LayoutParams params = holder.pictureView.getLayoutParams();
			params.height = viewHeight;
			params.width = viewWidth;
			holder.pictureView.setLayoutParams(params);
			String imgPath = data.getContent();
			if (imgPath != null) {
				ImageLoader.loadImageResized(context, data.getPicType(), imgPath, viewWidth, viewHeight,
						holder.pictureView);
			} else {
				holder.pictureView.setImageResource(R.drawable.default_picture);
			}
		} else if (data.getMessageType() == 2) {
			holder.avatarView.setVisibility(View.GONE);
			holder.pictureView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(data.getTime());
		}

		// nameView is looked up on each bind, not when the holder is built, and only for received
		// rows in chatMode 1; time-label rows hide it.
		if (chatMode == 1) {
			if (user.getRole() != -1) {
				holder.nameView = v.findViewById(R.id.tv_userid);
				holder.nameView.setText(user.getUserName());
				if (data.getMessageType() == 2) {
					holder.nameView.setVisibility(View.GONE);

				} else {
					holder.nameView.setVisibility(View.VISIBLE);

				}
			}
		}

		// The avatar loads for every type, time-label rows included, where it stays hidden.
		String headPath = user.getHeadPath();
		if (headPath != null) {
			try {
				FileAssetImageLoader.getInstance(context).displayImage(headPath, holder.avatarView);
			} catch (IOException e) {
				holder.avatarView.setImageResource(R.drawable.ic_default_head);
				e.printStackTrace();
			}
		} else {
			holder.avatarView.setImageResource(R.drawable.ic_default_head);
		}

		// Listeners are set again on every bind so the captured position matches the row now
		// shown.
		holder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageItemClickListener != null) {
					messageItemClickListener.onAvatarClick(position);
				}
			}
		});

		holder.pictureView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageItemClickListener != null) {
					messageItemClickListener.onContentClick(position);
				}
			}
		});

		holder.contentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageItemClickListener != null) {
					messageItemClickListener.onContentClick(position);
				}
			}
		});

		holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (messageItemClickListener != null) {
					messageItemClickListener.onContentLongClick(position);
				}
				// Returning true consumes the long press, so no plain click follows it.
				return true;
			}

		});

		// The time label also reports through onContentClick, so that method alone doesn't tell it
		// from a text or picture tap.
		holder.dateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messageItemClickListener != null) {
					messageItemClickListener.onContentClick(position);
				}
			}
		});

		return v;
	}

	private class MessageViewHolder {

		TextView contentView;

		ImageView avatarView;

		TextView nameView;

		TextView dateView;

		BubbleImageView pictureView;
	}

	/**
	 * Wraps content in a SpannableStringBuilder, which throws on null, passes it with the view's
	 * font height to EmoticonSpanWatcher.replaceEmoticons and sets the returned Spannable as the
	 * text.
	 */
	public static void setSpannableText(TextView tv_content, String content) {
		SpannableStringBuilder span_string = new SpannableStringBuilder(content);
		Spannable emotionSpan = EmoticonSpanWatcher.replaceEmoticons(tv_content.getContext(), span_string, content,
				sj.keyboard.utils.EmoticonsKeyboardUtils.getFontHeight(tv_content), null);
		tv_content.setText(emotionSpan);

	}

	public interface OnMessageItemClickListener {
		public void onContentClick(int position);

		public void onContentLongClick(int position);

		public void onAvatarClick(int position);
	}

	public void setOnMessageItemClickListener(OnMessageItemClickListener onMessageItemClickListener) {
		this.messageItemClickListener = onMessageItemClickListener;
	}
}
