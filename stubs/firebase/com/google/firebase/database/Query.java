/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.Query (the SDK is not served by
 * any registry this build can use). In-process, over the tree in LocalTree: children come in key
 * order (push keys sort by time), limitToLast keeps the last n. Listener events are posted to the
 * main looper: first the current data, then again after each change under the path. Holds only
 * what the app calls.
 */
package com.google.firebase.database;

import java.util.List;

public class Query {

    final List<String> path;
    final int limitToLast; // 0: no limit

    Query(List<String> path, int limitToLast) {
        this.path = path;
        this.limitToLast = limitToLast;
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("limit must be a positive number");
        }
        return new Query(path, limit);
    }

    /** onDataChange now (posted) with the current data, and again after every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.get().register(new LocalTree.ValueRegistration(path, limitToLast, listener, false));
        return listener;
    }

    /** onDataChange once (posted) with the current data. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalTree.get().register(new LocalTree.ValueRegistration(path, limitToLast, listener, true));
    }

    /** onChildAdded for each current child (posted, in order), then added/changed/removed events. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LocalTree.get().register(new LocalTree.ChildRegistration(path, limitToLast, listener));
        return listener;
    }

    /** Stops listener's events on this query (as added by addChildEventListener). */
    public void removeEventListener(ChildEventListener listener) {
        LocalTree.get().unregister(path, limitToLast, listener);
    }
}
