// Stand-in for the Firebase Realtime Database client (not served by the registry): the in-memory JSON tree behind
// FirebaseDatabase. Objects are TreeMaps in Firebase key order (integer keys numerically, then the other keys as
// text); leaves are String, Long, Double or Boolean. Lists are stored as objects keyed "0", "1", ... and come back
// as Lists when read. Empty objects do not exist: writing one (or null) removes the node. Written values are
// turned into the tree through Gson's JSON form, so @SerializedName names apply.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
final class DataTree {
    private static final Gson GSON = new Gson();
    private static final Pattern INT_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");

    private static final Comparator<String> KEY_ORDER =
            Comparator.comparing(DataTree::intKey, Comparator.nullsLast(Comparator.naturalOrder()))
                    .thenComparing(Comparator.naturalOrder());

    private Object root;

    // ---- paths

    static String[] split(String path) {
        return join(new String[0], path);
    }

    /** base followed by the segments of a slash-separated path (empty segments dropped). */
    static String[] join(String[] base, String path) {
        List<String> parts = new ArrayList<>(List.of(base));
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /** The key as a 32-bit integer when it is written as one ("7", "-3"; not "07" or "-0"), else null. */
    private static Integer intKey(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long v = Long.parseLong(key);
        return v == (int) v ? (int) v : null;
    }

    // ---- whole-tree access

    synchronized void replace(Object internalRoot) {
        root = internalRoot;
    }

    /** A plain copy of the value at path (null when absent); with orderBy, its children sorted by that child. */
    synchronized Object read(String[] path, String[] orderBy) {
        Object node = find(root, path);
        if (orderBy == null || !(node instanceof Map)) {
            return toPlain(node);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        children.sort((x, y) -> {
            int c = compareValues(find(x.getValue(), orderBy), find(y.getValue(), orderBy));
            return c != 0 ? c : KEY_ORDER.compare(x.getKey(), y.getKey());
        });
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            ordered.put(child.getKey(), toPlain(child.getValue()));
        }
        return ordered;
    }

    /**
     * Keys are not checked; Firebase throws on '.', '#', '$', '[' or ']' in a key.
     */
    synchronized void write(String[] path, Object value) {
        put(path, fromJson(GSON.toJsonTree(value)));
    }

    synchronized void update(String[] base, Map<String, Object> update) {
        // Paths that overlap are simply written in map order; Firebase rejects an update where one
        // path lies inside another.
        for (Map.Entry<String, Object> e : update.entrySet()) {
            write(join(base, e.getKey()), e.getValue());
        }
    }

    // ---- tree edits (caller holds the lock)

    private static Object find(Object node, String[] path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    private void put(String[] path, Object value) {
        if (path.length == 0) {
            root = value;
            return;
        }
        if (value == null) {
            remove(path);
            return;
        }
        if (!(root instanceof TreeMap)) {
            root = newObject();
        }
        TreeMap<String, Object> node = (TreeMap<String, Object>) root;
        for (int i = 0; i < path.length - 1; i++) {
            node = (TreeMap<String, Object>) node.compute(path[i],
                    (k, next) -> next instanceof TreeMap ? next : newObject());
        }
        node.put(path[path.length - 1], value);
    }

    /** Removes the node and then every parent left empty. */
    private void remove(String[] path) {
        List<Map<String, Object>> parents = new ArrayList<>();
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return;
            }
            parents.add((Map<String, Object>) node);
            node = ((Map<?, ?>) node).get(key);
        }
        for (int i = path.length - 1; i >= 0; i--) {
            Map<String, Object> parent = parents.get(i);
            parent.remove(path[i]);
            if (!parent.isEmpty()) {
                return;
            }
        }
        root = null;
    }

    private static TreeMap<String, Object> newObject() {
        return new TreeMap<>(KEY_ORDER);
    }

    // ---- conversions

    /** A JSON value as a fresh internal tree: array items keyed by index; nulls and empty objects left out. */
    static Object fromJson(JsonElement e) {
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = (JsonPrimitive) e;
            if (p.isBoolean()) {
                return p.getAsBoolean();
            }
            if (p.isNumber()) {
                // Whole numbers become Long, the rest Double (as the real client reads numbers back).
                BigDecimal d = p.getAsBigDecimal();
                try {
                    return d.longValueExact();
                } catch (ArithmeticException notWhole) {
                    return d.doubleValue();
                }
            }
            return p.getAsString();
        }
        TreeMap<String, Object> obj = newObject();
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> child : e.getAsJsonObject().entrySet()) {
                putIfPresent(obj, child.getKey(), fromJson(child.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                putIfPresent(obj, Integer.toString(i), fromJson(array.get(i)));
            }
        }
        return obj.isEmpty() ? null : obj;
    }

    private static void putIfPresent(Map<String, Object> obj, String key, Object value) {
        if (value != null) {
            obj.put(key, value);
        }
    }

    /** A plain copy: objects whose keys are the indexes of a mostly filled list come back as a List. */
    private static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> obj = (Map<String, Object>) node;
        int max = -1;
        for (String key : obj.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) {
                max = Integer.MAX_VALUE;
                break;
            }
            max = Math.max(max, i);
        }
        if (max < 2L * obj.size()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                items.add(toPlain(obj.get(Integer.toString(i))));
            }
            return items;
        }
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : obj.entrySet()) {
            copy.put(e.getKey(), toPlain(e.getValue()));
        }
        return copy;
    }

    /** Firebase's order of values: missing, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) {
            return c;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) {
            return 0;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 2 : 1;
        }
        return v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }
}
