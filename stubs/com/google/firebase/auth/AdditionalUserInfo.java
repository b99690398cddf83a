// Stands in for com.google.firebase.auth.AdditionalUserInfo (firebase-auth, not served by the registry).
package com.google.firebase.auth;

public class AdditionalUserInfo {
    private final boolean isNewUser;

    AdditionalUserInfo(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    /** True when the sign-in made the account. */
    public boolean isNewUser() {
        return isNewUser;
    }
}
