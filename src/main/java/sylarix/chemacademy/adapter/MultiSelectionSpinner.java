/*
 * Keeps the item names and their checked flags in two parallel arrays, and keeps one adapter entry
 * that shows the checked names. performClick opens a dialog built from both arrays with this
 * object as its listener. Each toggle in the dialog updates the flags and rebuilds that entry.
 * setItems has to run before the dialog has anything to show, and every call resets all checks.
 */
package sylarix.chemacademy.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * A Spinner whose dialog lets several items be checked; it shows the checked names joined.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

    /**
     * items and selection are parallel, so selection[i] is the check of items[i]; both start
     * empty, so getSelectedIndicies returns an empty list before setItems.
     */
    String[] items = new String[0];
    boolean[] selection = new boolean[0];
    /**
     * After setItems or a toggle, this adapter holds exactly one entry: the text the closed
     * spinner displays.
     */
    ArrayAdapter<String> simpleAdapter;

    public MultiSelectionSpinner(Context context) {
        super(context);
        init(context);
    }

    public MultiSelectionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        simpleAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
        super.setAdapter(simpleAdapter);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // which indexes items; the dialog was built on this same array, so it reopens with these
        // checks.
        selection[which] = isChecked;
        simpleAdapter.clear();
        simpleAdapter.add(buildSelectedItemString());
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items, selection, this);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
        // Returning true without calling super means the spinner's own dropdown never opens; the
        // dialog replaces it.
        return true;
    }

    public void setItems(String[] items) {
        this.items = items;
        // A fresh array of the new length, all false, so earlier checks are dropped and both
        // arrays stay the same length.
        selection = new boolean[items.length];
        simpleAdapter.clear();
        simpleAdapter.add("");
    }

    public List<Integer> getSelectedIndicies() {
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < items.length; ++i) {
            if (selection[i]) {
                selected.add(i);
            }
        }
        return selected;
    }

    private String buildSelectedItemString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; ++i) {
            if (selection[i]) {
                // The separator goes in only after a first name, so items {"A","B","C"} with A and
                // C checked give "A, C".
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(items[i]);
            }
        }
        return sb.toString();
    }
}
