package norverix;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tells a client to clear its whole chain list before the server sends every chain again.
 */
public record ChainResetPayload() implements CustomPacketPayload {
    public static final Type<ChainResetPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("together-forever", "chain_reset"));
    // The payload has no fields, so one shared instance stands for every reset.
    public static final StreamCodec<RegistryFriendlyByteBuf, ChainResetPayload> CODEC = StreamCodec.unit(new ChainResetPayload());

    @Override
    public Type<ChainResetPayload> type() { return TYPE; }
}
