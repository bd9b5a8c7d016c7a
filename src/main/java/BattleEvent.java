import javax.microedition.lcdui.Graphics;

/**
 * A battle event of the map's event table (/4/eh_0.txt, texts in /4/ee.txt). Phase 2 stops the
 * fight to show it over the skill bar; in state 125 its id also picks the tip line.
 */
final class BattleEvent
{
    int id;
    String text;
    /** The skill (an index of ItemNames.names) the event gives, -1 none. */
    int skill;

    BattleEvent(int id, String text, int skill)
    {
        this.id = id;
        this.text = text;
        this.skill = skill;
    }

    /** The text on a dark sheet; a skill the event gives shows its picture on drawSkillBar's bar. */
    final void paint(Graphics g, SpriteUtil game)
    {
        g.setColor(2105376);
        g.fillRect(24, 110, 192, 70);
        g.setColor(14609297);
        GraphicsUtil.drawWrapped(g, this.text, 30, 116, 180);
        if ((this.skill >= 0) && (game.menuView.skillS1Imgs != null)
            && (game.menuView.skillS1Imgs[this.skill] != null)) {
            g.drawImage(game.menuView.skillS1Imgs[this.skill], 110, 259, 0);
        }
    }
}
