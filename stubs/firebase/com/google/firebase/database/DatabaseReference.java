/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.DatabaseReference (the SDK is not
 * served by any registry this build can use). In-process: a path into the tree in LocalTree;
 * writes change the tree at once and the listeners on affected paths get their events posted to
 * the main looper. Values may be Maps, Strings, numbers, Booleans or beans (turned into nodes by
 * Gson); null removes. Holds only what the app calls.
 */
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, 0);
    }

    /** The node at the relative path ("a/b" allowed) below this one. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(LocalTree.path(path, pathString));
    }

    /** A new child with a unique key; later keys sort after earlier ones. Writes nothing. */
    public DatabaseReference push() {
        return child(LocalTree.get().nextPushKey());
    }

    /** The last path part; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Replaces the node with value (null removes it). */
    public void setValue(Object value) {
        LocalTree.get().set(path, value);
    }

    /** Sets each key (a relative path) to its value, leaving the node's other children as they are. */
    public void updateChildren(Map<String, Object> update) {
        LocalTree.get().update(path, update);
    }
}
