/*
 * Replacement for the Firebase Realtime Database, a server that can't be had here: one
 * in-process tree of values under '/'-separated paths, shared by every launch in the process.
 * What is set before the app starts is what the "server" holds.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    JsonElement root;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
