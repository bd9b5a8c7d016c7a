import javax.microedition.lcdui.Graphics;

/**
 * The purchase flow's text boxes. Type 1 is an offer shown whole in its box. Type 0 is a line of
 * the story dialogue beside a portrait: it types out a few characters a frame, and only a whole
 * line can be confirmed, so a key pressed while it types shows the rest at once (close).
 */
final class Dialog
{
    /** Characters a type 0 line adds per painted frame. */
    private static final int TYPE_SPEED = 2;
    private final int type;
    private String text;
    private final int x, y, width, height, color;
    /** How many characters of text show. */
    private int shown = 0;

    Dialog(int type, String text, int x, int y, int width, int height, int color)
    {
        this.type = type;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
        setText(text);
    }

    static void drawCaption(Graphics g, String text, int x, int y, int width)
    {
        GraphicsUtil.drawWrapped(g, text, x, y, width);
    }

    final void setText(String text)
    {
        this.text = text;
        this.shown = this.type == 0 ? 0 : text.length();
    }

    /** Ends the typing: the whole line shows. */
    final void close()
    {
        this.shown = this.text.length();
    }

    final void paint(Graphics g)
    {
        // The box is filled so that the HUD drawn under the story dialogue does not cross the text.
        g.setColor(0);
        g.fillRect(this.x, this.y, this.width, this.height);
        g.setColor(this.color);
        g.drawRect(this.x, this.y, this.width, this.height);
        GraphicsUtil.drawWrapped(g, this.text.substring(0, this.shown), this.x + 4, this.y + 4, this.width - 8);
    }

    /**
     * Types the line on, paints it and, once it is whole, the mark that it can be confirmed.
     * Returns whether it is whole.
     */
    final boolean drawButtons(Graphics g)
    {
        this.shown = Math.min(this.text.length(), this.shown + TYPE_SPEED);
        paint(g);
        if (this.shown < this.text.length()) {
            return false;
        }
        int right = this.x + this.width - 4;
        int bottom = this.y + this.height - 3;
        g.fillTriangle(right - 8, bottom - 5, right, bottom - 5, right - 4, bottom);
        return true;
    }
}
