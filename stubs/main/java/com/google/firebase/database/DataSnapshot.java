// Stand-in for the Firebase Realtime Database client's DataSnapshot: the plain value found at one path of the tree
// (Map<String,Object>, List<Object>, String, Boolean, Long or Double, or null when nothing is there).
package com.google.firebase.database;

import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public long getChildrenCount() {
        if (value instanceof Map) return ((Map<?, ?>) value).size();
        if (value instanceof List) return ((List<?>) value).size();
        return 0;
    }

    public Object getValue() {
        return value;
    }

    public <T> T getValue(Class<T> valueType) {
        if (value == null || valueType.isInstance(value)) return valueType.cast(value);
        throw new ClassCastException("Failed to convert value of type " + value.getClass().getName()
                + " to " + valueType.getSimpleName());
    }
}
