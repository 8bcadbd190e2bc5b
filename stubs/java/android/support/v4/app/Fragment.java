/*
 * Stand-in for the support library's android.support.v4.app.Fragment, written over the platform's
 * android.app.Fragment: a support fragment is a platform fragment here.
 */
package android.support.v4.app;

/**
 * A fragment that a {@link FragmentActivity}'s support fragment manager hosts.
 */
public class Fragment extends android.app.Fragment {
}
