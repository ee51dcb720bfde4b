// Stand-in for the Firebase Realtime Database client's FirebaseDatabase: the entry point to the JSON tree read by
// DatabaseReference. Nothing stays connected here (each listener call reads the file once), so goOffline has nothing to do.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }

    public void goOffline() {
    }
}
