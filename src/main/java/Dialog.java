import javax.microedition.lcdui.Graphics;

/** The purchase flow's text box: a caption in a box, and yes/no buttons for the story dialogue. */
final class Dialog
{
    private final int type;
    private String text;
    private final int x, y, width, height, color;
    private boolean open = true;

    Dialog(int type, String text, int x, int y, int width, int height, int color)
    {
        this.type = type;
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.color = color;
    }

    static void drawCaption(Graphics g, String text, int x, int y, int width)
    {
        GraphicsUtil.drawWrapped(g, text, x, y, width);
    }

    final void setText(String text)
    {
        this.text = text;
        this.open = true;
    }

    final void close()
    {
        this.open = false;
    }

    final void paint(Graphics g)
    {
        if (!this.open) {
            return;
        }
        g.setColor(this.color);
        GraphicsUtil.drawWrapped(g, this.text, this.x, this.y, this.width);
    }

    /** Paints the box and returns whether it is still open (the line is to be confirmed). */
    final boolean drawButtons(Graphics g)
    {
        paint(g);
        return this.open;
    }
}
