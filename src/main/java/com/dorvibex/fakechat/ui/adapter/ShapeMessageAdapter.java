/*
 * Renders a chat transcript with shaped bubbles, inflating a right-hand layout for role -1 and a
 * left-hand one otherwise; getItemViewType keeps the two apart for recycling. getView shows text,
 * a picture given a bubble shape, or a time label by message type. It picks the bubble drawable
 * from ChatResources by the message's background type and the sender's role. For role 0 it also
 * sets the avatar and, in chatMode 1, the name, each shown or hidden by flags on the message; no
 * click listeners are attached.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatMessage;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.resources.ChatResources;
import com.dorvibex.fakechat.ui.views.shape.PorterShapeImageView;
import com.dorvibex.fakechat.util.DensityUtil;
import com.dorvibex.fakechat.util.ImageLoader;

import java.util.List;

public class ShapeMessageAdapter extends BaseAdapter {

	private Context context;

	private List<ChatMessage> messages = null;

	/**
	 * 1 enables the sender name on role 0 rows.
	 */
	private int chatMode;

	public ShapeMessageAdapter(Context cxt, List<ChatMessage> datas, int chatMode) {
		context = cxt;
		messages = datas;

		this.chatMode = chatMode;
	}

	public void setMessages(List<ChatMessage> datas) {
		messages = datas;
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
		// Must match the layout choice in getView so left and right rows are never recycled into
		// each other.
		return messages.get(position).getUser().getRole() == -1 ? 1 : 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ShapeMessageViewHolder holder = null;
		ChatMessage data = messages.get(position);
		ChatUser user = data.getUser();
		if (v == null) {
			holder = new ShapeMessageViewHolder();

			if (user.getRole() == -1) {
				v = View.inflate(context, R.layout.ms_right_message_layout, null);

			} else {
				v = View.inflate(context, R.layout.ms_left_message_layout, null);
			}

			holder.contentView = v.findViewById(R.id.tv_content);
			holder.dateView = v.findViewById(R.id.tv_date);
			holder.spaceView = v.findViewById(R.id.space_view);
			holder.pictureView = v.findViewById(R.id.roundImageView);
			holder.shareView = v.findViewById(R.id.iv_share);
			// emotionView is only ever hidden here, on text and time rows; picture rows leave it
			// as it was.
			holder.emotionView = v.findViewById(R.id.iv_emotion);

			v.setTag(holder);

		} else {
			holder = (ShapeMessageViewHolder) v.getTag();
		}

		// message types: 0 text, 1 picture, 2 time label
		if (data.getMessageType() == 0) {
			holder.pictureView.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
			holder.shareView.setVisibility(View.GONE);
			holder.emotionView.setVisibility(View.GONE);
			// Only role 0 gets left-hand bubbles, and every other role gets the right-hand set;
			// getMsgBgType must be a valid index into that array.
			if (user.getRole() == 0) {
				holder.contentView.setBackgroundResource(ChatResources.leftBubbleDrawables[data.getMsgBgType()]);
			} else {
				holder.contentView.setBackgroundResource(ChatResources.rightBubbleDrawables[data.getMsgBgType()]);
			}

			// The shared helper sets the emoticon-spanned text.
			MessageAdapter.setSpannableText(holder.contentView, data.getContent());
			// A background type above 0 hides the spacer view, and type 0 shows it again on a
			// recycled row.
			holder.spaceView.setVisibility(data.getMsgBgType() > 0 ? View.GONE : View.VISIBLE);

		} else if (data.getMessageType() == 1) {

			holder.contentView.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.GONE);
			holder.pictureView.setVisibility(View.VISIBLE);
			// Pictures here may reach 240dp each way, against 150dp in MessageAdapter.
			int[] imageSize = ImageLoader.getImageSize(context, data.getContent(), data.getPicType(),
					DensityUtil.dpToPx(context, 240.0F), DensityUtil.dpToPx(context, 240.0F));
			int viewWidth = imageSize[0];
			int viewHeight = imageSize[1];
			ViewGroup.LayoutParams params = holder.pictureView.getLayoutParams();
			params.height = viewHeight;
			params.width = viewWidth;
			holder.pictureView.setLayoutParams(params);

			if (user.getRole() == 0) {
				// The same drawable that backs text bubbles for this role and background type
				// becomes the picture's shape resource, so both kinds of row share an outline.
				holder.pictureView.setShapeResource(ChatResources.leftBubbleDrawables[data.getMsgBgType()]);
			} else {
				holder.pictureView.setShapeResource(ChatResources.rightBubbleDrawables[data.getMsgBgType()]);
			}

			holder.spaceView.setVisibility(data.getMsgBgType() > 0 ? View.GONE : View.VISIBLE);

			// Set both ways so a recycled row doesn't keep the previous message's share icon.
			if (data.isShareVisible()) {
				holder.shareView.setVisibility(View.VISIBLE);
			} else {
				holder.shareView.setVisibility(View.GONE);
			}

			String imgPath = data.getContent();
			if (imgPath != null) {
				ImageLoader.loadImageResized(context, data.getPicType(), imgPath, viewWidth, viewHeight,
						holder.pictureView);
			} else {
				holder.pictureView.setImageResource(R.drawable.default_picture);
			}
		} else if (data.getMessageType() == 2) {
			holder.pictureView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.GONE);
			holder.shareView.setVisibility(View.GONE);
			holder.emotionView.setVisibility(View.GONE);
			holder.dateView.setVisibility(View.VISIBLE);
			holder.dateView.setText(data.getTime());
		}

		// Avatar handling runs only for role 0, and the view is looked up on every bind; INVISIBLE
		// rather than GONE keeps its space in the layout.
		if (user.getRole() == 0) {
			holder.avatarView = v.findViewById(R.id.iv_avatar);
			if (data.isHeadVisible()) {
				holder.avatarView.setVisibility(View.VISIBLE);
			} else {
				holder.avatarView.setVisibility(View.INVISIBLE);
			}
			String headPath = user.getHeadPath();
			if (headPath != null) {
				// Loads through ImageLoader with the user's head type, not through
				// FileAssetImageLoader as MessageAdapter does.
				ImageLoader.loadImage(context, user.getHeadType(), headPath, holder.avatarView);
			} else {
				// A recycled row must not keep the previous user's head.
				holder.avatarView.setImageResource(R.drawable.ic_default_head);
			}
		}

		// Also role 0 only; the name is set on each bind and shown only when the message's
		// isUserVisible flag is on.
		if (chatMode == 1) {
			if (user.getRole() == 0) {
				holder.nameView = v.findViewById(R.id.tv_name);
				holder.nameView.setText(user.getUserName());
				if (data.isUserVisible()) {
					holder.nameView.setVisibility(View.VISIBLE);
				} else {
					holder.nameView.setVisibility(View.GONE);
				}

			}
		}

		return v;
	}

	private class ShapeMessageViewHolder {
		TextView contentView;

		ImageView avatarView;

		ImageView shareView;

		ImageView emotionView;

		TextView nameView;

		TextView dateView;

		PorterShapeImageView pictureView;

		View spaceView;
	}

}
