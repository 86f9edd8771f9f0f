/*
 * Shows each Course as a checkbox row and stores the selection in the Course objects through
 * setIsCheckBoxChecked. When a box changes, the listener records the new state for that position
 * and, if the name matches LoginActivity.courselist, rebuilds the checked ids and names by
 * scanning the whole array. It then writes both lists as comma-separated strings into
 * LoginActivity.courseid and courseName. LoginActivity.courselist must be set before any box is
 * toggled, because the listener reads it.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sylarix.chemacademy.LoginActivity;
import sylarix.chemacademy.R;
import sylarix.chemacademy.json.Course;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectLoginListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Source of row text, ids and checked state; the listener writes each checked flag back into
	 * these objects.
	 */
	Course[] mCourse;
	LayoutInflater inflater;
	/**
	 * Last computed checked ids, refreshed only when the toggled course name matches an entry of
	 * LoginActivity.courselist.
	 */
	List<String> selectedCource = new ArrayList<String>();
	List<String> selectedCourceNames = new ArrayList<String>();
	public MultiSelectLoginListAdapter(Context context, Course[] mCourse) {
		this.context = context;
		this.mCourse = mCourse;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mCourse.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Course; getName or the array give the course.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getName(int pos){
		return mCourse[pos].name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dlg_multiselect_cource,
					null);
			viewHolder = new ViewHolder();
			viewHolder.chkBox = (CheckBox) convertView
					.findViewById(R.id.chkBox_rowLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind because it captures this call's position; a
		// recycled checkbox would otherwise keep updating the course it showed before.
		viewHolder.chkBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						buttonView.setTag(viewHolder);// here we set the Tag
						// which is our viewHolder
						// so as to check which
						// CheckBox is selected and
						// which needs to not

						ViewHolder holder = (ViewHolder) buttonView.getTag();
						mCourse[position].setIsCheckBoxChecked(buttonView.isChecked());
						 String selectedCourceName =mCourse[position].name;
						 // The lists are recomputed only if the toggled name contains some
						 // courselist entry's name; with no match, the earlier lists are published
						 // again unchanged.
						 for(int i=0;i<LoginActivity.courselist.length;i++) {							    
						        if(selectedCourceName.contains(LoginActivity.courselist[i].name)){
						        	  selectedCource=getCheckedValue();
									  selectedCourceNames=getCheckedName();
						        }
						    }
						 // List.toString gives for example "[3, 7]", and stripping the brackets
						 // leaves "3, 7", so the ids end up joined by a comma and a space.
						 LoginActivity.courseid = selectedCource.toString();
						 LoginActivity.courseName = selectedCourceNames.toString();
						 LoginActivity.courseid =LoginActivity.courseid.replaceAll("\\[", "").replaceAll("\\]","");
						 LoginActivity.courseName =LoginActivity.courseName.replaceAll("\\[", "").replaceAll("\\]","");
					}
				});

		viewHolder.chkBox.setText(mCourse[position].name);
		// This runs after the new listener is attached, so when a recycled box's state differs the
		// listener fires for this position and republishes the selection.
		viewHolder.chkBox.setChecked(mCourse[position].isChkBoxChecked);
		
		return convertView;
	}

	/**
	 * Returns the ids of the checked courses.
	 */
	public List<String> getCheckedValue() {
		List<String> lst = new ArrayList<String>();
		for (int i = 0; i < mCourse.length; i++) {
			Course t = mCourse[i];
			if (t.isChkBoxChecked) {
				lst.add(t.id);
			}
		}
		return lst;
	}
	  /**
	   * Same scan as getCheckedValue, collecting names in array order so they line up with the
	   * ids.
	   */
	  public List<String> getCheckedName(){
		  List<String> lst = new ArrayList<String>();
			for (int i = 0; i < mCourse.length; i++) {
				Course t = mCourse[i];
				if (t.isChkBoxChecked) {
					lst.add(t.name);
				}
			}
			return lst;
		  
	  }

	private class ViewHolder {
		CheckBox chkBox;
	}
}
