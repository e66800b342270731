/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.DataSnapshot (the SDK is not
 * served by any registry this build can use). In-process: a private copy of a node of the tree
 * in LocalTree as it was when the event was made. getValue(Class) maps the node to the class with
 * Gson (by field names). Holds only what the app calls.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final List<String> path;
    private final Object value; // TreeMap, leaf, or null

    DataSnapshot(List<String> path, Object value) {
        this.path = path;
        this.value = value;
    }

    /** The last path part; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    /** The snapshot of the relative path below this one (its value null if absent). */
    public DataSnapshot child(String pathString) {
        List<String> childPath = LocalTree.path(path, pathString);
        Object node = value;
        for (String key : childPath.subList(path.size(), childPath.size())) {
            node = node instanceof Map ? LocalTree.asMap(node).get(key) : null;
        }
        return new DataSnapshot(childPath, node);
    }

    /** The direct children, in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : LocalTree.asMap(value).entrySet()) {
                children.add(new DataSnapshot(LocalTree.path(path, e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    /** The node as valueType (null when there is no data). */
    public <T> T getValue(Class<T> valueType) {
        return LocalTree.get().toValue(value, valueType);
    }
}
