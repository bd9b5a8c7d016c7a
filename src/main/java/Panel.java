import java.util.Hashtable;
import javax.microedition.lcdui.Graphics;

/**
 * A screen frame named by its panel code ("sz", "zyxz", ...): a border and the title that
 * /panel.txt gives for the code, one "code=title" a line.
 */
final class Panel
{
    private static Hashtable titles = null;
    final String name;
    final String title;
    /** Entries a screen shows under the title, one a row; chosen is the marked row, -1 none. */
    String[] rows = null;
    int chosen = -1;

    Panel(String name)
    {
        if (titles == null) {
            titles = new Hashtable();
            String[] lines = GraphicsUtil.readLines(Panel.class.getResourceAsStream("/panel.txt"));
            for (int i = 0; i < lines.length; i++) {
                int eq = lines[i].indexOf('=');
                if (eq > 0) {
                    titles.put(lines[i].substring(0, eq), lines[i].substring(eq + 1));
                }
            }
        }
        this.name = name;
        this.title = titles.containsKey(name) ? (String) titles.get(name) : "";
    }

    final void draw(Graphics g, int x, int y)
    {
        g.setColor(5382660);
        g.drawRect(x + 4, y + 4, 231, 311);
        g.drawRect(x + 6, y + 6, 227, 307);
        g.drawLine(x + 6, y + 26, x + 233, y + 26);
        g.setColor(16760360);
        g.drawString(this.title, x + (240 - SpriteUtil.smallFont.stringWidth(this.title) >> 1), y + 9, 0);
        for (int i = 0; this.rows != null && i < this.rows.length; i++) {
            g.setColor(i == this.chosen ? 16760360 : 14609297);
            g.drawString(this.rows[i], x + 40, y + 60 + i * 35, 0);
            if (i == this.chosen) {
                g.drawRect(x + 34, y + 56 + i * 35, 172, SpriteUtil.smallFont.getHeight() + 6);
            }
        }
    }
}
