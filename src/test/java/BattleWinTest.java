import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A campaign battle set up by state 99 is fought with keys and won: victory, clear screens, save. */
public class BattleWinTest
{
    @Test
    public void allWavesBeatenReachVictoryAndSaveProgress() throws Exception
    {
        SpriteUtil game = startBattle(0);
        GameHarness.hold(50, 25);
        long until = System.currentTimeMillis() + 90000L;
        while (SpriteUtil.state == 50 && System.currentTimeMillis() < until) {
            GameHarness.key(towardNearest(game));
        }
        assertEquals(40, SpriteUtil.state);
        GameHarness.frames(2);
        assertEquals(12, game.battle.killCount);
        assertTrue(game.coins > 0);
        GameHarness.key(53);
        assertEquals(41, SpriteUtil.state);
        GameHarness.key(-6);
        assertEquals(37, SpriteUtil.state);
        assertTrue(!game.saveData.hasSave);
        GameHarness.key(53);
        assertEquals(25, SpriteUtil.state);
        // The save holds the opened second battle.
        assertTrue(game.saveData.hasSave);
        game.battle.progress = 0;
        game.saveData.load(game, game.hero);
        assertEquals(1, game.battle.progress);
    }

    /** Starts the game and campaign battle index as the campaign select does. */
    static SpriteUtil startBattle(int index) throws InterruptedException
    {
        SpriteUtil game = GameHarness.start();
        PurchaseSteps.allPaid();
        game.battle.battleIndex = index;
        game.setPendingState(99);
        GameHarness.waitState(50);
        return game;
    }

    /** '5' when an enemy is within reach, else the arrow that walks to the nearest one. */
    static int towardNearest(SpriteUtil game)
    {
        Unit near = null;
        for (int i = 0; i < game.battle.enemies.length; i++) {
            Unit e = game.battle.enemies[i];
            if (e != null && e.hp > 0 && (near == null || game.hero.distanceTo(e) < game.hero.distanceTo(near))) {
                near = e;
            }
        }
        if (near == null || game.battle.showNotice || game.hero.distanceTo(near) <= 11.0F) {
            return 53;
        }
        float dx = near.matrix[3] - game.hero.matrix[3];
        float dz = near.matrix[11] - game.hero.matrix[11];
        if (Math.abs(dx) > Math.abs(dz)) {
            return dx < 0 ? -3 : -4;
        }
        return dz < 0 ? -1 : -2;
    }
}
