/*
 * Network message for one chain, holding both player UUIDs and its length. Its codec writes
 * player1, player2 and length in that order and rebuilds the record through its constructor, while
 * TYPE identifies the chain_sync channel.
 */
package norverix;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChainPayload(UUID player1, UUID player2, double length) implements CustomPacketPayload {
    public static final Type<ChainPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("together-forever", "chain_sync"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ChainPayload> CODEC = StreamCodec.composite(
        UUIDUtil.STREAM_CODEC, ChainPayload::player1,
        UUIDUtil.STREAM_CODEC, ChainPayload::player2,
        ByteBufCodecs.DOUBLE, ChainPayload::length,
        ChainPayload::new
    );

    @Override
    public Type<ChainPayload> type() { return TYPE; }
}
