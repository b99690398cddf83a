// Stands in for com.google.firebase.firestore.DocumentReference (firebase-firestore, not served by the
// registry): reads and writes one document of the in-memory database in FirebaseFirestore.java.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public Task<DocumentSnapshot> get() {
        // Reads the in-memory map at once, so the task is already complete; the Firestore SDK's
        // get() tries the server first and completes later.
        return Tasks.forResult(new DocumentSnapshot(this, firestore.read(path)));
    }

    public Task<Void> set(Object data) {
        firestore.write(path, Mapper.encodeDocument(data));
        // Already complete on return; the Firestore SDK's task completes only once the server has
        // accepted the write.
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge() the given fields, nested maps included, are merged into the stored ones. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = Mapper.encodeDocument(data);
        synchronized (firestore) {
            Map<String, Object> old = firestore.read(path);
            firestore.write(path, options.merge && old != null ? merge(Mapper.copy(old), fields) : fields);
        }
        return Tasks.forResult(null);
    }

    /** Sets the given fields (keys may be dotted field paths); fails with NOT_FOUND when the document is missing. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (firestore) {
            Map<String, Object> old = firestore.read(path);
            if (old == null) {
                return Tasks.forException(new FirebaseFirestoreException(
                        "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
            }
            Map<String, Object> fields = Mapper.copy(old);
            for (Map.Entry<String, Object> e : data.entrySet()) {
                String[] parts = e.getKey().split("\\.");
                Map<String, Object> parent = fields;
                for (int i = 0; i < parts.length - 1; i++) {
                    Object child = parent.get(parts[i]);
                    if (!(child instanceof Map)) {
                        child = new LinkedHashMap<String, Object>();
                        parent.put(parts[i], child);
                    }
                    parent = Mapper.asMap(child);
                }
                parent.put(parts[parts.length - 1], Mapper.encode(e.getValue()));
            }
            firestore.write(path, fields);
        }
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.watch(() -> new DocumentSnapshot(this, firestore.read(path)), listener);
    }

    private static Map<String, Object> merge(Map<String, Object> into, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) {
            Object old = into.get(e.getKey());
            if (old instanceof Map && e.getValue() instanceof Map) {
                merge(Mapper.asMap(old), Mapper.asMap(e.getValue()));
            } else {
                into.put(e.getKey(), e.getValue());
            }
        }
        return into;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
