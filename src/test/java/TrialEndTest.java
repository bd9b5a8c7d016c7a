import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The trial ends at battle 2: the unlock's SMS fails, the story runs, and turning the offer down
 * again starts a new game at the campaign select.
 */
public class TrialEndTest
{
    @Test
    public void unpaidTrialEndsInANewGame() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        game.coins = 800;
        PurchaseSteps.startBattle(game, 2);
        assertEquals(0, game.worldMap.stage);
        PurchaseSteps.key(game, -6);
        PurchaseSteps.waitStep(game, 5);
        PurchaseSteps.key(game, -6);
        for (int step = 6; step <= 8; step++) {
            assertEquals(step, game.worldMap.step);
            PurchaseSteps.readLine();
            PurchaseSteps.key(game, 53);
        }
        assertEquals(0, game.worldMap.step);
        PurchaseSteps.key(game, -7);
        assertEquals(10, game.worldMap.step);
        PurchaseSteps.key(game, 53);
        // A key while the line still types shows it whole and does not go on.
        assertEquals(10, game.worldMap.step);
        PurchaseSteps.readLine();
        PurchaseSteps.key(game, 53);
        PurchaseSteps.readLine();
        PurchaseSteps.key(game, 53);
        GameHarness.waitState(25);
        assertEquals(0, game.coins);
        assertFalse(Storage.exists("zbyz"));
    }
}
