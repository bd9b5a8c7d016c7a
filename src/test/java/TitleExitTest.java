/*
 * Puts the title cursor on entry 7 and answers the exit question with keys, checking menuIndex,
 * the dialog, running and flags[3] after each step.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Exit asks first; no keeps the game, yes ends the MIDlet. */
public class TitleExitTest
{
    @Test
    public void exitAsksAndYesEndsTheGame() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        game.menuIndex = 7;
        GameHarness.key(-5);
        // -5 on entry 7 moves the cursor to 9 for the question, and -7 answers no.
        assertEquals(9, game.menuIndex);
        GameHarness.key(-7);
        assertNull(game.menuView.dialog);
        assertEquals(7, game.menuIndex);
        assertTrue(game.running);
        GameHarness.key(-5);
        GameHarness.key(-5);
        assertFalse(game.running);
        assertEquals(0, SpriteUtil.flags[3]);
    }
}
