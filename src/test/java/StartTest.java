/*
 * Starts the game through GameHarness and checks that the battle, the hero and model 11 are
 * loaded, then moves the title menu cursor. A second test stores a save with saveGame, resets the
 * hero and coins, and reads everything back through a new SaveData.
 */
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
        // Music may be off: a player is required only when flags[3] is above 0.
        assertTrue(game.music.player != null || SpriteUtil.flags[3] <= 0);
        // Without a save the menu starts on new game, entry 0.
        assertEquals(0, game.menuIndex);
        GameHarness.key(-4);
        assertEquals(1, game.menuIndex);
        // Each '4' (key 52) moves the cursor by three, from 1 to 7, and -3 moves it back by one.
        GameHarness.key(52);
        GameHarness.key(52);
        assertEquals(7, game.menuIndex);
        GameHarness.key(-3);
        assertEquals(6, game.menuIndex);
    }

    @Test
    public void theGameSurvivesASaveAndLoadThroughTheRecordStore() throws Exception
    {
        // The game is reused when the other test has already started it in this JVM.
        SpriteUtil game = GameHarness.game != null ? GameHarness.game : GameHarness.start();
        Picker hero = game.hero;
        hero.heroType = 1;
        hero.level = 5;
        hero.exp = 42;
        hero.materials[3] = 2;
        hero.slots[1] = Weapon.create(10, 4, 1);
        hero.weapon = hero.slots[1];
        game.coins = 1234;
        game.battle.progress = 3;
        game.saveData.saveGame(game, hero);

        hero.init();
        game.coins = 0;
        SaveData fresh = new SaveData();
        fresh.loadSettings(game);
        assertTrue(fresh.hasSave);
        assertTrue(fresh.load(game, hero));
        assertEquals(1, hero.heroType);
        assertEquals(5, hero.level);
        assertEquals(42, hero.exp);
        assertEquals(2, hero.materials[3]);
        assertEquals(1234, game.coins);
        assertEquals(3, game.battle.progress);
        assertEquals(hero.slots[1], hero.weapon);
        assertEquals(Weapon.create(10, 4, 1).computeDamage(), hero.weapon.computeDamage());
        // maxHp must equal maxHpAt(5), so load sets it from the loaded level 5.
        assertEquals(hero.maxHpAt(5), hero.maxHp);
    }
}
