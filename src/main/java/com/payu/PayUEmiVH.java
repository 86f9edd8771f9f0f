/*
 * View holder that looks up an item view's EMI text view once, at construction.
 */
package com.payu;

import android.view.View;
import android.widget.TextView;

import sylarix.chemacademy.R;

class PayUEmiVH {
    TextView emiNameTextView;

    PayUEmiVH(View view) {
        emiNameTextView = (TextView) view.findViewById(R.id.text_view_emi_list);
    }
}
