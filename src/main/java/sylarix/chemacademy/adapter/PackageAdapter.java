/*
 * Backs a list of Packages. getCount and getItem read the constructor's list, and getView supplies
 * a package_item row. Each freshly inflated row gets a ViewHolder for its title, price, test-count
 * and two date views, saved as the view's tag. A recycled row recovers that holder from the tag
 * rather than looking its children up again. The list is held by reference, so the caller's
 * changes show up in the count and items.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.Packages;

import java.util.List;

public class PackageAdapter  extends BaseAdapter{
	private List<Packages> packageItems;
	private LayoutInflater inflater;
	private Context con;
	
	public PackageAdapter(Context context, List<Packages> packageItems) {
		this.con=context;
		this.packageItems = packageItems;
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount() {
		// Throws NullPointerException if the adapter was built with a null list.
		return packageItems.size();
	}

	@Override
	public Object getItem(int location) {
		return packageItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a slot rather than a package.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView leads to inflation; reused views carry their holder in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.package_item,
					null);
			ViewHolder holder = new ViewHolder((TextView) convertView
					.findViewById(R.id.packagetitle), (TextView) convertView
					.findViewById(R.id.price),(TextView) convertView
							.findViewById(R.id.ntest),(TextView) convertView
									.findViewById(R.id.sdate),(TextView) convertView
											.findViewById(R.id.edate));
			convertView.setTag(holder);
		}else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
		}

		Packages packages = packageItems.get(position);
		
		return convertView;
		
	}

	/**
	 * Holds a package row's five text views so later binds can skip findViewById.
	 */
	public class ViewHolder {
		TextView title;
		TextView price;
		TextView ntest;
		TextView sdate;
		TextView edate;

		public ViewHolder(TextView title, TextView price, TextView ntest,TextView sdate, TextView edate) {
			this.title = title;
			this.price = price;
			this.ntest = ntest;
			this.sdate = sdate;
			this.edate = edate;
		}
	}
	

}
