import javax.microedition.lcdui.Graphics;

/** The campaign map of phase 1: the battle's level and the hero's side. */
final class BattleHud
{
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

    final void paint(Graphics g)
    {
    }
}
