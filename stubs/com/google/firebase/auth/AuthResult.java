// Stands in for com.google.firebase.auth.AuthResult (firebase-auth, not served by the registry).
package com.google.firebase.auth;

/**
 * A class here, whereas in firebase-auth AuthResult is an interface that also has getCredential.
 */
public class AuthResult {
    private final FirebaseUser user;
    private final AdditionalUserInfo additionalUserInfo;

    AuthResult(FirebaseUser user, boolean isNewUser) {
        this.user = user;
        this.additionalUserInfo = new AdditionalUserInfo(isNewUser);
    }

    public FirebaseUser getUser() {
        return user;
    }

    public AdditionalUserInfo getAdditionalUserInfo() {
        return additionalUserInfo;
    }
}
