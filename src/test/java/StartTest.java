import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The MIDlet starts, loads and reaches the title, whose menu moves with left and right. */
public class StartTest
{
    @Test
    public void startsIntoTheTitleMenu() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        assertNotNull(game.battle);
        assertNotNull(game.hero);
        assertNotNull(Scene3D.models[11]);
        assertTrue(game.music.player != null || SpriteUtil.flags[3] <= 0);
        // Without a save the menu starts at entry 1.
        assertEquals(1, game.menuIndex);
        GameHarness.key(-4);
        assertEquals(2, game.menuIndex);
        GameHarness.key(52);
        GameHarness.key(52);
        assertEquals(0, game.menuIndex);
        GameHarness.key(-3);
        assertEquals(7, game.menuIndex);
    }
}
