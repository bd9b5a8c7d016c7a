import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The artifact offer at a battle's start: bought with coins, it is saved and survives a reload. */
public class ArtifactPurchaseTest
{
    @Test
    public void buysTheArtifactWithCoins() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        game.coins = 1500;
        PurchaseSteps.startBattle(game, 0);
        assertEquals(3, game.purchaseFlow.stage);
        PurchaseSteps.key(game, -6);
        assertEquals(500, game.coins);
        PurchaseSteps.key(game, 53);
        PurchaseSteps.waitPhase(0);
        assertEquals(50, SpriteUtil.state);
        // The game and the bought artifact come back from the records.
        game.hero.slots[0] = null;
        game.coins = 0;
        game.saveData.load(game, game.hero);
        assertEquals(500, game.coins);
        assertEquals(4, game.hero.slots[0].stats[1]);
        // Not offered again: the next battle on a tier 0 map starts without the flow.
        PurchaseSteps.startBattle(game, 1);
        GameHarness.frames(5);
        assertEquals(0, BattleState.phase);
    }
}
