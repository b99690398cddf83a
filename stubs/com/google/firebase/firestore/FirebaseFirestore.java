// Stands in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore, not served by the registry):
// a small in-memory database of documents (plain maps) keyed by slash path, whose snapshot listeners hear of every
// change on the main thread, as with the real SDK.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Supplier;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    // document path -> data; a stored map is never changed in place, a write stores a new one
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch<?>> watches = new ArrayList<>();

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    public CollectionReference collection(String path) {
        String clean = clean(path);
        if (clean.split("/").length % 2 != 1) throw new IllegalArgumentException("Not a collection path: " + path);
        return new CollectionReference(this, clean);
    }

    public DocumentReference document(String path) {
        String clean = clean(path);
        if (clean.split("/").length % 2 != 0) throw new IllegalArgumentException("Not a document path: " + path);
        return new DocumentReference(this, clean);
    }

    static String clean(String path) {
        String clean = path.replaceAll("^/+|/+$", "");
        if (clean.isEmpty() || clean.contains("//")) throw new IllegalArgumentException("Invalid path: " + path);
        return clean;
    }

    synchronized Map<String, Object> read(String path) {
        return documents.get(path);
    }

    /** Documents directly in the collection, in document id order. */
    synchronized List<DocumentSnapshot> readCollection(String collectionPath) {
        List<DocumentSnapshot> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.tailMap(prefix).entrySet()) {
            if (!e.getKey().startsWith(prefix)) break;
            if (e.getKey().indexOf('/', prefix.length()) < 0) {
                out.add(new DocumentSnapshot(new DocumentReference(this, e.getKey()), e.getValue()));
            }
        }
        return out;
    }

    /** Stores a document, then lets every listener whose result changed know. */
    synchronized void write(String path, Map<String, Object> data) {
        documents.put(path, data);
        for (Watch<?> watch : watches) watch.refresh();
    }

    synchronized <T> ListenerRegistration watch(Supplier<T> snapshot, EventListener<T> listener) {
        Watch<T> watch = new Watch<>(snapshot, listener);
        watches.add(watch);
        watch.refresh();
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watch.removed = true;
                watches.remove(watch);
            }
        };
    }

    private static final class Watch<T> {
        final Supplier<T> snapshot;
        final EventListener<T> listener;
        volatile boolean removed;
        Object last = this;

        Watch(Supplier<T> snapshot, EventListener<T> listener) {
            this.snapshot = snapshot;
            this.listener = listener;
        }

        // The first call always reports; later ones only when the snapshot differs from the last reported.
        void refresh() {
            T next = snapshot.get();
            if (Objects.equals(next, last)) return;
            last = next;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!removed) listener.onEvent(next, null);
            });
        }
    }
}
