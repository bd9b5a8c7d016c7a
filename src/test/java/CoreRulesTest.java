import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.Test;

/** The rules the start path rests on: tables, digit strips and keys. */
public class CoreRulesTest
{
    /** Records the clip and image places drawNumber uses. */
    static final class Recorder extends Graphics
    {
        final Vector calls = new Vector();

        public void setClip(int x, int y, int w, int h)
        {
            this.calls.addElement("clip " + x);
        }

        public void drawImage(Image img, int x, int y, int anchor)
        {
            this.calls.addElement("image " + x);
        }
    }

    @Test
    public void layoutReaderKeepsNegativeNumbersAndRaggedRows() throws Exception
    {
        String text = "# comment\n1,-1,3\r\n\n4 5\n-7\n";
        short[][] table = new LayoutReader(new ByteArrayInputStream(text.getBytes("UTF-8"))).readTable();
        assertEquals(3, table.length);
        assertArrayEquals(new short[] {1, -1, 3}, table[0]);
        assertArrayEquals(new short[] {4, 5}, table[1]);
        assertArrayEquals(new short[] {-7}, table[2]);
    }

    @Test
    public void drawNumberPlacesEachDigitInItsCell()
    {
        Recorder g = new Recorder();
        // 305 with 8 px cells at x 100: 3 at 92, 0 at 100, 5 at 108; the strip shifts by d * 8.
        SpriteUtil.drawNumber(g, new Image(), 305, 100, 0, 8, 10);
        assertEquals("[clip 92, image 68, clip 100, image 100, clip 108, image 68, clip 0]", g.calls.toString());
        g = new Recorder();
        SpriteUtil.drawNumber(g, new Image(), 7, 100, 0, 8, 10);
        assertEquals("[clip 108, image 52, clip 0]", g.calls.toString());
    }

    @Test
    public void keysArePressedHeldReleasedAndCleared()
    {
        KeyBuffer.clear();
        KeyBuffer.press(53);
        KeyBuffer.flush();
        assertTrue(KeyBuffer.isPressed(32));
        assertTrue(KeyBuffer.isHeld(32));
        // A release goes into the first free slot and ends the hold; the press stays to be taken.
        KeyBuffer.keys[0] = 53;
        assertFalse(KeyBuffer.isHeld(32));
        assertEquals(-50, KeyBuffer.keys[0]);
        assertTrue(KeyBuffer.take(32));
        assertFalse(KeyBuffer.take(32));
        KeyBuffer.press(-6);
        assertTrue(KeyBuffer.isPressed(1024));
        KeyBuffer.clear();
        assertFalse(KeyBuffer.isPressed(1024));
        assertFalse(KeyBuffer.isHeld(1024));
    }
}
