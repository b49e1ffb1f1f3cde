/*
 * Carries the two player UUIDs of a broken chain to clients. The codec writes player1 and then
 * player2, and it reads them back in that order into the record constructor.
 */
package norverix;

import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Tells clients to drop the chain between two players, in either order.
 */
public record ChainBreakPayload(UUID player1, UUID player2) implements CustomPacketPayload {
    public static final Type<ChainBreakPayload> TYPE = new Type<>(Identifier.fromNamespaceAndPath("together-forever", "chain_break"));
    /**
     * Swapping the two entries would swap the players on decode, because each entry pairs a UUID
     * codec with the getter it reads.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChainBreakPayload> CODEC = StreamCodec.composite(
        UUIDUtil.STREAM_CODEC, ChainBreakPayload::player1,
        UUIDUtil.STREAM_CODEC, ChainBreakPayload::player2,
        ChainBreakPayload::new
    );

    @Override
    public Type<ChainBreakPayload> type() { return TYPE; }
}
