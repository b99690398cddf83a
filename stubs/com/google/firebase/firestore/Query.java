// Stands in for com.google.firebase.firestore.Query (firebase-firestore, not served by the registry): the filters
// and orderings used, run over one collection of the in-memory database in FirebaseFirestore.java. As in
// Firestore, whereNotEqualTo and orderBy match only documents that have the field; results are in document id
// order after the orderings given.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Query {
    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private record Filter(String field, String op, Object value) {
    }

    private record Order(String field, Direction direction) {
    }

    final FirebaseFirestore firestore;
    final String path;
    private final List<Filter> filters;
    private final List<Order> orders;

    Query(FirebaseFirestore firestore, String path) {
        this(firestore, path, List.of(), List.of());
    }

    private Query(FirebaseFirestore firestore, String path, List<Filter> filters, List<Order> orders) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orders = orders;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", Mapper.encode(value));
    }

    public Query whereNotEqualTo(String field, Object value) {
        return where(field, "!=", Mapper.encode(value));
    }

    /**
     * An empty list here matches nothing, whereas Firestore throws on an empty 'in' list and on
     * one past its value limit.
     */
    public Query whereIn(String field, List<? extends Object> values) {
        return where(field, "in", Mapper.encode(values));
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, "array-contains", Mapper.encode(value));
    }

    public Query orderBy(String field, Direction direction) {
        List<Order> next = new ArrayList<>(orders);
        next.add(new Order(field, direction));
        return new Query(firestore, path, filters, next);
    }

    /**
     * The Task is already complete when returned, unlike Firestore, whose get() finishes
     * asynchronously.
     */
    public Task<QuerySnapshot> get() {
        return Tasks.forResult(run());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.watch(this::run, listener);
    }

    private Query where(String field, String op, Object value) {
        List<Filter> next = new ArrayList<>(filters);
        next.add(new Filter(field, op, value));
        return new Query(firestore, path, next, orders);
    }

    private QuerySnapshot run() {
        List<DocumentSnapshot> matched = new ArrayList<>();
        for (DocumentSnapshot document : firestore.readCollection(path)) {
            if (matches(document)) matched.add(document);
        }
        Comparator<DocumentSnapshot> order = (a, b) -> 0;
        Direction last = Direction.ASCENDING;
        for (Order o : orders) {
            Comparator<DocumentSnapshot> byField =
                    (a, b) -> Mapper.compare(Mapper.field(a.data(), o.field()), Mapper.field(b.data(), o.field()));
            order = order.thenComparing(o.direction() == Direction.DESCENDING ? byField.reversed() : byField);
            last = o.direction();
        }
        Comparator<DocumentSnapshot> byId = Comparator.comparing(DocumentSnapshot::getId);
        // Only the given orderings and the id sort the results; Firestore also orders a != query
        // by that field first, which this stub does not add.
        matched.sort(order.thenComparing(last == Direction.DESCENDING ? byId.reversed() : byId));
        return new QuerySnapshot(matched);
    }

    private boolean matches(DocumentSnapshot document) {
        for (Order o : orders) {
            if (Mapper.field(document.data(), o.field()) == Mapper.MISSING) return false;
        }
        for (Filter f : filters) {
            Object value = Mapper.field(document.data(), f.field());
            if (value == Mapper.MISSING) return false;
            boolean ok = switch (f.op()) {
                case "==" -> Mapper.compare(value, f.value()) == 0;
                case "!=" -> Mapper.compare(value, f.value()) != 0;
                case "in" -> contains(f.value(), value);
                default -> contains(value, f.value());
            };
            if (!ok) return false;
        }
        return true;
    }

    private static boolean contains(Object list, Object value) {
        if (!(list instanceof List)) return false;
        for (Object item : (List<?>) list) {
            if (Mapper.compare(item, value) == 0) return true;
        }
        return false;
    }
}
