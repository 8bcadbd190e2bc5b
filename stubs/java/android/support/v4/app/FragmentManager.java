/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager, written over the
 * platform's android.app.FragmentManager.
 */
package android.support.v4.app;

/**
 * Adds, replaces and finds the fragments of a {@link FragmentActivity}.
 */
public class FragmentManager {

    private final android.app.FragmentManager mManager;

    FragmentManager(android.app.FragmentManager manager) {
        mManager = manager;
    }

    /**
     * @return a new transaction on this manager's fragments.
     */
    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(mManager.beginTransaction());
    }
}
