// Stand-in for Mojang's DataFixerUpper, which Minecraft 26.1 brings: a codec of a record's named fields.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Function3;
import com.mojang.serialization.Codec;

public record RecordCodecBuilder<O, F>(Codec.Field<F> field, Function<O, F> getter) {
    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    void write(JsonObject json, O value) {
        json.add(field.name(), field.codec().encode(getter.apply(value)));
    }

    F read(JsonElement json) {
        return field.codec().decode(json.getAsJsonObject().get(field.name()));
    }

    /**
     * Groups of exactly three fields are the only kind here, while DataFixerUpper's Instance
     * groups one to sixteen; a missing field reaches its codec as null instead of giving an error
     * result.
     */
    public static final class Instance<O> {
        public <A, B, C> Group3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new Group3<>(a, b, c);
        }
    }

    public record Group3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public Codec<O> apply(Instance<O> instance, Function3<A, B, C, O> factory) {
            return Codec.of(value -> {
                JsonObject json = new JsonObject();
                a.write(json, value);
                b.write(json, value);
                c.write(json, value);
                return json;
            }, json -> factory.apply(a.read(json), b.read(json), c.read(json)));
        }
    }
}
