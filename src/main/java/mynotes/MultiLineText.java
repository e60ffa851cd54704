package mynotes;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text laid out in lines that fit a width, drawn a screen at a time from a top line that scrolls.
 */
public class MultiLineText
{
    private int x, y, width, height;
    private int leftMargin;
    private int lineHeight;
    private int anchor;
    private Font font;
    private Vector lines;
    private int top;

    /**
     * Lays text out for the area at x, y with the Graphics' font, breaking at its line breaks and,
     * where a line is too wide, at its last space, or inside a word with none. leftMargin is the
     * space left of the text and lineSpacing the space added between lines, in pixels; anchor is
     * the vertical anchor of each line.
     */
    public void init(int x, int y, int width, int height, int leftMargin, int lineSpacing,
                     int anchor, Graphics g, String text)
    {
        this.x = x;
        this.y = y;
        this.width = width - leftMargin;
        this.height = height;
        this.leftMargin = leftMargin;
        this.anchor = anchor;
        font = g.getFont();
        lineHeight = font.getHeight() + lineSpacing;
        top = 0;
        lines = new Vector();
        int start = 0;
        while (start <= text.length())
        {
            int stop = text.indexOf('\n', start);
            if (stop < 0)
                stop = text.length();
            do
            {
                // The longest piece from start that fits, one character at least...
                int end = start + 1;
                while ((end < stop) && (font.substringWidth(text, start, end + 1 - start) <= this.width))
                    end++;
                end = Math.min(end, stop);
                // ...cut back to its last space when it ends inside a word.
                int space = text.lastIndexOf(' ', end);
                if ((end < stop) && (space > start))
                    end = space;
                lines.addElement(text.substring(start, end));
                start = ((end < stop) && (text.charAt(end) == ' ')) ? end + 1 : end;
            }
            while (start < stop);
            start = stop + 1;
        }
    }

    private int linesOnScreen()
    {
        return Math.max(1, height / lineHeight);
    }

    private int lastTop()
    {
        return Math.max(0, lines.size() - linesOnScreen());
    }

    /**
     * Draws the lines from the top one on g, the Graphics of the paint in progress.
     */
    public void draw(Graphics g)
    {
        g.setFont(font);
        int offset = (anchor == Graphics.BASELINE) ? font.getBaselinePosition() : 0;
        for (int i = top; (i < lines.size()) && (i < top + linesOnScreen()); ++i)
            g.drawString((String) lines.elementAt(i), x + leftMargin, y + (i - top) * lineHeight + offset,
                         Graphics.LEFT | anchor);
    }

    public void lineUp()
    {
        top = Math.max(0, top - 1);
    }

    public void lineDown()
    {
        top = Math.min(lastTop(), top + 1);
    }

    public void pageUp()
    {
        top = Math.max(0, top - linesOnScreen());
    }

    public void pageDown()
    {
        top = Math.min(lastTop(), top + linesOnScreen());
    }
}
