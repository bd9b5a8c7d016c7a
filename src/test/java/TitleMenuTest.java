/*
 * Runs each title menu entry with key codes from state 3 and checks where it leads. Every test
 * begins with title, which reuses one game, writes a save or clears it, drops any dialog, returns
 * to state 3 if needed and places the cursor, so the tests do not depend on their order. As the
 * tests use them, entries 0 to 6 are new game, continue, tutorial, settings, help, about and game
 * centre, and each test goes back to the title or ends in a battle setup.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Each title menu entry run with keys, from the title and back. */
public class TitleMenuTest
{
    /** The title with the cursor on entry, no dialog, and a save or none. */
    static SpriteUtil title(int entry, boolean saved) throws Exception
    {
        // The started game is reused, so every test here drives the same MIDlet.
        SpriteUtil game = GameHarness.game != null ? GameHarness.game : GameHarness.start();
        if (saved) {
            game.saveData.saveGame(game, game.hero);
        } else {
            // newGame gives the no-save case, so continue has nothing to load.
            game.saveData.newGame(game);
        }
        game.menuView.dialog = null;
        if (SpriteUtil.state != 3) {
            game.setPendingState(3);
            GameHarness.waitState(3);
        }
        game.menuIndex = entry;
        // One frame passes with the new cursor before any key is sent.
        GameHarness.frames(1);
        return game;
    }

    @Test
    public void newGameGoesThroughHeroAndCampaignSelectToBattleSetup() throws Exception
    {
        SpriteUtil game = title(0, false);
        GameHarness.key(-5);
        GameHarness.waitState(18);
        assertEquals(0, game.hero.heroType);
        // -4 moves to the next hero, and heroType 1 uses model 1.
        GameHarness.key(-4);
        assertEquals(1, game.hero.heroType);
        assertEquals(1, game.hero.modelIndex);
        GameHarness.key(-5);
        GameHarness.waitState(25);
        assertNotNull(game.hero.weapon);
        // A new game opens only the first battle.
        GameHarness.key(-2);
        assertEquals(0, game.battle.battleIndex);
        GameHarness.key(-5);
        GameHarness.waitFor("battle setup", new GameHarness.Check() {
            public boolean ok() { return SpriteUtil.state == 99 || SpriteUtil.state == 50; } });
        // Campaign battles run in mode 0, while the tutorial test expects a nonzero mode.
        assertEquals(0, SpriteUtil.mode);
    }

    @Test
    public void newGameOverASaveAsksFirstAndNoKeepsTheSave() throws Exception
    {
        SpriteUtil game = title(0, true);
        GameHarness.key(-5);
        // With a save present, -5 on new game moves the cursor to 8 and opens a type 9 question.
        // -4 and then -5 answer no and keep the save.
        assertEquals(8, game.menuIndex);
        assertEquals(9, game.menuView.dialog.type);
        GameHarness.key(-4);
        GameHarness.key(-5);
        assertNull(game.menuView.dialog);
        assertEquals(0, game.menuIndex);
        assertTrue(game.saveData.hasSave);
        // Two -5 presses without -4 go on to hero select (state 18) and delete the save record.
        GameHarness.key(-5);
        GameHarness.key(-5);
        GameHarness.waitState(18);
        assertFalse(game.saveData.hasSave);
        assertNull(Storage.load("save"));
    }

    @Test
    public void continueLoadsTheSaveIntoCampaignSelect() throws Exception
    {
        SpriteUtil game = title(1, false);
        game.hero.heroType = 1;
        game.battle.progress = 3;
        // This save holds heroType 1 and progress 3. Both fields are changed afterwards, so only
        // loading can bring them back.
        game.saveData.saveGame(game, game.hero);
        game.battle.progress = 0;
        game.hero.heroType = 0;
        GameHarness.key(-5);
        GameHarness.waitState(25);
        assertEquals(1, game.hero.heroType);
        // battleIndex starts at the saved progress of 3, and -2 then moves it to 0.
        assertEquals(3, game.battle.battleIndex);
        GameHarness.key(-2);
        assertEquals(0, game.battle.battleIndex);
        GameHarness.key(-7);
        GameHarness.waitState(3);
    }

