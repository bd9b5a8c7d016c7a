import javax.microedition.lcdui.Graphics;

/** A battle event of the map's event table; phase 2 shows its scene. */
final class BattleEvent
{
    int id;
    String text;

    BattleEvent(int id, String text)
    {
        this.id = id;
        this.text = text;
    }

    final void paint(Graphics g, SpriteUtil game)
    {
        g.setColor(14609297);
        GraphicsUtil.drawWrapped(g, this.text, 30, 120, 180);
    }
}
