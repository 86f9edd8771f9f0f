package com.payUMoney.crouton;

/**
 * Listener for a Crouton's display and removal events.
 */
public interface LifecycleCallback {

    /**
     * Called when a Crouton is inflated and displayed.
     */

    public void onDisplayed();

    /**
     * Called when a Crouton has been removed and destroyed.
     */

    public void onRemoved();
}
