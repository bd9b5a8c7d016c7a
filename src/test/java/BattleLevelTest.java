/*
 * Fights map 0 with a near-full exp bar and a huge attack until the hero reaches level 2. It then
 * checks the new stats, and that the summary dialog stops the battle clock and, once closed, lets
 * it run again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A kill that fills the exp bar levels the hero up; the summary holds the fight until '5'. */
public class BattleLevelTest
{
    @Test
    public void killLevelsUpAndShowsSummary() throws Exception
    {
        SpriteUtil game = BattleWinTest.startBattle(0);
        GameHarness.hold(50, 25);
        // One point short of the threshold, so the next exp reward crosses it; attack 999 makes
        // the kills come fast.
        game.hero.exp = game.hero.getExpToLevel() - 1;
        game.hero.attack = 999;
        long until = System.currentTimeMillis() + 30000L;
        // Bounded by 30 seconds of wall time, so a stalled fight fails the asserts instead of
        // hanging.
        while (game.hero.level == 1 && System.currentTimeMillis() < until) {
            GameHarness.key(BattleWinTest.towardNearest(game));
        }
        assertEquals(2, game.hero.level);
        assertEquals(game.hero.maxHpAt(2), game.hero.maxHp);
        assertEquals(game.hero.attackAt(2), game.hero.attack);
        assertEquals(7, game.menuView.dialog.type);
        int ticks = game.battle.elapsedTicks;
        GameHarness.frames(3);
        assertEquals(ticks, game.battle.elapsedTicks);
        GameHarness.key(53);
        assertTrue(game.menuView.dialog == null);
        GameHarness.frames(2);
        assertTrue(game.battle.elapsedTicks > ticks);
    }
}
