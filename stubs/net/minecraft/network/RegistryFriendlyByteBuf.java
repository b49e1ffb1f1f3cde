// Stand-in for Minecraft 26.1: the byte buffer a payload is written to and read back from.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class RegistryFriendlyByteBuf {
    private final ByteBuffer bytes = ByteBuffer.allocate(1024);
    private int readIndex;

    public RegistryFriendlyByteBuf writeLong(long value) {
        bytes.putLong(value);
        return this;
    }

    public long readLong() {
        long value = bytes.getLong(readIndex);
        readIndex += Long.BYTES;
        return value;
    }

    public RegistryFriendlyByteBuf writeDouble(double value) {
        return writeLong(Double.doubleToLongBits(value));
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }
}
