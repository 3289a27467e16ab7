// Stand-in for Mojang's serialization DynamicOps: how codecs build and read one tree format (JSON, NBT).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T createNumber(Number value);

    DataResult<Number> getNumberValue(T input);

    T createBoolean(boolean value);

    DataResult<Boolean> getBooleanValue(T input);

    T createString(String value);

    DataResult<String> getStringValue(T input);

    T createList(List<T> items);

    DataResult<List<T>> getList(T input);

    T createMap(Map<String, T> entries);

    DataResult<Map<String, T>> getMap(T input);
}
