// Stand-in for the Firebase Realtime Database client (not served by the registry): the in-memory JSON tree behind
// FirebaseDatabase. Objects are TreeMaps in Firebase key order (integer keys numerically, then the other keys as
// text); leaves are String, Long, Double or Boolean. Lists are stored as objects keyed "0", "1", ... and come back
// as Lists when read. Empty objects do not exist: writing one (or null) removes the node. Writes touch only the
// nodes on their path; reads copy only the subtree they return.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@SuppressWarnings("unchecked")
final class DataTree {
    private static final Gson GSON = new Gson();
    private static final long NOT_INT = Long.MIN_VALUE;

    static final Comparator<String> KEY_ORDER = (a, b) -> {
        long ia = intKey(a);
        long ib = intKey(b);
        if (ia != NOT_INT && ib != NOT_INT) {
            return Long.compare(ia, ib);
        }
        if (ia != NOT_INT) {
            return -1;
        }
        if (ib != NOT_INT) {
            return 1;
        }
        return a.compareTo(b);
    };

    private Object root;

    // ---- paths

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /** The key as a 32-bit integer when it is written as one ("7", "-3"; not "07"), else NOT_INT. */
    private static long intKey(String key) {
        int n = key.length();
        int start = key.startsWith("-") ? 1 : 0;
        if (n == start || n - start > 10 || (key.charAt(start) == '0' && n - start > 1) || (start == 1 && key.equals("-0"))) {
            return NOT_INT;
        }
        long v = 0;
        for (int i = start; i < n; i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return NOT_INT;
            }
            v = v * 10 + (c - '0');
        }
        v = start == 1 ? -v : v;
        return (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) ? NOT_INT : v;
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

    void write(String[] path, Object value) {
        Object internal = toInternal(value);
        synchronized (this) {
            put(path, internal);
        }
    }

    void update(String[] base, Map<String, Object> update) {
        List<String[]> paths = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            String[] rel = split(e.getKey());
            String[] full = new String[base.length + rel.length];
            System.arraycopy(base, 0, full, 0, base.length);
            System.arraycopy(rel, 0, full, base.length, rel.length);
            paths.add(full);
            values.add(toInternal(e.getValue()));
        }
        synchronized (this) {
            for (int i = 0; i < paths.size(); i++) {
                put(paths.get(i), values.get(i));
            }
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
            Object next = node.get(path[i]);
            if (!(next instanceof TreeMap)) {
                next = newObject();
                node.put(path[i], next);
            }
            node = (TreeMap<String, Object>) next;
        }
        node.put(path[path.length - 1], value);
    }

    /** Removes the node and then every parent left empty. */
    private void remove(String[] path) {
        List<Map<String, Object>> parents = new ArrayList<>();
        Object node = root;
        for (int i = 0; i < path.length; i++) {
            if (!(node instanceof Map)) {
                return;
            }
            parents.add((Map<String, Object>) node);
            node = ((Map<?, ?>) node).get(path[i]);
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

    /** Any value a caller writes, as a fresh internal tree (null when it holds nothing). */
    static Object toInternal(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            return number((Number) value);
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof JsonElement) {
            return fromJson((JsonElement) value);
        }
        if (value instanceof Map) {
            TreeMap<String, Object> obj = newObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toInternal(e.getValue());
                if (child != null) {
                    obj.put(String.valueOf(e.getKey()), child);
                }
            }
            return obj.isEmpty() ? null : obj;
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            }
            TreeMap<String, Object> obj = newObject();
            for (int i = 0; i < items.size(); i++) {
                Object child = toInternal(items.get(i));
                if (child != null) {
                    obj.put(Integer.toString(i), child);
                }
            }
            return obj.isEmpty() ? null : obj;
        }
        // Any other object: its fields as Gson writes them (so @SerializedName names apply).
        return fromJson(GSON.toJsonTree(value));
    }

    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            TreeMap<String, Object> obj = newObject();
            for (Map.Entry<String, JsonElement> child : ((JsonObject) e).entrySet()) {
                Object v = fromJson(child.getValue());
                if (v != null) {
                    obj.put(child.getKey(), v);
                }
            }
            return obj.isEmpty() ? null : obj;
        }
        if (e.isJsonArray()) {
            JsonArray array = (JsonArray) e;
            TreeMap<String, Object> obj = newObject();
            for (int i = 0; i < array.size(); i++) {
                Object v = fromJson(array.get(i));
                if (v != null) {
                    obj.put(Integer.toString(i), v);
                }
            }
            return obj.isEmpty() ? null : obj;
        }
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isNumber()) {
            return number(p.getAsBigDecimal());
        }
        return p.getAsString();
    }

    /** Whole numbers become Long, the rest Double (as the real client reads numbers back). */
    private static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        BigDecimal d;
        if (n instanceof BigDecimal) {
            d = (BigDecimal) n;
        } else if (n instanceof BigInteger) {
            d = new BigDecimal((BigInteger) n);
        } else {
            double v = n.doubleValue();
            if (Double.isNaN(v) || Double.isInfinite(v)) {
                return v;
            }
            d = new BigDecimal(v);
        }
        try {
            return d.longValueExact();
        } catch (ArithmeticException notWhole) {
            return d.doubleValue();
        }
    }

    /** A plain copy: objects whose keys are the indexes of a mostly filled list come back as a List. */
    private static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> obj = (Map<String, Object>) node;
        long max = -1;
        boolean list = true;
        for (String key : obj.keySet()) {
            long i = intKey(key);
            if (i == NOT_INT || i < 0) {
                list = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (list && max < 2L * obj.size()) {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                items.add(null);
            }
            for (Map.Entry<String, Object> e : obj.entrySet()) {
                items.set((int) intKey(e.getKey()), toPlain(e.getValue()));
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
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) {
            return Integer.compare(ra, rb);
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
            return ((Boolean) v) ? 2 : 1;
        }
        if (v instanceof Number) {
            return 3;
        }
        if (v instanceof String) {
            return 4;
        }
        return 5;
    }
}
