/*
 * Lists TestData entries in dashboard recent-test rows, one row per list element, each showing
 * test name, marks and date. getView inflates dashboard_recent_test_item only when no recycled
 * view is supplied, keeps its three TextViews in a ViewHolder stored as the tag, and refills all
 * three from the item on every call. The list is kept by reference, so changes made to it by the
 * caller appear after the adapter is notified.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.model.TestData;

import java.util.List;

public class TestDataAdapter extends BaseAdapter {
    private Context con;
    private List<TestData> testItems;
    private LayoutInflater inflater;

    public TestDataAdapter(Context context, List<TestData> items) {
        this.con = context;
        this.testItems = items;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return testItems.size();
    }

    @Override
    public Object getItem(int location) {
        // Returns the TestData as Object; callers must cast it back.
        return testItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        TextView title;
        TextView marks;
        TextView sdate;

        public ViewHolder(TextView _title, TextView _marks, TextView _sdate) {
            title = _title;
            marks = _marks;
            sdate = _sdate;
        }


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.dashboard_recent_test_item, null);
            holder = new ViewHolder(

                    (TextView) convertView.findViewById(R.id.testtitle),
                    (TextView) convertView.findViewById(R.id.testmarks),
                    (TextView) convertView.findViewById(R.id.testdate));
            convertView.setTag(holder);
        } else {
            // A reused view already holds the holder set above, so no lookups are repeated.
            holder = (ViewHolder) convertView.getTag();


        }
        // All three texts are overwritten each time so a recycled row never shows the previous
        // item's values.
        TestData item = testItems.get(position);

        holder.title.setText(item.getTestname());
        holder.marks.setText(item.getMarks());
        holder.sdate.setText(item.getSdate());

        return convertView;
    }

}
