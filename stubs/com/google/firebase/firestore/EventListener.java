// Stands in for com.google.firebase.firestore.EventListener (firebase-firestore, not served by the registry).
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
