// Stands in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore, not served by the
// registry): one document of the in-memory database in FirebaseFirestore.java as it was when read.
package com.google.firebase.firestore;

import java.util.Map;
import java.util.Objects;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public boolean exists() {
        return data != null;
    }

    /** A copy of the fields, or null when the document does not exist. */
    public Map<String, Object> getData() {
        return data == null ? null : Mapper.copy(data);
    }

    /** The value at a field path ("a.b" reads inside maps), or null when it is missing. */
    public Object get(String field) {
        Object value = Mapper.field(data, field);
        return value == Mapper.MISSING ? null : Mapper.copyValue(value);
    }

    Map<String, Object> data() {
        return data;
    }

    /** The document as a new T (no-argument constructor), or null when the document does not exist. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.decodeObject(data, valueType, getId());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentSnapshot && ((DocumentSnapshot) o).reference.equals(reference)
                && Objects.equals(((DocumentSnapshot) o).data, data);
    }

    @Override
    public int hashCode() {
        return reference.hashCode();
    }
}
