package com.amazon.anow.account;

/**
 * Hears of the user's sign-in, sign-out and account updates.
 */
public interface UserListener {

    /**
     * Called once per listener for each change; see User.accountChanged.
     */
    void userSignedIn();

    void userSignedOut();

    /**
     * Called when the account id is unchanged; the user carries that same id.
     */
    void userUpdated(User user);
}
