// Stands in for com.google.firebase.firestore.DocumentId (firebase-firestore, not served by the registry):
// marks the field or accessor that receives the document id on read and is left out on write (Mapper.java).
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface DocumentId {
}
