import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The unit tables as the battle reads them: every map has enemies, in wave order (endWave reads
 * the next row's wave), of the enemy models 2 to 11, with names from /unitname.txt and some HP.
 */
public class BattleRulesTest
{
    @Test
    public void everyMapHasOrderedValidUnits()
    {
        BattleState battle = new BattleState(null);
        String[] names = GraphicsUtil.readLines(BattleState.class.getResourceAsStream("/unitname.txt"));
        for (int m = 0; m < battle.maps.length; m++) {
            battle.selectMap(m == 10 ? -1 : m);
            battle.loadUnits();
            assertTrue("map " + m, battle.units.length > 0);
            for (int i = 0; i < battle.units.length; i++) {
                short[] row = battle.units[i];
                assertTrue("map " + m + " row " + i, i == 0 || battle.units[i - 1][1] <= row[1]);
                assertTrue("map " + m + " row " + i, row[2] >= 2 && row[2] <= 11 && row[3] < names.length && row[5] > 0);
            }
        }
    }
}
