import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The hero falls: defeat; the left soft key fights the battle again, the right one leaves for the title. */
public class BattleLossTest
{
    @Test
    public void fallenHeroReachesDefeatThenRetryOrTitle() throws Exception
    {
        final SpriteUtil game = BattleWinTest.startBattle(2);
        GameHarness.hold(50, 25);
        game.hero.hp = 1;
        PurchaseSteps.turnDown(game);
        GameHarness.waitState(44);
        assertEquals(0, game.hero.hp);
        assertEquals("zdsb", game.menuView.frame.name);
        // run clears the keys as the state changes; a frame later they count.
        GameHarness.frames(2);
        GameHarness.key(-6);
        GameHarness.waitState(50);
        assertEquals(game.hero.maxHp, game.hero.hp);
        assertEquals(0, game.battle.killCount);
        game.hero.hp = 1;
        PurchaseSteps.turnDown(game);
        GameHarness.waitState(44);
        GameHarness.frames(2);
        GameHarness.key(-7);
        GameHarness.waitState(3);
    }
}
