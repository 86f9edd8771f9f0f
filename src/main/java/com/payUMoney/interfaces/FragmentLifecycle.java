/*
 * Callback a fragment runs when it is resumed inside a HomeActivity.
 */
package com.payUMoney.interfaces;

import com.payUMoney.HomeActivity;

public interface FragmentLifecycle {
    void onResumeFragment(HomeActivity payumoneyActivity);
}
