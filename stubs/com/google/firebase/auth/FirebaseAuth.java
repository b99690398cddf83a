// Stands in for com.google.firebase.auth.FirebaseAuth (firebase-auth, not served by the registry): a local
// sign-in service. Accounts live in this process; an ID token is issued here and checked by uidForToken.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public interface IdTokenListener {
        void onIdTokenChanged(FirebaseAuth auth);
    }

    private static final String TOKEN_PREFIX = "local-id-token.";
    private static FirebaseAuth instance;

    // uid -> account
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    // identity ("provider:providerUid") -> uid of the account it is linked to
    private final Map<String, String> identities = new HashMap<>();
    // every ID token issued -> uid it was issued for
    private final Map<String, String> issuedTokens = new ConcurrentHashMap<>();
    private final List<AuthStateListener> authStateListeners = new CopyOnWriteArrayList<>();
    private final List<IdTokenListener> idTokenListeners = new CopyOnWriteArrayList<>();
    /**
     * Held in memory only, so a new process starts signed out; firebase-auth keeps the signed-in
     * user across app restarts.
     */
    private volatile FirebaseUser currentUser;
    private long tokenSerial;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    /** The uid an ID token from FirebaseUser.getIdToken was issued for, or null if this service never issued it. */
    public static String uidForToken(String token) {
        return token == null ? null : getInstance().issuedTokens.get(token);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in a new anonymous account, or keeps the anonymous one already signed in. */
    public Task<AuthResult> signInAnonymously() {
        FirebaseUser user;
        boolean isNew;
        synchronized (this) {
            isNew = currentUser == null || !currentUser.isAnonymous();
            user = isNew ? newAccount() : currentUser;
        }
        return signedIn(user, isNew);
    }

    /** Signs in the account the credential's identity is linked to, creating that account the first time. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user;
        String uid;
        synchronized (this) {
            uid = identities.get(credential.identity());
            if (uid != null) {
                user = accounts.get(uid);
            } else {
                user = newAccount();
                identities.put(credential.identity(), user.getUid());
                user.addProvider(credential.toUserInfo());
            }
        }
        return signedIn(user, uid == null);
    }

    public void signOut() {
        synchronized (this) {
            if (currentUser == null) return;
            currentUser = null;
        }
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        authStateListeners.add(listener);
        postToMain(() -> {
            if (authStateListeners.contains(listener)) listener.onAuthStateChanged(this);
        });
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        authStateListeners.remove(listener);
    }

    public void addIdTokenListener(IdTokenListener listener) {
        idTokenListeners.add(listener);
        postToMain(() -> {
            if (idTokenListeners.contains(listener)) listener.onIdTokenChanged(this);
        });
    }

    public void removeIdTokenListener(IdTokenListener listener) {
        idTokenListeners.remove(listener);
    }

    synchronized Task<AuthResult> link(FirebaseUser user, AuthCredential credential) {
        String owner = identities.get(credential.identity());
        if (owner != null && !owner.equals(user.getUid())) {
            // Fails with a plain IllegalStateException; firebase-auth reports a credential already
            // in use as a FirebaseAuthUserCollisionException.
            return Tasks.forException(new IllegalStateException(
                    "This credential is already associated with a different user account."));
        }
        if (user.hasProvider(credential.getProvider())) {
            return Tasks.forException(new IllegalStateException("User has already been linked to the given provider."));
        }
        identities.put(credential.identity(), user.getUid());
        user.addProvider(credential.toUserInfo());
        return Tasks.forResult(new AuthResult(user, false));
    }

    private FirebaseUser newAccount() {
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""));
        accounts.put(user.getUid(), user);
        return user;
    }

    synchronized String issueToken(String uid) {
        // Tokens here never expire; firebase-auth ID tokens are signed JWTs that last one hour.
        String token = TOKEN_PREFIX + uid + "." + (++tokenSerial);
        issuedTokens.put(token, uid);
        return token;
    }

    private Task<AuthResult> signedIn(FirebaseUser user, boolean isNew) {
        boolean changed;
        synchronized (this) {
            changed = currentUser != user;
            currentUser = user;
        }
        if (changed) notifyListeners();
        // The task is already complete when returned; in firebase-auth it completes later, once
        // the server has answered.
        return Tasks.forResult(new AuthResult(user, isNew));
    }

    // Like the service, listeners hear of a change on the main thread.
    private void notifyListeners() {
        for (AuthStateListener listener : authStateListeners) {
            postToMain(() -> {
                if (authStateListeners.contains(listener)) listener.onAuthStateChanged(this);
            });
        }
        for (IdTokenListener listener : idTokenListeners) {
            postToMain(() -> {
                if (idTokenListeners.contains(listener)) listener.onIdTokenChanged(this);
            });
        }
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
