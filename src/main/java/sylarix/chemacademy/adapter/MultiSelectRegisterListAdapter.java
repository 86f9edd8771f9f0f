/*
 * Lists each Course as a checkbox row for registration and keeps the selection in each Course's
 * checked flag. Toggling a box stores its state, recomputes the checked ids and names across the
 * whole array when the name matches an entry of RegistrationActivity.courselist, and publishes
 * both lists into RegistrationActivity.courseid and courseName as bracket-free, comma-separated
 * strings. RegistrationActivity.courselist has to be assigned before the first toggle, since the
 * listener iterates it.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import sylarix.chemacademy.R;
import sylarix.chemacademy.RegistrationActivity;
import sylarix.chemacademy.json.Course;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectRegisterListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Row text, ids and checked flags all live in these objects, which getView and the listener
	 * update in place.
	 */
	Course[] mCourse;
	LayoutInflater inflater;
	/**
	 * Holds the ids from the last matching toggle; a toggle with no courselist match leaves it as
	 * it was.
	 */
	List<String> selectedCource = new ArrayList<String>();
	List<String> selectedCourceNames = new ArrayList<String>();
	public MultiSelectRegisterListAdapter(Context context,Course[] mCourse) {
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
		// Yields the position rather than the Course; callers wanting the course use getName or
		// mCourse.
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

		// A fresh listener is set on each bind so that it captures the current position; reusing
		// the old one would flip the flag of the course the recycled row used to show.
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
							  
							    // Uses contains on names, so a course whose name includes a listed
							    // name as a substring also triggers the recompute.
							    for(int i=0;i<RegistrationActivity.courselist.length;i++) {							    
							        if(selectedCourceName.contains(RegistrationActivity.courselist[i].name)){
							        	  selectedCource=getCheckedValue();
										  selectedCourceNames=getCheckedName();
							        }
							    }
							    // toString then bracket removal turns ["3", "7"] into "3, 7"; an
							    // empty selection becomes an empty string.
							    RegistrationActivity.courseid= selectedCource.toString();
							    RegistrationActivity.courseName = selectedCourceNames.toString();
							    RegistrationActivity.courseid =RegistrationActivity.courseid.replaceAll("\\[", "").replaceAll("\\]","");
							    RegistrationActivity.courseName =RegistrationActivity.courseName.replaceAll("\\[", "").replaceAll("\\]","");
							    
					
					}
				});

		viewHolder.chkBox.setText(mCourse[position].name);
		// Set after the listener is attached, so a state change on a recycled box fires the
		// listener and republishes the selection for this position.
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
   * Mirrors getCheckedValue but collects names, in the same array order as the ids.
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
