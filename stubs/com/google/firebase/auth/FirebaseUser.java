// Stands in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served by the registry): an account
// of the local sign-in service in FirebaseAuth.java.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final List<UserInfo> providers = new CopyOnWriteArrayList<>();
    private String token;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Anonymous until an identity provider is linked. */
    public boolean isAnonymous() {
        return providers.isEmpty();
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.unmodifiableList(new ArrayList<>(providers));
    }

    /** The cached token, or a newly issued one when there is none yet or a refresh is forced. */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (this) {
            if (token == null || forceRefresh) token = auth.issueToken(uid);
            return Tasks.forResult(new GetTokenResult(token));
        }
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(this, credential);
    }

    boolean hasProvider(String providerId) {
        for (UserInfo info : providers) {
            if (info.getProviderId().equals(providerId)) return true;
        }
        return false;
    }

    void addProvider(UserInfo info) {
        providers.add(info);
    }
}
