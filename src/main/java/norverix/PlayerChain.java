package norverix;

import java.util.UUID;

/**
 * One chain between two players. The length is a plain field because extending and shortening
 * change it in place on the chain held in ChainManager.activeChains.
 */
public class PlayerChain {
    public final UUID player1;
    public final UUID player2;
    // New chains start at 6 meters, the same length the client falls back to when it has no entry.
    public double length = 6.0;

    public PlayerChain(UUID player1, UUID player2) {
        this.player1 = player1;
        this.player2 = player2;
    }
}
