import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The artifact offer at a battle's start: bought with coins, it is saved and survives a reload. */
public class ArtifactPurchaseTest
{
    @Test
    public void buysTheArtifactWithCoins() throws Exception
    {
        SpriteUtil game = GameHarness.start();
        game.coins = 1500;
        game.battle.battleIndex = 0;
        game.setPendingState(99);
        GameHarness.waitFor("the artifact offer", new GameHarness.Check() {
            public boolean ok() { return BattleState.phase == 3; } });
        GameHarness.frames(3);
        assertEquals(3, game.worldMap.stage);
        assertEquals(50, SpriteUtil.state);
        GameHarness.key(-6);
        assertEquals(4, game.worldMap.step);
        assertEquals(500, game.coins);
        GameHarness.key(53);
        GameHarness.waitFor("the battle", new GameHarness.Check() {
            public boolean ok() { return BattleState.phase == 0; } });
        assertEquals(50, SpriteUtil.state);
        game.hero.slots[0] = null;
        game.coins = 0;
        game.saveData.load(game, game.hero);
        assertEquals(500, game.coins);
        assertEquals(4, game.hero.slots[0].stats[1]);
    }
}
