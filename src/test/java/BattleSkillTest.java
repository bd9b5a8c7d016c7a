/*
 * Starts battle 0 through BattleWinTest.startBattle, sends key codes 55 ('7') and 57 ('9'), and
 * after each press reads tipType, the hero's action and mp, and the cooldown of the selected
 * skill.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** '7' is refused without rage and '9' while its skill cools, each with its hint line. */
public class BattleSkillTest
{
    @Test
    public void skillsRefusedForRageAndCooldown() throws Exception
    {
        SpriteUtil game = BattleWinTest.startBattle(0);
        game.hero.mp = Picker.SPECIAL_COST - 10;
        GameHarness.key(55);
        assertEquals(3, game.tipType);
        assertTrue(game.hero.action != 14);
        game.hero.mp = Picker.SPECIAL_COST;
        GameHarness.key(55);
        assertEquals(14, game.hero.action);
        assertTrue(game.hero.mp < Picker.SPECIAL_COST);
        GameHarness.frames(10);
        GameHarness.key(57);
        assertTrue(game.hero.skillCooldowns[game.menuView.selectedSkill] > 0);
        GameHarness.frames(8);
        // The hint is reset so the check below sees only what this second '9' press sets.
        game.tipType = 0;
        GameHarness.key(57);
        assertEquals(2, game.tipType);
    }
}
