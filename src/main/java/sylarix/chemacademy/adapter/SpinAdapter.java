/*
 * Shows an array of parsed objects in a spinner, with a TypeOfData mode set at construction that
 * decides how each entry is cast and which text it shows. getView (the closed spinner) and
 * getDropDownView (the open list) share one pattern. When no recycled view is passed in, they
 * inflate spinner_element, keep its title TextView in a ViewHolder stored as the view's tag, and
 * apply the app font and mode-specific styling. On every call they then set the text for the row's
 * position. Styling is applied only at inflation, so a reused view keeps the look it was created
 * with. getCount and getItem read the array field directly.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.json.BookmarkLanguagesDetail;
import sylarix.chemacademy.json.Course;
import sylarix.chemacademy.json.LanguagesDetail;
import sylarix.chemacademy.json.ReportSpinList;
import sylarix.chemacademy.json.Subjects;
import sylarix.chemacademy.json.TestSubjectCategory;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Global;

public class SpinAdapter extends ArrayAdapter<Object>{
    private Context context;
    private Object[] values;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's lifetime; the switches in both view methods and the styling branches
     * compare against it.
     */
    TypeOfData typeOfdata;

    /**
     * textViewResourceId only reaches the superclass, because both overridden view methods inflate
     * spinner_element themselves.
     */
    public SpinAdapter(Context context, int textViewResourceId,
                       Object[] values,TypeOfData typeOfdata) {

        super(context, textViewResourceId, values);
        this.typeOfdata = typeOfdata;
        this.context = context;
        this.values = values;
        inflater = LayoutInflater.from(context);

    }

    /**
     * Caches the title TextView so a reused row needs no findViewById lookup.
     */
    public class ViewHolder {
        TextView name;
    }
    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so the id reported with a selection equals its index in values.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means nothing is available to reuse, so a row is inflated and styled
        // once here.
        if (convertView == null) {
            holder = new ViewHolder();
            // No parent is passed, so the inflated view is not attached here and the spinner
            // places it.
            convertView = inflater.inflate(R.layout.spinner_element, null);

            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.name.setTypeface(Global.AppsFont);
            // TestDetail rows are left-aligned with a 10-pixel left padding; other modes keep the
            // layout's alignment.
            if (this.typeOfdata == TypeOfData.TestDetail) {
                holder.name.setGravity(Gravity.LEFT);
                holder.name.setPadding(10, 0, 0, 0);
            }
            if (this.typeOfdata == TypeOfData.TestSubject) {
                LinearLayout splayoutbackground = (LinearLayout) convertView.findViewById(R.id.splayoutbackground);
                splayoutbackground.setBackgroundColor(context.getResources().getColor(R.color.buttonclick));
            }

            // The tag is what the else branch reads back, so a reused view must have been created
            // by this method or getView.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each case casts values[position] to the class its mode expects, so an array of the wrong
        // type throws ClassCastException here. TestDetail uses toString and accepts any non-null
        // object.
        switch (this.typeOfdata) {

            case Course:
                Course course = (Course) values[position];
                holder.name.setText(course.name);
                break;

            case TestSubject:
                TestSubjectCategory testsubject = (TestSubjectCategory) values[position];
                holder.name.setText(testsubject.name);
                break;

            case TestDetail:
                holder.name.setText(values[position].toString());
                break;

            case Languages:
                LanguagesDetail langauegdetail = (LanguagesDetail) values[position];
                holder.name.setText(langauegdetail.name);
                break;

            case BookmarkLanguages:
                BookmarkLanguagesDetail bookmarklangauegdetail = (BookmarkLanguagesDetail) values[position];
                holder.name.setText(bookmarklangauegdetail.name);
                break;

            case docsubject:
                Subjects docsubject = (Subjects) values[position];
                holder.name.setText(docsubject.name);
                break;

            case ReportList:
                ReportSpinList tmpreport = (ReportSpinList) values[position];
                holder.name.setText(tmpreport.name);
                break;

        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The same inflate-once, bind-every-time steps as getDropDownView, plus one extra
        // ReportList branch.
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.spinner_element, null);

            holder.name = (TextView) convertView.findViewById(R.id.title);
            holder.name.setTypeface(Global.AppsFont);
            if (this.typeOfdata == TypeOfData.TestDetail) {
                holder.name.setGravity(Gravity.LEFT);
                holder.name.setPadding(10, 0, 0, 0);
            }
            if (this.typeOfdata == TypeOfData.TestSubject) {
                LinearLayout splayoutbackground = (LinearLayout) convertView.findViewById(R.id.splayoutbackground);
                splayoutbackground.setBackgroundColor(context.getResources().getColor(R.color.buttonclick));
            }
            // ReportList gets white text on a transparent background only in the closed spinner;
            // its drop-down rows keep the layout's defaults.
            if (this.typeOfdata == TypeOfData.ReportList) {
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
                LinearLayout splayoutbackground = (LinearLayout) convertView.findViewById(R.id.splayoutbackground);
                splayoutbackground.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            }


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (this.typeOfdata) {

            case Course:
                Course course = (Course) values[position];
                holder.name.setText(course.name);
                break;

            case TestSubject:
                TestSubjectCategory testsubject = (TestSubjectCategory) values[position];
                holder.name.setText(testsubject.name);
                break;

            case TestDetail:
                holder.name.setText(values[position].toString());
                break;

            case Languages:
                LanguagesDetail langauegdetail = (LanguagesDetail) values[position];
                holder.name.setText(langauegdetail.name);
                break;

            case BookmarkLanguages:
                BookmarkLanguagesDetail bookmarklangauegdetail = (BookmarkLanguagesDetail) values[position];
                holder.name.setText(bookmarklangauegdetail.name);
                break;

            case docsubject:
                Subjects docsubject = (Subjects) values[position];
                holder.name.setText(docsubject.name);
                break;

            case ReportList:
                ReportSpinList tmpreport = (ReportSpinList) values[position];
                holder.name.setText(tmpreport.name);
                break;

        }

        return convertView;
    }
}
