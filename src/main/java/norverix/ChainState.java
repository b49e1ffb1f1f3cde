package norverix;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * The chains saved with the world, so they survive a server restart. ChainManager copies them in
 * when the server starts and writes its list back whenever a chain is added or removed.
 */
public class ChainState extends SavedData {
    private static final Codec<PlayerChain> CHAIN_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            UUIDUtil.CODEC.fieldOf("player1").forGetter(chain -> chain.player1),
            UUIDUtil.CODEC.fieldOf("player2").forGetter(chain -> chain.player2),
            Codec.DOUBLE.fieldOf("length").forGetter(chain -> chain.length)
    ).apply(instance, (player1, player2, length) -> {
        PlayerChain chain = new PlayerChain(player1, player2);
        chain.length = length;
        return chain;
    }));

    private static final Codec<ChainState> CODEC = CHAIN_CODEC.listOf().xmap(ChainState::new, state -> state.chains);

    private static final SavedDataType<ChainState> TYPE = new SavedDataType<>("together-forever_chains", ChainState::new, CODEC);

    public final List<PlayerChain> chains = new ArrayList<>();

    public ChainState() {
    }

    private ChainState(List<PlayerChain> chains) {
        this.chains.addAll(chains);
    }

    /**
     * Callers pass the acting player's level, which can be any dimension, so the state is always
     * taken from the overworld's storage to keep one list per server.
     */
    public static ChainState getServerState(ServerLevel level) {
        return level.getServer().overworld().getDataStorage().computeIfAbsent(TYPE);
    }
}
