/*
 * Uses readLines to decode and split the stream, then cuts each kept line into runs of digits and
 * minus signs and parses each run into one short of that line's row.
 */
import java.io.InputStream;
import java.util.Vector;

/**
 * Reads a table of integers: one row a line, numbers separated by commas or spaces. Empty lines
 * and lines starting with '#' are skipped.
 */
final class LayoutReader
{
    private final InputStream in;

    LayoutReader(InputStream in)
    {
        this.in = in;
    }

    short[][] readTable()
    {
        String[] lines = GraphicsUtil.readLines(this.in);
        Vector rows = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() == 0 || line.charAt(0) == '#') {
                continue;
            }
            Vector cells = new Vector();
            int start = -1;
            // Running c up to line.length() lets the last run close at the line's end; "3, -12"
            // gives the cells "3" and "-12".
            for (int c = 0; c <= line.length(); c++) {
                boolean digit = c < line.length() && (Character.isDigit(line.charAt(c)) || line.charAt(c) == '-');
                if (digit && start < 0) {
                    start = c;
                } else if (!digit && start >= 0) {
                    cells.addElement(line.substring(start, c));
                    start = -1;
                }
            }
            short[] row = new short[cells.size()];
            for (int c = 0; c < row.length; c++) {
                // Rows can differ in length; a lone "-" or a value outside -32768 to 32767, such
                // as "40000", throws NumberFormatException.
                row[c] = Short.parseShort((String) cells.elementAt(c));
            }
            rows.addElement(row);
        }
        short[][] table = new short[rows.size()][];
        rows.copyInto(table);
        return table;
    }
}
