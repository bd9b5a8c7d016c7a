/*
 * Holds one line of text that scrolls left from x = 240 by speed pixels per paint call; show
 * restarts it, and paint advances and draws it.
 */
import javax.microedition.lcdui.Graphics;

final class ScrollText
{
  String text;
  private int speed;
  private int x;
  private int y;
  private int color;
 
  ScrollText(GameView p1)
  {
    this.text = null;
    this.speed = 10;
    this.x = 0;
    this.y = 0;
    this.color = 16449454;
  }

 /**
  * A spd of 0 falls back to 10, so the first paint draws the text at x = 230.
  */
 final void show(String txt, int top, int spd)
  {
   this.text = txt;
   this.y = top;
   this.x = 240;
   if (0 == spd)
      this.speed = 10;
   else
      this.speed = spd;
  }

  // Moves the text left each frame and clears it once it has left the screen.
  final void paint(Graphics g)
  {
    this.x -= this.speed;
    if ((this.text != null) && (this.x + SpriteUtil.smallFont.stringWidth(this.text) > 0))
    {
      g.setColor(this.color);
      g.drawString(this.text, this.x, this.y, 0);
      return;
    }
    this.text = null;
  }
}
