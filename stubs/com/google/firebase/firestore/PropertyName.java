// Stands in for com.google.firebase.firestore.PropertyName (firebase-firestore, not served by the registry):
// names the stored field of a field or accessor; read by Mapper.java.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface PropertyName {
    String value();
}
