import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The arena (state 20), opened from campaign select's system menu, starts a challenge: state 125 with the hero at level 30 and a HUD of
 * level -1; the lost fight returns to the arena with its result and the hero's own level.
 */
public class ChallengeTest
{
    @Test
    public void lostChallengeReturnsToTheArena() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        game.menuView.showPanel("xt");
        game.setPendingState(26);
        GameHarness.waitState(26);
        for (int i = 0; i < 8; i++) {
            GameHarness.key(-2);
        }
        GameHarness.key(53);
        GameHarness.waitState(20);
        GameHarness.key(53);
        GameHarness.waitState(125);
        assertTrue(game.menuView.challengeMode);
        assertEquals(30, game.hero.level);
        game.hero.hp = 1;
        game.hero.defence = 0;
        GameHarness.waitState(20);
        assertEquals(2, game.menuView.arenaResult);
        assertEquals(1, game.hero.level);
        assertEquals(0, SpriteUtil.mode);
        GameHarness.key(-7);
        GameHarness.waitState(26);
    }
}
