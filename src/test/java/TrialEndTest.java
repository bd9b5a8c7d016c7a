import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The trial ends at battle 2: the unlock's SMS fails, the story runs, and turning the offer down
 * again starts a new game at the campaign select. A later battle asks for the second unlock;
 * turning it down leaves that battle with the save kept.
 */
public class TrialEndTest
{
    @Test
    public void unpaidTrialEndsInANewGame() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        Storage.save(new byte[] {1, 1, 1, 1, 1, 1}, "saveWqData");
        game.battle.progress = 3;
        game.saveData.saveGame(game, game.hero);
        PurchaseSteps.startBattle(game, 3);
        assertEquals(1, game.purchaseFlow.stage);
        PurchaseSteps.key(game, -7);
        PurchaseSteps.key(game, -7);
        assertEquals(10, game.purchaseFlow.step);
        PurchaseSteps.readLine();
        PurchaseSteps.key(game, 53);
        GameHarness.waitState(25);
        assertTrue(Storage.exists("save"));

        game.coins = 800;
        PurchaseSteps.startBattle(game, 2);
        assertEquals(0, game.purchaseFlow.stage);
        PurchaseSteps.key(game, -6);
        PurchaseSteps.waitStep(game, 5);
        PurchaseSteps.key(game, -6);
        for (int step = 6; step <= 8; step++) {
            assertEquals(step, game.purchaseFlow.step);
            PurchaseSteps.readLine();
            PurchaseSteps.key(game, 53);
        }
        assertEquals(0, game.purchaseFlow.step);
        PurchaseSteps.key(game, -7);
        assertEquals(10, game.purchaseFlow.step);
        PurchaseSteps.key(game, 53);
        // A key while the line still types shows it whole and does not go on.
        assertEquals(10, game.purchaseFlow.step);
        PurchaseSteps.readLine();
        PurchaseSteps.key(game, 53);
        PurchaseSteps.readLine();
        PurchaseSteps.key(game, 53);
        GameHarness.waitState(25);
        assertEquals(0, game.coins);
        assertFalse(Storage.exists("zbyz"));
        // The new game's hero holds the starter weapon, and the coin tier's artifact is offered again.
        assertNotNull(game.hero.weapon);
        assertSame(game.hero.slots[0], game.hero.weapon);
        PurchaseSteps.startBattle(game, 0);
        assertEquals(3, game.purchaseFlow.stage);
        assertEquals(1, Storage.load("saveWqData")[2]);
    }
}
