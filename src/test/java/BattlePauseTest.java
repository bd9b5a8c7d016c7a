/*
 * Pauses a running battle through hideNotify and checks that a key press and three frames move
 * neither the clock nor the hero. It then resumes with -7 and sees the clock advance.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hiding the canvas pauses the battle and its music; the right soft key resumes both. */
public class BattlePauseTest
{
    @Test
    public void hideNotifyPausesAndRightSoftResumes() throws Exception
    {
        SpriteUtil game = BattleWinTest.startBattle(0);
        game.hideNotify();
        assertTrue(game.paused);
        assertEquals("pau", game.menuView.frame.name);
        int ticks = game.battle.elapsedTicks;
        float z = game.hero.matrix[11];
        GameHarness.key(50);
        GameHarness.frames(3);
        assertEquals(ticks, game.battle.elapsedTicks);
        // A delta of 0 demands the very same z, so key 50 must not move the hero while paused.
        assertEquals(z, game.hero.matrix[11], 0.0F);
        GameHarness.key(-7);
        assertTrue(!game.paused);
        assertTrue(game.music.source != null || SpriteUtil.flags[3] <= 0);
        GameHarness.frames(2);
        assertTrue(game.battle.elapsedTicks > ticks);
    }
}
