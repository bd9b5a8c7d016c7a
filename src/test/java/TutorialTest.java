import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The tutorial battle, set up as the title's 游戏教学 does: state 125 steps through the tips of
 * map 10 as each taught key is pressed, and the won fight goes back to the title.
 */
public class TutorialTest
{
    @Test
    public void tipsFollowTheKeysAndTheEndReturnsToTheTitle() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        SpriteUtil.setMode(1);
        game.setPendingState(99);
        GameHarness.waitState(125);
        game.hero.attack = 999;
        GameHarness.frames(2);
        assertEquals(0, game.battle.event.id);
        int[] taught = {-4, 53, 51, 55, 57, 48};
        for (int i = 0; i < taught.length; i++) {
            GameHarness.key(taught[i]);
            GameHarness.frames(10);
            assertEquals(i + 1, game.battle.event.id);
        }
        assertEquals(1, BattleState.phase);
        GameHarness.key(-7);
        long until = System.currentTimeMillis() + 60000L;
        while (SpriteUtil.state == 125 && System.currentTimeMillis() < until) {
            GameHarness.key(BattleWinTest.towardNearest(game));
        }
        GameHarness.waitState(3);
        assertEquals(0, SpriteUtil.mode);
    }
}
