import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Short of coins, the artifact offer shows "金钱不足" and then the coin offer, whose SMS fails and
 * returns to the artifact offer; the coin offer of a shop returns to the shop.
 */
public class CoinShortTest
{
    @Test
    public void coinOfferFailsAndReturns() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        PurchaseSteps.startBattle(game, 0);
        PurchaseSteps.key(game, -6);
        assertEquals("金钱不足", game.menuView.dialog.text);
        PurchaseSteps.key(game, -6);
        assertEquals(2, game.purchaseFlow.stage);
        PurchaseSteps.key(game, -6);
        PurchaseSteps.waitStep(game, 5);
        assertEquals(0, game.coins);
        PurchaseSteps.key(game, -6);
        assertEquals(3, game.purchaseFlow.stage);
        assertEquals(3, BattleState.phase);
        PurchaseSteps.key(game, -7);
        PurchaseSteps.waitPhase(0);
        assertEquals(50, SpriteUtil.state);
        assertNull(game.hero.slots[0]);

        game.menuView.returnState = 29;
        game.purchaseFlow.openOffer(2);
        PurchaseSteps.key(game, -7);
        GameHarness.waitState(29);
        assertEquals("djgm", game.menuView.frame.name);
    }
}
