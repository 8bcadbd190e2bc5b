/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, written over the
 * platform's android.app.Activity and its fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * An activity that hosts support fragments.
 */
public class FragmentActivity extends Activity {

    /**
     * @return the manager of this activity's fragments.
     */
    public FragmentManager getSupportFragmentManager() {
        // Each call makes a new wrapper; the support library returns the same manager.
        return new FragmentManager(getFragmentManager());
    }
}
