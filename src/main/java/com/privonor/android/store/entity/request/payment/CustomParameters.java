/*
 * Collects the developer's key-value pairs through the builder and writes them as one JSON object.
 * Each value is turned into its JSON form by its own toJsonValue.
 */
package com.privonor.android.store.entity.request.payment;

import androidx.annotation.NonNull;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.LinkedHashMap;
import java.util.Map;

/** The developer's parameters attached to an order. */
public final class CustomParameters {
    @NonNull
    private final Map<java.lang.String, Value> params;

    private CustomParameters(@NonNull Map<java.lang.String, Value> params) {
        this.params = params;
    }

    @NonNull
    JSONObject toJson() throws JSONException {
        final JSONObject json = new JSONObject();
        for (Map.Entry<java.lang.String, Value> param : params.entrySet()) {
            json.put(param.getKey(), param.getValue().toJsonValue());
        }
        return json;
    }

    public static final class Builder {
        /**
         * A LinkedHashMap keeps the keys in insertion order in the JSON. Adding a key again
         * replaces its value but keeps its first position.
         */
        private final Map<java.lang.String, Value> params = new LinkedHashMap<>();

        @NonNull
        public Builder addParam(@NonNull java.lang.String key, @NonNull Value value) {
            params.put(key, value);
            return this;
        }

        @NonNull
        public CustomParameters build() {
            // Copied so that later addParam calls on the builder leave already built instances
            // unchanged.
            return new CustomParameters(new LinkedHashMap<>(params));
        }
    }

    /** A parameter's value. */
    public abstract static class Value {
        /**
         * The private constructor limits subclasses to those nested here. The nested String hides
         * java.lang.String, which is why the file writes that name in full.
         */
        private Value() {
        }

        @NonNull
        abstract Object toJsonValue();

        public static final class String extends Value {
            @NonNull
            private final java.lang.String value;

            public String(@NonNull java.lang.String value) {
                this.value = value;
            }

            @NonNull
            @Override
            Object toJsonValue() {
                return value;
            }
        }
    }
}
