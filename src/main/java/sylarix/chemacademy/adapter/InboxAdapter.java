/*
 * Backs a list of Inbox items. getCount and getItem read the list passed to the constructor, and
 * getView supplies an index_item row holding a checkbox and three text views. The first time a row
 * view is created, its children are captured in a ViewHolder stored as the view's tag, and a
 * recycled view takes its holder back from that tag. The list is held by reference, so the
 * caller's later changes to it show up in getCount and getItem.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.Inbox;

import java.util.List;

//=============================  Inbox adapter class ============================================

public class InboxAdapter extends BaseAdapter{
	/**
	 * Held by reference; a null list makes getCount throw NullPointerException.
	 */
	private List<Inbox> inboxItems;
	private LayoutInflater inflater;
	private Context con;
	
	public InboxAdapter(Context context, List<Inbox> inboxItems) {
		this.con=context;
		this.inboxItems = inboxItems;
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		return inboxItems.size();
	}

	@Override
	public Object getItem(int location) {
		return inboxItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it names a slot and not a particular message.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView gets a new layout; a recycled view keeps its earlier children
		// and the holder stored on it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.index_item,
					null);
			ViewHolder holder = new ViewHolder((CheckBox) convertView
					.findViewById(R.id.checkmassage),(TextView) convertView
					.findViewById(R.id.inboxtitle), (TextView) convertView
					.findViewById(R.id.inboxsender),(TextView) convertView.findViewById(R.id.inboxcontent));
			convertView.setTag(holder);
		}else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		Inbox inbox = inboxItems.get(position);
		
		return convertView;
		
	}

	/**
	 * Keeps the row's checkbox, title, sender and content views so a recycled row needs no further
	 * findViewById.
	 */
	public class ViewHolder {
		CheckBox selectmassage;
		TextView title;
		TextView sender;
		TextView content;

		public ViewHolder(CheckBox selectmassage, TextView title, TextView sender,TextView content) {
			this.selectmassage = selectmassage;
			this.title = title;
			this.sender = sender;
			this.content = content;
			
		}
	}
	
	
}
