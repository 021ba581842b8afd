// Stand-in for DataFixerUpper: decodes a value from JSON (Gson); encoding is not needed here.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import java.util.Optional;
import java.util.function.Function;

@FunctionalInterface
public interface Codec<A> {
    DataResult<A> parse(JsonElement json);

    Codec<Boolean> BOOL = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isBoolean()
            ? DataResult.success(json.getAsBoolean()) : DataResult.error(() -> "Not a boolean: " + json);

    // A whole number within int (2.5 or 1e20 fail).
    Codec<Integer> INT = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
            && json.getAsDouble() == json.getAsInt() ? DataResult.success(json.getAsInt()) : DataResult.error(() -> "Not an int: " + json);

    Codec<String> STRING = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json);

    static Codec<Integer> intRange(int min, int max) {
        return INT.comapFlatMap(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"), v -> v);
    }

    // 'from' is the encoding direction, kept for the DFU signature.
    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return json -> parse(json).flatMap(to);
    }

    default MapCodec<A> fieldOf(String name) {
        return obj -> obj.has(name) ? parse(obj.get(name)) : DataResult.error(() -> "No key " + name);
    }

    // Absent or null → empty; a present but invalid value is an error.
    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return obj -> obj.has(name) && !obj.get(name).isJsonNull() ? parse(obj.get(name)).map(Optional::of)
                : DataResult.success(Optional.empty());
    }
}
