/*
 * Replacement for the Firebase Realtime Database (see FirebaseDatabase): a failed read, which
 * the in-process tree never produces.
 */
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
