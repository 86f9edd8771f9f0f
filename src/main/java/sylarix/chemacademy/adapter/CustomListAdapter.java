/*
 * Backs a list view of practice-test rows. setData stores the list used by getCount, getItem and
 * getView. getView turns each RowItem into a row and keeps a ViewHolder as the view's tag, so a
 * recycled row view skips the inflate-and-find work and only has its text reset. The TypeOfData
 * given to the constructor picks the layout and the binding, and TestDetail is the only type with
 * either here.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.RowItem;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<Object> list = null;
	/**
	 * Fixed at construction; it decides both which layout getView inflates and how each row is
	 * filled.
	 */
	private TypeOfData typeOfData;
	private ArrayList<Object> listCopy;
	/**
	 * The raw list is kept as given, not copied; listCopy is a separate snapshot taken in
	 * setData.
	 */
	public CustomListAdapter(Context context, List list, TypeOfData typedata) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		typeOfData = typedata;
		setData(list);
	}

	/**
	 * Replaces the backing list and retakes the listCopy snapshot; a null argument throws in
	 * addAll.
	 */
	public void setData(List list) {
		this.list = list;
		this.listCopy = new ArrayList<Object>();
		this.listCopy.addAll(this.list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		return list.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so an id follows the slot rather than the item when the
		// list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a layout is inflated and its
		// children looked up once; otherwise the holder saved as the tag is reused.
		if (convertView == null) {
			// Only the test detail layout is inflated here
			if (typeOfData == TypeOfData.TestDetail) {
				convertView = inflater.inflate(R.layout.practicetest_item, null);

				holder = new ViewHolder((TextView) convertView
						.findViewById(R.id.testname),
						(TextView) convertView.findViewById(R.id.subjectname),
						(TextView) convertView
								.findViewById(R.id.numberofquestion),
						(TextView) convertView.findViewById(R.id.startDate),
						(TextView) convertView.findViewById(R.id.endDate),
						(ImageView) convertView
								.findViewById(R.id.imageviewthumbnail));
				// Saving the holder as the tag is what lets the else branch below skip
				// findViewById on recycled rows.
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (typeOfData == TypeOfData.TestDetail) {
			// The cast assumes every item of a TestDetail list is a RowItem; any other type throws
			// ClassCastException here.
			RowItem rowItem = (RowItem) getItem(position);
			holder.TestName.setText(rowItem.getTestname());
			holder.SubjectName.setText(rowItem.getSubjectname());
			holder.NumberOfTest.setText(rowItem.getNumberOfQuestion());
			holder.StartDate.setText(rowItem.getStartdate());
			holder.EndDate.setText(rowItem.getEnddate());
		}

		return convertView;
	}

	/**
	 * Caches the six child views of a practice-test row so later binds only call setText.
	 */
	public class ViewHolder {
		TextView TestName;
		TextView SubjectName;
		TextView NumberOfTest;
		TextView StartDate;
		TextView EndDate;
		ImageView Image;

		public ViewHolder(TextView testname, TextView subjectname,
				TextView numberoftest, TextView startdate, TextView enddate,
				ImageView image) {
			this.TestName = testname;
			this.SubjectName = subjectname;
			this.NumberOfTest = numberoftest;
			this.StartDate = startdate;
			this.EndDate = enddate;
			this.Image = image;

			// assign custom font
			TestName.setTypeface(Global.AppsFont);
			SubjectName.setTypeface(Global.AppsFont);
			NumberOfTest.setTypeface(Global.AppsFont);
			StartDate.setTypeface(Global.AppsFont);
			EndDate.setTypeface(Global.AppsFont);

		}
	}
}
