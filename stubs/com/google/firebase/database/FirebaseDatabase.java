// Stand-in for the Firebase Realtime Database client (not served by the registry): an in-memory JSON tree. The
// database URL (from the default FirebaseApp's options) names a JSON file, relative to the working directory, read
// with Gson when the database is first opened.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final String seedFile;
    final DataTree tree = new DataTree();

    private FirebaseDatabase(String seedFile) {
        this.seedFile = seedFile;
        loadSeed();
    }

    /** The database of the default FirebaseApp (which must be initialized). */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase(FirebaseApp.getInstance().getOptions().getDatabaseUrl());
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** For tests: puts the database, if opened, back to the contents of its seed file. */
    public static synchronized void resetToSeed() {
        if (instance != null) {
            instance.loadSeed();
        }
    }

    /** For tests: the value at path in the database now, as DataSnapshot.getValue() would give it. */
    public static Object readValue(String path) {
        return getInstance().tree.read(DataTree.split(path), null);
    }

    private void loadSeed() {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            tree.replace(DataTree.fromJson(JsonParser.parseReader(reader)));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the database seed " + seedFile, e);
        }
    }
}
