import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A fallen hero is offered a revive: unsent it leads to the defeat screen; paid (set by the test)
 * the hero stands again with full HP and the battle goes on.
 */
public class ReviveTest
{
    @Test
    public void reviveOfferAfterDefeat() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        PurchaseSteps.allPaid();
        fallInBattle(game);
        PurchaseSteps.key(game, -6);
        PurchaseSteps.waitStep(game, 5);
        PurchaseSteps.key(game, -6);
        GameHarness.waitState(44);

        fallInBattle(game);
        game.purchaseFlow.sendFinished(true);
        Thread.sleep(300);
        assertEquals(game.hero.maxHp, game.hero.hp);
        PurchaseSteps.key(game, 53);
        PurchaseSteps.waitPhase(0);
        assertEquals(50, SpriteUtil.state);
    }

    /** A campaign battle where the hero is left to fall. */
    private static void fallInBattle(SpriteUtil game) throws InterruptedException
    {
        PurchaseSteps.startBattle(game, 0);
        game.hero.hp = 1;
        PurchaseSteps.waitPhase(3);
        assertEquals(4, game.purchaseFlow.stage);
    }
}
