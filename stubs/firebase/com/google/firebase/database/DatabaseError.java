/*
 * Stand-in for the Firebase SDK's com.google.firebase.database.DatabaseError (the SDK is not
 * served by any registry this build can use). The app only names it in onCancelled; the
 * in-process tree denies no read, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }
}
