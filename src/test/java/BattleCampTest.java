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
        // The camp of map 1 stands at x -45, z -50; blows of the enemy kinds hold and push the hero.
        long until = System.currentTimeMillis() + 30000L;
        while (game.battle.promptState == 0 && System.currentTimeMillis() < until) {
            game.hero.hp = game.hero.maxHp;
            float z = game.hero.matrix[11];
            GameHarness.key(game.hero.matrix[3] > -40.0F ? 52 : z < -52.0F ? 56 : z > -48.0F ? 50 : 52);
        }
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
