// Stands in for com.google.firebase.firestore.FirebaseFirestoreException (firebase-firestore, not served by the
// registry), with the codes the in-memory database in FirebaseFirestore.java gives.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
    public enum Code {
        NOT_FOUND
    }

    private final Code code;

    public FirebaseFirestoreException(String detailMessage, Code code) {
        super(detailMessage);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
