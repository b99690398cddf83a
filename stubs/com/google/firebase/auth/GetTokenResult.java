// Stands in for com.google.firebase.auth.GetTokenResult (firebase-auth, not served by the registry): an ID token
// of the local sign-in service, which FirebaseAuth.uidForToken checks.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
