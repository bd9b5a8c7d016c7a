import javax.microedition.lcdui.Graphics;

/**
 * The campaign map of phase 1: a sheet over the field with the road through the battles of
 * battle.mapMarkers. The road is drawn in the hero's colour up to the battle being fought (level);
 * SpriteUtil.drawBackHint then blinks the current battle and numbers every marker. A challenge
 * has level -1, so no part of the road is taken.
 */
final class BattleHud
{
    /** The road's colour per hero type: Shu green for type 0, silver for type 1. */
    private static final int[] roadColors = {3381555, 13421772};
    private int level = 0;
    private int heroType = 0;
    private int x = 0;
    private int y = 0;

    final void init(byte level, int heroType)
    {
        this.level = level;
        this.heroType = heroType;
    }

    final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    /** Markers sit on a 20 px grid from 20,20, as drawBackHint places them; the road joins cell centres. */
    final void paint(Graphics g)
    {
        short[][] markers = BattleState.mapMarkers;
        g.setColor(13086576);
        g.fillRect(this.x - 10, this.y, 220, 250);
        g.setColor(7360544);
        g.drawRect(this.x - 8, this.y + 2, 215, 245);
        for (int i = 1; i < markers.length; i++) {
            // Roads that lead to a battle already reached are drawn in the hero's colour.
            g.setColor(markers[i][0] <= this.level ? roadColors[this.heroType & 1] : 9205843);
            g.drawLine(markers[i - 1][2] * 20 + 10, markers[i - 1][1] * 20 + 10,
                       markers[i][2] * 20 + 10, markers[i][1] * 20 + 10);
        }
        g.setColor(5382660);
        for (int i = 0; i < markers.length; i++) {
            // Names stand right of a marker, or left of it near the right edge (anchor 24 is
            // TOP|RIGHT), so none leaves the 240 px buffer.
            if (markers[i][2] < 8) {
                g.drawString(BattleState.battleNames[markers[i][0]], markers[i][2] * 20 + 22, markers[i][1] * 20 + 4, 0);
            } else {
                g.drawString(BattleState.battleNames[markers[i][0]], markers[i][2] * 20 - 2, markers[i][1] * 20 + 4, 24);
            }
        }
    }
}
