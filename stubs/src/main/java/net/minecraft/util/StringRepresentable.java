// Stand-in for Minecraft's StringRepresentable: things with a stable serialized name, and codecs for such enums.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    /** A codec reading and writing the constants by serialized name (case-sensitive). */
    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        E[] constants = values.get();
        return Codec.STRING.comapFlatMap(name -> Arrays.stream(constants)
                .filter(e -> e.getSerializedName().equals(name)).findFirst()
                .map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown value \"" + name + "\", expected one of "
                        + Arrays.stream(constants).map(StringRepresentable::getSerializedName).toList())),
                StringRepresentable::getSerializedName);
    }
}
