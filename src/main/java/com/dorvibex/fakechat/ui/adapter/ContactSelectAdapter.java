/*
 * Backs a ListView that lists either chat users or chat groups, each row with an avatar, a name, a
 * check mark and a menu icon. setUsers or setGroups replaces the item list, and getView tells the
 * two kinds apart with instanceof. The check mark reads the static checkedStates map, keyed by row
 * position and shared by all instances. mode and menuVisible decide whether the check and menu
 * icons are turned on, and menu taps go to the OnMenuClickListener by position.
 */
package com.dorvibex.fakechat.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvibex.fakechat.R;
import com.dorvibex.fakechat.model.ChatGroup;
import com.dorvibex.fakechat.model.ChatUser;
import com.dorvibex.fakechat.util.FileAssetImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSelectAdapter extends BaseAdapter {

	/**
	 * Static, so selections outlive any one adapter and follow positions, not items; getView reads
	 * only whether a key is present, so a key mapped to false also shows the green mark.
	 */
	public static Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	private List<Object> items = null;

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Stays -1 until setMode; only mode 0 turns the check icon on in getView.
	 */
	private int mode = -1;

	private boolean menuVisible;

    private OnMenuClickListener menuClickListener;


	public ContactSelectAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		items = new ArrayList<Object>();
	}

	public void setMenuVisible(boolean menuVisible) {
		this.menuVisible = menuVisible;
	}

    public void setOnMenuClickListener(OnMenuClickListener menuButtonClickListener) {
		this.menuClickListener = menuButtonClickListener;
	}



	/**
	 * Copies the entries into the adapter's own list, so later changes to data's list structure
	 * don't show here; a null list throws on size().
	 */
	public void setUsers(List<ChatUser> data) {
		items.clear();
		for (int i = 0; i < data.size(); i++) {
			items.add(data.get(i));
		}
	}

	public void setGroups(List<ChatGroup> data) {
		items.clear();
		for (int i = 0; i < data.size(); i++) {
			items.add(data.get(i));
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids don't tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params from the XML are not
			// applied.
			convertView = inflater.inflate(R.layout.item_listview_contacts_select, null);
			holder = new ContactViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}
		Object o = items.get(position);
		// Anything that isn't a ChatUser is cast to ChatGroup, so only these two types may sit in
		// items.
		if (o instanceof ChatUser) {
			ChatUser data = (ChatUser) o;

			holder.nameView.setText(data.getUserName());

			// 对于“我”需要特别显示一下
			if (data.getRole() == -1) {
				// Replaces the name set just above with the name plus the localized label in
				// parentheses, e.g. "Ann" becomes "Ann(label)".
				holder.nameView.setText(data.getUserName() + "(" + context.getString(R.string.role_myslef) + ")");
			}
			String headPath = data.getHeadPath();
			if (headPath != null) {
				try {
					// If the loader throws IOException, the catch shows the default head instead.
					FileAssetImageLoader.getInstance(context).displayImage(headPath, holder.avatarView);
				} catch (IOException e) {
					holder.avatarView.setImageResource(R.drawable.ic_default_head);
					e.printStackTrace();
				}
			} else {
				holder.avatarView.setImageResource(R.drawable.ic_default_head);
			}
		} else {
			ChatGroup data = (ChatGroup) o;

			holder.nameView.setText(data.getName());
			String headPath = data.getIcon();
			if (headPath != null) {
                // Group icons load through Glide with the group placeholder shown meanwhile;
                // dontAnimate skips the fade-in.
                Glide.with(context).load(headPath).dontAnimate().placeholder(R.drawable.ic_icon_group).into(holder.avatarView);
			} else {
				holder.avatarView.setImageResource(R.drawable.ic_icon_group);
			}
		}

		// These two checks only ever set VISIBLE, so a recycled row keeps whatever visibility its
		// layout or an earlier bind left.
		if (mode == 0) {
			holder.checkView.setVisibility(View.VISIBLE);
		}

		if (menuVisible) {
			holder.moreView.setVisibility(View.VISIBLE);
		}

		// Looks up by row position, so marks stay with positions if the item list is replaced.
		holder.checkView.setImageResource(checkedStates.containsKey(position) ? R.drawable.ic_finish_green : R.drawable.ic_finish_gray);

        // Set again on each bind so the captured position matches the row now shown.
        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    menuClickListener.onMenuClick(position);
                }
            }
        });

		return convertView;
	}

	public class ContactViewHolder {
		ImageView avatarView;

		TextView nameView;

		ImageView checkView;

		ImageView moreView;

		ContactViewHolder(View view) {
			avatarView = view.findViewById(R.id.iv_userhead);
			nameView = view.findViewById(R.id.tv_username);
			checkView = view.findViewById(R.id.iv_choice);
			moreView = view.findViewById(R.id.iv_more);
			view.setTag(this);
		}
	}

    public interface OnMenuClickListener {
        void onMenuClick(int position);
    }

}
