/*
 * Backs a list of News items. getCount and getItem read the list given to the constructor, and
 * getView supplies a news_item row. Each newly inflated row gets a ViewHolder with its title,
 * content and date views stored as its tag, and a recycled row reads that holder back instead of
 * searching its children again. The list is kept by reference, so caller changes are seen without
 * a new adapter.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.News;

import java.util.List;

public class NewsAdapter extends BaseAdapter{
	private List<News> newsItems;
	private LayoutInflater inflater;
	private Context con;
	
	public NewsAdapter(Context context, List<News> newsItems) {
		this.con=context;
		this.newsItems = newsItems;
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw NullPointerException.
		return newsItems.size();
	}

	@Override
	public Object getItem(int location) {
		return newsItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		
		// A new layout is inflated only when no recycled view is offered; otherwise the view and
		// its tagged holder are reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_item,
					null);
			// Holder fields are title, content and sdate, filled from newstitle, newscontent and
			// newsdate in that order.
			ViewHolder holder = new ViewHolder((TextView) convertView
					.findViewById(R.id.newstitle), (TextView) convertView
					.findViewById(R.id.newscontent),(TextView) convertView
							.findViewById(R.id.newsdate));
			convertView.setTag(holder);
		}else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		News news = newsItems.get(position);
		
		return convertView;
		
	}

	/**
	 * Caches the three text views of a news row so a recycled row needs no findViewById.
	 */
	public class ViewHolder {
		TextView title;
		TextView content;
		TextView sdate;

		public ViewHolder(TextView title, TextView content, TextView sdate) {
			this.title = title;
			this.content = content;
			this.sdate = sdate;
			
		}
	}
	
	
}
