/*
 * Replacement for the Firebase Realtime Database (see FirebaseDatabase): the callbacks of a read.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
