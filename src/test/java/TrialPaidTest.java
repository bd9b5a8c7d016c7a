import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A paid unlock (set by the test: no send succeeds in the game) is saved and ends the trial; the
 * SMS of a tier 2 artifact then fails and returns to the battle.
 */
public class TrialPaidTest
{
    @Test
    public void paidUnlockOpensTheLaterBattles() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        PurchaseSteps.startBattle(game, 2);
        assertEquals(0, game.purchaseFlow.stage);
        game.purchaseFlow.sendFinished(true);
        assertTrue(Storage.exists("zbyz"));
        PurchaseSteps.key(game, 53);
        PurchaseSteps.waitPhase(0);
        assertEquals(1, game.saveData.flags[0]);
        PurchaseSteps.startBattle(game, 6);
        // The artifact offer, not the unlock; a tier 2 artifact is an SMS, which fails.
        assertEquals(3, game.purchaseFlow.stage);
        PurchaseSteps.key(game, -6);
        PurchaseSteps.waitStep(game, 5);
        PurchaseSteps.key(game, -6);
        PurchaseSteps.waitPhase(0);
        assertEquals(50, SpriteUtil.state);
        assertNull(game.hero.slots[0]);
    }
}
