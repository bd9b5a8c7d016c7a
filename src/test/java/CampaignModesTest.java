import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A campaign battle on 新野 (map 1, with ore and an event at wave 1), cut to one enemy a wave:
 * the map opens and closes, the special skill starts its effect, the event gives a skill, the
 * last wave comes with a warning, and the win lets the hero dig before the victory screen.
 */
public class CampaignModesTest
{
    @Test
    public void mapEventWarningAndMining() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        PurchaseSteps.allPaid();
        game.battle.battleIndex = 1;
        game.setPendingState(99);
        GameHarness.waitState(50);
        BattleState battle = game.battle;
        battle.units = new short[][] { battle.units[0], battle.units[3] };
        game.hero.attack = 999;

        // '7' starts both halves of effect kind 5, which render3D drops at frame 3.
        GameHarness.key(55);
        assertEquals(5, game.effects.secondary.kind);
        GameHarness.frames(6);
        assertNull(game.effects.primary);
        assertNull(game.effects.secondary);

        GameHarness.key(48);
        assertEquals(1, BattleState.phase);
        game.hideNotify();
        assertTrue(game.paused);
        GameHarness.key(-7);
        assertTrue(!game.paused);
        assertEquals(1, BattleState.phase);
        GameHarness.key(-7);
        assertEquals(0, BattleState.phase);

        fightUntil(game, 2);
        assertEquals(1, battle.event.skill);
        assertTrue(game.warningMode);
        GameHarness.key(53);
        assertEquals(12, game.menuView.dialog.type);
        assertEquals(1, game.hero.skills[1]);
        assertEquals(1, game.menuView.pendingItem);
        GameHarness.key(-6);
        assertEquals(0, BattleState.phase);
        assertNull(game.menuView.dialog);
        GameHarness.frames(18);
        assertTrue(!game.warningMode);
        assertEquals(1, battle.status[0]);

        fightUntil(game, 4);
        GameHarness.hold(-6, 27);
        assertEquals(1, battle.mineCount);
        assertEquals(4, BattleState.phase);
        GameHarness.hold(-6, 27);
        int mined = 0;
        for (int i = 0; i < game.hero.materials.length; i++) {
            mined += game.hero.materials[i];
        }
        assertEquals(2, mined);
        GameHarness.waitState(40);
        assertNotNull(game.menuView.frame);
    }

    /** Fights with keys until the battle reaches the phase. */
    private static void fightUntil(SpriteUtil game, int phase) throws InterruptedException
    {
        long until = System.currentTimeMillis() + 60000L;
        while (BattleState.phase != phase && System.currentTimeMillis() < until) {
            GameHarness.key(BattleWinTest.towardNearest(game));
        }
        assertEquals(phase, BattleState.phase);
    }
}
