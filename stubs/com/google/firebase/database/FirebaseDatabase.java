// Stand-in for the Firebase Realtime Database client (not served by the registry): an in-memory JSON tree, one per
// database URL. The URL (from the default FirebaseApp's options) names a JSON file, read with Gson when the database
// is first opened; a relative path is taken from the working directory, a "file://" prefix is allowed.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> OPENED = new LinkedHashMap<>();

    private final String url;
    final DataTree tree = new DataTree();

    private FirebaseDatabase(String url) {
        this.url = url;
        loadSeed();
    }

    /** The database of the default FirebaseApp (which must be initialized). */
    public static FirebaseDatabase getInstance() {
        String url = FirebaseApp.getInstance().getOptions().getDatabaseUrl();
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("The default FirebaseApp's options have no database URL");
        }
        synchronized (OPENED) {
            return OPENED.computeIfAbsent(url, FirebaseDatabase::new);
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    /** For tests: puts every database opened so far back to the contents of its seed file. */
    public static void resetToSeed() {
        synchronized (OPENED) {
            for (FirebaseDatabase database : OPENED.values()) {
                database.loadSeed();
            }
        }
    }

    /** For tests: the value at path in the default database now, as DataSnapshot.getValue() would give it. */
    public static Object readValue(String path) {
        return getInstance().tree.read(DataTree.split(path), null);
    }

    private void loadSeed() {
        Path file = Paths.get(url.startsWith("file://") ? url.substring("file://".length()) : url);
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            tree.replace(DataTree.fromJson(JsonParser.parseReader(reader)));
        } catch (IOException | JsonParseException e) {
            throw new IllegalStateException("Cannot read the database seed " + file.toAbsolutePath(), e);
        }
    }
}
