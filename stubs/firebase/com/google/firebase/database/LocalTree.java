/*
 * Stand-in for the Firebase Realtime Database (the SDK is not served by any registry this build
 * can use): the in-process JSON tree behind FirebaseDatabase, DatabaseReference, Query and
 * DataSnapshot. One tree per process, seeded once from firebase-seed.json on the class path
 * (stubs/firebase). Nodes are TreeMap<String,Object> (children in key order) or leaves
 * (String, Long, Double, Boolean); a node that becomes empty disappears, as in Firebase.
 * Beans are turned into nodes and back with Gson, so a bean maps by its FIELD names.
 * Listeners get their events posted to the main looper: first the current data, then again on
 * every later change under their path.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class LocalTree {

    static final String SEED_RESOURCE = "firebase-seed.json";

    /** Children order: keys that are 32-bit integers first, by value; then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                int c = ia.compareTo(ib);
                return c != 0 ? c : a.compareTo(b);
            }
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static LocalTree instance;

    static synchronized LocalTree get() {
        if (instance == null) {
            instance = new LocalTree();
        }
        return instance;
    }

    private final Gson gson = new Gson();
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime;
    private long pushCount;

    private LocalTree() {
        InputStream in = LocalTree.class.getClassLoader().getResourceAsStream(SEED_RESOURCE);
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                Object seed = fromJson(JsonParser.parseReader(reader));
                if (seed instanceof Map) {
                    root.putAll(asMap(seed));
                    root.remove("//"); // the seed file's own description
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot read " + SEED_RESOURCE, e);
            }
        }
    }

    // ---------------------------------------------------------------- paths and keys

    static List<String> path(List<String> base, String relative) {
        List<String> out = new ArrayList<>(base);
        for (String part : relative.split("/")) {
            if (!part.isEmpty()) {
                out.add(part);
            }
        }
        return Collections.unmodifiableList(out);
    }

    /** Unique, and later keys sort after earlier ones: "-" + 11 hex digits of ms + 7 of a counter. */
    synchronized String nextPushKey() {
        // Keys here are "-" followed by 11 hex digits of milliseconds and 7 hex digits of a
        // per-process counter, 19 characters in all. Firebase push keys are 20 characters drawn
        // from its own 64-character alphabet and end in a random part. These keys have no random
        // part, so they are predictable.
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
        }
        pushCount++;
        return String.format(Locale.US, "-%011x%07x", lastPushTime, pushCount & 0xfffffffL);
    }

    private static Integer asInt(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- reads and writes

    /** A private copy of the node at path, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = asMap(node).get(key);
        }
        return copy(node);
    }

    synchronized void set(List<String> path, Object value) {
        put(path, toNode(value));
        notifyAround(path);
    }

    synchronized void update(List<String> path, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            put(path(path, e.getKey()), toNode(e.getValue()));
        }
        notifyAround(path);
    }

    private void put(List<String> path, Object node) {
        if (path.isEmpty()) {
            root.clear();
            if (node instanceof Map) root.putAll(asMap(node));
            return;
        }
        List<TreeMap<String, Object>> parents = new ArrayList<>();
        TreeMap<String, Object> parent = root;
        for (int i = 0; i < path.size() - 1; i++) {
            parents.add(parent);
            Object next = parent.get(path.get(i));
            if (!(next instanceof Map)) {
                if (node == null) return; // nothing to remove
                next = new TreeMap<String, Object>(KEY_ORDER);
                parent.put(path.get(i), next);
            }
            parent = asMap(next);
        }
        String last = path.get(path.size() - 1);
        if (node == null) {
            parent.remove(last);
        } else {
            parent.put(last, node);
        }
        // empty nodes vanish, up to the root
        for (int i = path.size() - 2; i >= 0 && parent.isEmpty(); i--) {
            TreeMap<String, Object> up = parents.get(i);
            up.remove(path.get(i));
            parent = up;
        }
    }

    // ---------------------------------------------------------------- listeners

    synchronized void register(Registration registration) {
        registrations.add(registration);
        registration.refresh();
    }

    synchronized void unregister(Registration registration) {
        registrations.remove(registration);
    }

    /** Drops the child listener's registrations on path with this limit. */
    synchronized void unregister(List<String> path, int limitToLast, ChildEventListener listener) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (r instanceof ChildRegistration && ((ChildRegistration) r).listener == listener
                    && r.path.equals(path) && r.limitToLast == limitToLast) {
                registrations.remove(r);
            }
        }
    }

    private void notifyAround(List<String> written) {
        for (Registration r : new ArrayList<>(registrations)) {
            if (isPrefix(r.path, written) || isPrefix(written, r.path)) {
                r.refresh();
            }
        }
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    static void postToMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** A listener on a path (limitToLast > 0 keeps only the last children). */
    abstract static class Registration {
        final List<String> path;
        final int limitToLast;

        Registration(List<String> path, int limitToLast) {
            this.path = path;
            this.limitToLast = limitToLast;
        }

        /** The data this registration sees now: the node, cut to its last children if limited. */
        Object view() {
            Object node = get().read(path);
            if (limitToLast > 0 && node instanceof Map) {
                TreeMap<String, Object> all = asMap(node);
                while (all.size() > limitToLast) {
                    all.pollFirstEntry();
                }
            }
            return node;
        }

        /** Compares with what was delivered last and posts the events for the difference. */
        abstract void refresh();
    }

    static final class ValueRegistration extends Registration {
        private final ValueEventListener listener;
        private final boolean once;
        private boolean delivered;
        private Object last;

        ValueRegistration(List<String> path, int limitToLast, ValueEventListener listener, boolean once) {
            super(path, limitToLast);
            this.listener = listener;
            this.once = once;
        }

        @Override
        void refresh() {
            Object now = view();
            if (delivered && Objects.equals(now, last)) return;
            delivered = true;
            last = now;
            final DataSnapshot snapshot = new DataSnapshot(path, copy(now));
            if (once) get().unregister(this);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onDataChange(snapshot);
                }
            });
        }
    }

    static final class ChildRegistration extends Registration {
        private final ChildEventListener listener;
        private TreeMap<String, Object> last = new TreeMap<>(KEY_ORDER);

        ChildRegistration(List<String> path, int limitToLast, ChildEventListener listener) {
            super(path, limitToLast);
            this.listener = listener;
        }

        @Override
        void refresh() {
            Object node = view();
            TreeMap<String, Object> now = node instanceof Map ? asMap(node) : new TreeMap<String, Object>(KEY_ORDER);
            for (Map.Entry<String, Object> old : last.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    final DataSnapshot gone = new DataSnapshot(path(path, old.getKey()), old.getValue());
                    postToMain(new Runnable() {
                        @Override
                        public void run() {
                            listener.onChildRemoved(gone);
                        }
                    });
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                final String previousKey = previous;
                previous = e.getKey();
                final boolean added = !last.containsKey(e.getKey());
                if (!added && Objects.equals(last.get(e.getKey()), e.getValue())) continue;
                final DataSnapshot child = new DataSnapshot(path(path, e.getKey()), copy(e.getValue()));
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (added) {
                            listener.onChildAdded(child, previousKey);
                        } else {
                            listener.onChildChanged(child, previousKey);
                        }
                    }
                });
            }
            last = now;
        }
    }

    // ---------------------------------------------------------------- conversions

    @SuppressWarnings("unchecked")
    static TreeMap<String, Object> asMap(Object node) {
        return (TreeMap<String, Object>) node;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : asMap(node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** A value the app writes (Map, List, array, String, Number, Boolean, bean) as a node; null if empty. */
    Object toNode(Object value) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Character) return value.toString();
        if (value instanceof Number) return number((Number) value);
        if (value instanceof JsonElement) return fromJson((JsonElement) value);
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            Iterator<?> it = value instanceof Collection ? ((Collection<?>) value).iterator() : arrayList(value).iterator();
            for (int i = 0; it.hasNext(); i++) {
                Object child = toNode(it.next());
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            // Beans go through Gson, which reads every non-transient field under its declared name
            // and ignores getters. Firebase maps beans by their public getters and public fields
            // and honours @PropertyName. So a bean with private fields and getters can get
            // different keys in this stub than in Firebase.
            return fromJson(gson.toJsonTree(value));
        }
        return map.isEmpty() ? null : map;
    }

    private static List<Object> arrayList(Object array) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < Array.getLength(array); i++) out.add(Array.get(array, i));
        return out;
    }

    private static Object number(Number n) {
        if (n instanceof Double || n instanceof Float) {
            double d = n.doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.0e15) return (long) d;
            return d;
        }
        return n.longValue();
    }

    static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive p = json.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isNumber()) {
                String text = p.getAsString();
                boolean integral = !text.contains(".") && !text.contains("e") && !text.contains("E");
                return integral ? (Object) p.getAsLong() : number(p.getAsDouble());
            }
            return p.getAsString();
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                Object child = fromJson(array.get(i));
                if (child != null) map.put(String.valueOf(i), child);
            }
        } else {
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                Object child = fromJson(e.getValue());
                if (child != null) map.put(e.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    static JsonElement toJson(Object node) {
        if (node == null) return JsonNull.INSTANCE;
        if (node instanceof String) return new JsonPrimitive((String) node);
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        JsonObject object = new JsonObject();
        for (Map.Entry<String, Object> e : asMap(node).entrySet()) {
            object.add(e.getKey(), toJson(e.getValue()));
        }
        return object;
    }

    /** A node as an instance of type, through Gson (fields named as the keys); null for no data. */
    <T> T toValue(Object node, Class<T> type) {
        if (node == null) return null;
        // Reading back also goes through Gson by field names. Gson sets fields directly, without
        // setters and without needing a no-argument constructor. Firebase requires a public
        // no-argument constructor and fills the object through setters or public fields.
        return gson.fromJson(toJson(node), type);
    }
}
