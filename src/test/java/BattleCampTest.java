import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Reaching a camp (tower) takes it: a soldier stands there and "yes" to the question heals. */
public class BattleCampTest
{
    @Test
    public void campTakenAndYesHeals() throws Exception
    {
        SpriteUtil game = BattleWinTest.startBattle(1);
        assertTrue(game.battle.hasTowers());
        GameHarness.hold(56, 10);
        GameHarness.hold(52, 24);
        assertEquals(1, game.battle.promptState);
        assertEquals(BattleState.CAMP_QUESTION, game.menuView.dialog.text);
        assertEquals(1, game.battle.soldiers.length);
        assertTrue(!game.battle.hasTowers());
        game.hero.hp = 5;
        GameHarness.key(53);
        assertEquals(0, game.battle.promptState);
        assertEquals(game.hero.maxHp, game.hero.hp);
    }
}
