/*
 * Supplies question-number cells in three TypeOfData modes, and all three inflate the same
 * questionlistbutton layout with one text view. Questionlist and QuestionReview colour each cell
 * by chained lookups: the colorList entry at the position is parsed as an int, used to index
 * colors, and that value indexes the colorcode resource array. solutionQuestionList only sets the
 * text. The colour modes need the five-argument constructor, because the three-argument one leaves
 * colors and colorList null.
 */
package sylarix.chemacademy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sylarix.chemacademy.R;
import sylarix.chemacademy.model.TypeOfData;
import sylarix.chemacademy.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class QuestionlistAdapter extends BaseAdapter {
	private Context context;
	private List<Object> list = null;
	private TypeOfData typeOfData;
	private ArrayList<Object> listCopy;
	private List<String> colorList;
	private int colors[];

	public QuestionlistAdapter(Context context, List list, TypeOfData typedata) {
		this.context = context;
		this.typeOfData = typedata;
		SetData(list);
	}

	/**
	 * Replaces the list and retakes the listCopy snapshot; passing a null list throws in addAll.
	 */
	public void SetData(List list) {
		this.list = list;
		this.listCopy = new ArrayList<Object>();
		this.listCopy.addAll(this.list);

	}

	public QuestionlistAdapter(Context context, List list, int[] colors,
			List<String> colorList, TypeOfData typedata) {
		this.context = context;
		this.typeOfData = typedata;
		this.colorList = colorList;
		this.colors = colors;
		SetData(list);
	}

	/**
	 * Colour resources indexed by values taken from colors; any value outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException. Example: a colorList entry "2" with colors[2] == 1 selects
	 * R.color.orange.
	 */
	int colorcode[] = { R.color.white,  R.color.orange,
			 R.color.lightgreen, R.color.sendGreen, R.color.skyblue,
			R.color.PackageBg };

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;
		// The holder is built and tagged once, when a cell is first inflated; recycled cells read
		// it back from the tag.
		if (convertView == null) {

			convertView = new View(context);
			if (typeOfData == TypeOfData.Questionlist) {
				convertView = inflater.inflate(R.layout.questionlistbutton,
						null);
				holder = new ViewHolder((TextView) convertView
						.findViewById(R.id.btquestionnumber));
				convertView.setTag(holder);
			} else if (typeOfData == TypeOfData.QuestionReview) {
				convertView = inflater.inflate(R.layout.questionlistbutton,
						null);
				holder = new ViewHolder((TextView) convertView
						.findViewById(R.id.btquestionnumber));
				convertView.setTag(holder);
			} else if (typeOfData == TypeOfData.solutionQuestionList) {
				convertView = inflater.inflate(R.layout.questionlistbutton,
						null);
				holder = new ViewHolder((TextView) convertView
						.findViewById(R.id.btquestionnumber));
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (typeOfData == TypeOfData.Questionlist) {
			// colorList needs an entry for every position that parses as an int, or this throws
			// NumberFormatException or IndexOutOfBoundsException.
			holder.title.setBackgroundColor(context.getResources().getColor(
					colorcode[colors[Integer
							.parseInt(colorList.get(position))]]));

			String que = list.get(position).toString();

			holder.title.setText(que);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.PackageBg));
		} else if (typeOfData == TypeOfData.QuestionReview) {
			holder.title.setBackgroundColor(context.getResources().getColor(
					colorcode[colors[Integer
							.parseInt(colorList.get(position))]]));
			// Review mode keeps the layout's default text colour, unlike Questionlist above.
			holder.title.setText(list.get(position).toString());
		} else if (typeOfData == TypeOfData.solutionQuestionList) {
			String que = list.get(position).toString();
			holder.title.setText(que);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		// The count comes from list alone, so colorList must be at least this long in the colour
		// modes.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null and id 0 for every row; callers must read the list by position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Applies Global.AppsFont once, when a cell is created; a recycled cell keeps the font it got
	 * then.
	 */
	public class ViewHolder {
		TextView title;

		public ViewHolder(TextView title) {
			this.title = title;

			this.title.setTypeface(Global.AppsFont);
		}

	}

}
