/*
 * Replacement for the Firebase Realtime Database (see FirebaseDatabase): a path into the
 * in-process tree. setValue replaces the node (null removes it); a single-value listener
 * receives the node as it is then.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/**
 * Reads and rewrites one in-process JSON tree by non-empty path segments, locked on the database.
 */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String[] names;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.names = Arrays.stream(path.split("/")).filter(name -> !name.isEmpty()).toArray(String[]::new);
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, String.join("/", names) + "/" + name);
    }

    public void setValue(Object value) {
        synchronized (database) {
            database.root = replace(database.root, 0, value == null ? null : new Gson().toJsonTree(value));
        }
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        JsonElement node;
        synchronized (database) {
            node = database.root;
            for (String name : names) {
                node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
            }
            node = node == null ? null : node.deepCopy();
        }
        // Calls back at once on the caller's thread, unlike Firebase, which answers later on the
        // main thread.
        listener.onDataChange(new DataSnapshot(node));
    }

    private JsonElement replace(JsonElement node, int depth, JsonElement value) {
        if (depth == names.length) {
            return value;
        }
        JsonObject object = node != null && node.isJsonObject() ? node.getAsJsonObject() : new JsonObject();
        JsonElement child = replace(object.get(names[depth]), depth + 1, value);
        if (child == null) {
            object.remove(names[depth]);
        } else {
            object.add(names[depth], child);
        }
        return object.size() == 0 ? null : object;
    }
}
