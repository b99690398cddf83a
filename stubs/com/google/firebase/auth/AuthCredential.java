// Stands in for com.google.firebase.auth.AuthCredential (firebase-auth, not served by the registry): a provider
// access token handed to the local sign-in service.
package com.google.firebase.auth;

import android.net.Uri;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AuthCredential {
    private final String provider;
    private final String providerUid;

    AuthCredential(String provider, String accessToken) {
        this.provider = provider;
        // With no provider to ask offline, the same access token always stands for the same provider user.
        long bits = UUID.nameUUIDFromBytes(accessToken.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits();
        this.providerUid = Long.toString(bits & Long.MAX_VALUE);
    }

    public String getProvider() {
        return provider;
    }

    String identity() {
        return provider + ":" + providerUid;
    }

    UserInfo toUserInfo() {
        return new UserInfo() {
            @Override public String getProviderId() { return provider; }
            @Override public String getUid() { return providerUid; }
            @Override public String getDisplayName() { return null; }
            @Override public String getEmail() { return null; }
            @Override public Uri getPhotoUrl() { return null; }
        };
    }
}