    @Test
    public void continueWithoutASaveStaysOnTheTitle() throws Exception
    {
        SpriteUtil game = title(1, false);
        GameHarness.key(-5);
        GameHarness.frames(2);
        assertEquals(3, SpriteUtil.state);
        assertEquals(1, game.menuIndex);
    }

    @Test
    public void tutorialReachesBattleSetupInTeachingMode() throws Exception
    {
        title(2, false);
        GameHarness.key(-5);
        GameHarness.waitFor("teaching setup", new GameHarness.Check() {
            public boolean ok() { return SpriteUtil.state == 99 || SpriteUtil.state == 125; } });
        assertTrue(SpriteUtil.mode != 0);
    }

    @Test
    public void settingsAreSavedAndSurviveARestart() throws Exception
    {
        SpriteUtil game = title(3, false);
        GameHarness.key(-5);
        GameHarness.waitState(9);
        // flags[0] 0, flags[3] 3 and volume 3 give a known starting point for the keys.
        SpriteUtil.flags[0] = 0;
        SpriteUtil.flags[3] = 3;
        game.music.volume = 3;
        // -4 and then three -2 presses move the cursor to the music line.
        GameHarness.key(-4);
        for (int i = 0; i < 3; i++) {
            GameHarness.key(-2);
        }
        // Music 3 down to off.
        for (int i = 0; i < 3; i++) {
            GameHarness.key(-3);
        }
        GameHarness.key(-7);
        GameHarness.waitState(3);
        // A restart reads the record into a new SaveData; a nonzero volume would turn music on.
        game.music.volume = 4;
        SaveData restarted = new SaveData();
        restarted.loadSettings(game);
        game.saveData = restarted;
        // applySettings uses the reloaded settings. flags[0] is back to 1, and flags[3] stays 0
        // even though volume was set to 4.
        game.applySettings();
        assertEquals(1, SpriteUtil.flags[0]);
        assertEquals(0, SpriteUtil.flags[3]);
    }

    @Test
    public void helpAndAboutPageAndReturnWhereTheyCameFrom() throws Exception
    {
        SpriteUtil game = title(4, false);
        GameHarness.key(-5);
        GameHarness.waitState(6);
        GameHarness.key(-2);
        // -2 turns to page 1, and -1 turns back to page 0.
        assertEquals(1, game.menuView.textPage);
        GameHarness.key(-1);
        assertEquals(0, game.menuView.textPage);
        GameHarness.key(-7);
        GameHarness.waitState(3);
        game.menuIndex = 5;
        GameHarness.key(-5);
        GameHarness.waitState(8);
        assertEquals("gy", game.menuView.frame.name);
        GameHarness.key(-7);
        GameHarness.waitState(3);
        // From the second system menu, help goes back to it, and so do the settings (state 35,
        // where run also calls the help update).
        game.menuView.showPanel("bz");
        // The panel is set to bz before states 36 and 35 are opened. -7 from each returns to state
        // 26, whose frame is then xt.
        game.setPendingState(36);
        GameHarness.waitState(36);
        GameHarness.key(-7);
        GameHarness.waitState(26);
        game.setPendingState(35);
        GameHarness.waitState(35);
        GameHarness.key(-7);
        GameHarness.waitState(26);
        assertEquals("xt", game.menuView.frame.name);
    }

    @Test
    public void gameCentreLeavesTheTitleAsItIs() throws Exception
    {
        SpriteUtil game = title(6, false);
        // The game centre entry changes nothing here: state, cursor and dialog stay as they were.
        GameHarness.key(-5);
        assertEquals(3, SpriteUtil.state);
        assertEquals(6, game.menuIndex);
        assertNull(game.menuView.dialog);
    }
}
