// Stands in for com.google.firebase.auth.UserInfo (firebase-auth, not served by the registry): one identity
// linked to an account of the local sign-in service.
package com.google.firebase.auth;

import android.net.Uri;

public interface UserInfo {
    String getProviderId();

    String getUid();

    String getDisplayName();

    String getEmail();

    Uri getPhotoUrl();
}
