import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image and text helpers: images load from "/" + name + ".png", text files are UTF-8 lines.
 */
final class GraphicsUtil
{
    /** Returns null when the image is missing, so one absent picture does not stop a screen. */
    static Image loadImage(String name)
    {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            System.out.println("image missing: " + name);
            return null;
        }
    }

    /** Reads UTF-8 text into its lines, without line ends. */
    static String[] readLines(InputStream in)
    {
        Vector lines = new Vector();
        try {
            byte[] buf = new byte[1024];
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            for (int n = in.read(buf); n > 0; n = in.read(buf)) {
                out.write(buf, 0, n);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8");
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end < 0) {
                    end = text.length();
                }
                String line = text.substring(start, end);
                if (line.endsWith("\r")) {
                    line = line.substring(0, line.length() - 1);
                }
                lines.addElement(line);
                start = end + 1;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * Splits text into the lines that fit width pixels, breaking at '\n' and before the first
     * character that would overflow. The last line may be empty.
     */
    static String[] wrap(String text, int width)
    {
        Vector lines = new Vector();
        int lineStart = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines.addElement(text.substring(lineStart, i));
                lineStart = i + 1;
            } else if (i > lineStart
                       && SpriteUtil.smallFont.substringWidth(text, lineStart, i + 1 - lineStart) > width) {
                lines.addElement(text.substring(lineStart, i));
                lineStart = i;
            }
        }
        lines.addElement(text.substring(lineStart));
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /** Draws text wrapped to width pixels from x, y, one line per font height plus 2. */
    static void drawWrapped(Graphics g, String text, int x, int y, int width)
    {
        String[] lines = wrap(text, width);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], x, y + i * (SpriteUtil.smallFont.getHeight() + 2), 0);
        }
    }
}
