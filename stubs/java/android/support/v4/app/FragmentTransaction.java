/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction, written over the
 * platform's android.app.FragmentTransaction.
 */
package android.support.v4.app;

/**
 * A set of fragment changes applied together.
 */
public class FragmentTransaction {

    /** Fragment changes fade in and out. */
    public static final int TRANSIT_FRAGMENT_FADE = android.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE;

    private final android.app.FragmentTransaction mTransaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        mTransaction = transaction;
    }

    /**
     * Replaces the fragments in the container view with the given one, under the given tag.
     */
    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mTransaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /**
     * Sets the animation of this transaction.
     */
    public FragmentTransaction setTransition(int transit) {
        mTransaction.setTransition(transit);
        return this;
    }

    /**
     * Schedules the changes, even after the activity's state has been saved.
     */
    public int commitAllowingStateLoss() {
        return mTransaction.commitAllowingStateLoss();
    }
}
