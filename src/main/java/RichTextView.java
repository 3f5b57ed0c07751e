/*
 * Loads a tagged text resource, breaks it into lines that fit the screen width, and paints a paged
 * view of it with a proportional scrollbar. All state is static and shared by every caller.
 * loadText reads the resource either through the platform encoding or as raw UTF-16, then hands it
 * to layoutText, which records each line's character range and pixel height. paint draws from
 * those records. findLineStart turns the summed pixel heights into page boundaries, and the
 * scrolling methods move topLine between those boundaries. Inline tags in angle brackets select
 * palette colours, bold, gaps, horizontal rules, images from the image table and numbered link
 * anchors.
 */
import java.io.DataInputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RichTextView
{
    private static Font font;
    private static String text;
    /**
     * Width available to text: the screen width less the scrollbar. The scrollbar column starts at
     * this x.
     */
    private static int maxWidth;
    /**
     * Height in pixels of the text area; page boundaries are found by summing line heights against
     * it.
     */
    private static int page;
    private static int fontHeight;
    /**
     * Number of plain font-height lines that fit on a page. It is used only to size the scrollbar
     * thumb, not to find page breaks.
     */
    private static int linesPerPage;
    /**
     * Index of the first line shown. The scrolling methods clamp it so it never passes the start
     * of the last page.
     */
    private static int topLine;
    /**
     * Pixel height of each laid-out line: the font height, or the tallest image on that line. At
     * most 256 lines are kept.
     */
    private static short[] lineHeights = new short[256];
    /**
     * Two shorts per line: the index of its first character and the index just past its last one.
     * Line n therefore spans lineRanges[2n] up to lineRanges[2n+1].
     */
    private static short[] lineRanges = new short[512];
    private static int lineCount;
    private static int backgroundColor;
    private static int[] colorPalette = new int[4];
    /**
     * Palette entry in effect. Like boldText, it carries over from line to line while painting,
     * which is why paintLines replays the lines above the view.
     */
    private static int colorIndex;
    private static boolean boldText = false;
    private static int scrollX;
    private static int scrollY;
    private static int scrollWidth;
    private static int scrollHeight;
    private static int trackColor;
    private static int thumbColor;
    /**
     * Slots are addressed by a single hex digit in image tags, so there are 16.
     */
    private static Image[] images = new Image[16];
    /**
     * Scratch space shared by layoutText and paintLine for one tag body without its '<'. The long
     * image tag keeps three-digit numbers at offsets 3, 7, 11 and 15, with its '>' at offset 18,
     * so it fits in 20 characters.
     */
    private static char[] tagBuffer = new char[20];

    public static void setBackgroundColor(int c)
    {
        backgroundColor = c;
    }

    public static void setColorPalette(int c0, int c1, int c2, int c3)
    {
        colorPalette[0] = c0;
        colorPalette[1] = c1;
        colorPalette[2] = c2;
        colorPalette[3] = c3;
    }

    public static void setScrollColors(int track, int thumb)
    {
        trackColor = track;
        thumbColor = thumb;
    }

    public static void setScrollBounds(int x, int y, int w, int h)
    {
        scrollX = x;
        scrollY = y;
        scrollWidth = w;
        scrollHeight = h;
    }

    public static void setImage(int index, Image img)
    {
        // Indices of 16 or more are ignored, matching the table size.
        if (index >= 16)
            return;
        images[index] = img;
    }

    public static String getText()
    {
        return text;
    }

    public static void resetTopLine()
    {
        // layoutText calls this so that each newly laid-out text opens at its first line.
        topLine = 0;
    }

    // Key numbers are the base key codes of BaseCanvas2.
    public static int keyToScrollAction(int key)
    {
        // Returns 1 when the key moved the view and 2 for key 18. Otherwise it returns 0,
        // including for keys whose move found nothing to do.
        int action = 0;
        boolean handled = false;

        switch (key) {
            // Keys 1 to 10 jump to anchors 0 to 9; for example, key 1 looks for the tag starting
            // <!0.
            case 1:
                handled = moveToLinkIndex(0);
                break;

            case 2:
                handled = moveToLinkIndex(1);
                break;

            case 3:
                handled = moveToLinkIndex(2);
                break;

            case 4:
                handled = moveToLinkIndex(3);
                break;

            case 5:
                handled = moveToLinkIndex(4);
                break;

            case 6:
                handled = moveToLinkIndex(5);
                break;

            case 7:
                handled = moveToLinkIndex(6);
                break;

            case 8:
                handled = moveToLinkIndex(7);
                break;

            case 9:
                handled = moveToLinkIndex(8);
                break;

            case 10:
                handled = moveToLinkIndex(9);
                break;

            // Keys 14 and 15 step to the previous or next line that holds any anchor.
            case 14:
                handled = moveToLinkLine(-1);
                break;

            case 15:
                handled = moveToLinkLine(1);
                break;

            // Keys 16 and 17 move a whole page up or down.
            case 16:
                handled = scrollByLinesNoWrap(-1);
                break;

            case 17:
                handled = scrollByLinesNoWrap(1);
                break;

            case 18:
                action = 2;
                break;

            default:
                break;
        }

        if (handled)
            action = 1;
        return action;
    }

    public static void paint(Graphics g)
    {
        Font oldFont;

        // The view font applies only while painting; the caller's font is put back afterwards.
        oldFont = g.getFont();
        g.setFont(font);
        paintLines(g);
        paintScrollbar(g);
        g.setFont(oldFont);
    }

    public static void loadText(Object loader, String resourceName, Font textFont, int screenWidth, int screenHeight, int scrollbarWidth, int unicodeFlag)
    {
        // Dropping the old string before the collection lets its memory be reclaimed before the
        // new one is built.
        text = null;
        System.gc();
        // A zero flag reads the resource through the platform default encoding; any other value
        // reads raw UTF-16.
        if (unicodeFlag == 0)
            text = readTextResource(loader, resourceName);
        else
            text = readUnicodeResource(loader, resourceName);
        layoutText(text, textFont, screenWidth, screenHeight, scrollbarWidth);
    }   

    protected static void layoutText(String input, Font textFont, int screenWidth, int screenHeight, int scrollbarWidth)
    {
        int text_length;
        int pos;
        int line_start;
        int prev_pos;
        int line_w;
        int line_h;
        int line_break;
        int check_wrap;
        int wrap_w;
        int wrap_pos;
        int too_wide;
        int img_index;
        int img_w;
        int img_h;
        char character;

        font = textFont;
        text = input;
        // For example, a 176 pixel screen with a 6 pixel scrollbar leaves 170 pixels for text.
        maxWidth = screenWidth - scrollbarWidth;
        page = screenHeight;
        fontHeight = textFont.getHeight();
        // The +1 matches the one-pixel gap left below each line; for example, 208 / (15 + 1) gives
        // 13.
        linesPerPage = (screenHeight / (fontHeight + 1));
        lineCount = 0;
        text_length = text.length();
        pos = 0;

        // Each outer pass builds one line starting at pos. The inner loop consumes characters
        // until a newline, an overflow or a wrap decision ends the line, leaving pos at the start
        // of the next line.
        while (pos < text_length) {
            line_w = 0;
            line_h = fontHeight;
            line_start = pos;
            prev_pos = pos;

            while (pos < text_length) {
                line_break = 0;
                check_wrap = 0;
                // prev_pos remembers where this character or tag began, so an item that overflows
                // can be pushed back to start the next line.
                prev_pos = pos;
                character = text.charAt(pos++);
                if (character == '<') {
                    // Copy the tag body up to and including '>' into tagBuffer
                    for (int i = 0; i < tagBuffer.length; i++)
                        tagBuffer[i] = ' ';
                    for (int i = 0; i < tagBuffer.length; i++) {
                        tagBuffer[i] = text.charAt(pos + i);
                        if (tagBuffer[i] == '>') {
                            // pos moves just past '>', so the whole tag is consumed as one item.
                            pos += (i + 1);
                            break;
                        }
                    }
                    switch (tagBuffer[0]) {
                        // Gap tag: the third body character is a hex digit giving 0 to 15 pixels,
                        // and any other character gives 12. For example, <SPA> adds 10 and <SPx>
                        // adds 12.
                        case 'S':
                            if (('0' <= tagBuffer[2]) && (tagBuffer[2] <= '9'))
                                line_w += tagBuffer[2] - '0';
                            else if (('A' <= tagBuffer[2]) && (tagBuffer[2] <= 'F'))
                                line_w += 0xa + tagBuffer[2] - 'A';
                            else
                                line_w += 12;
                            break;

                        case 'I':
                            // Image tag: the second character picks the slot as a hex digit,
                            // defaulting to 0. <I3> takes its size from image 3 itself. The long
                            // form reads width and height at offsets 11 and 15, so <I3 000 020 016
                            // 016> is 16 by 16.
                            img_index = 0;
                            if (('0' <= tagBuffer[1]) && (tagBuffer[1] <= '9'))
                                img_index = tagBuffer[1] - '0';
                            else if (('A' <= tagBuffer[1]) && (tagBuffer[1] <= 'F'))
                                img_index = 0xa + tagBuffer[1] - 'A';
                            if (tagBuffer[2] == '>') {
                                img_w = images[img_index].getWidth();
                                img_h = images[img_index].getHeight();
                            } else {
                                img_w = parseThreeDigits(tagBuffer, 11);
                                img_h = parseThreeDigits(tagBuffer, 15);
                            }
                            line_w += img_w;
                            // An image that pushes the line past maxWidth ends the line. If
                            // anything came before it, pos rewinds to its '<' so the image opens
                            // the next line. If the image is alone on the line, it stays there and
                            // raises the line height.
                            if (line_w > maxWidth) {
                                line_break = 1;
                                if (line_w > img_w) {
                                    pos = prev_pos;
                                    // This break only leaves the switch; the line_break test below
                                    // then ends the line.
                                    break;
                                }
                                line_h = Math.max(img_h, line_h);
                            } else {
                                line_h = Math.max(img_h, line_h);
                            }
                            // The line may wrap after an image, so the word that follows is
                            // checked just as after a space.
                            check_wrap = 1;
                            break;

                        default:
                            break;
                    }
                } else if (character == '\n') {
                    // The newline stays inside this line's range because pos has already moved
                    // past it; paintLine skips it when drawing.
                    line_break = 1;
                } else {
                    line_w += font.charWidth(character);
                }
                if (line_break != 0) break;
                // At a break opportunity, look ahead to see whether the next word still fits
                if ((check_wrap != 0) || (character == ' ') || (character == '/')) {
                    wrap_w = line_w;
                    wrap_pos = pos;
                    too_wide = 0;
                    while (wrap_pos < text_length) {
                        character = text.charAt(wrap_pos++);
                        // wrap_w adds up the next word until a space, '/', newline or tag. Once
                        // the total passes maxWidth less a 5 pixel margin, the line ends here. For
                        // example, with maxWidth 170, line_w 150 and a following 30 pixel word,
                        // wrap_w reaches 180 > 165 and the line breaks after the space.
                        if (wrap_w > maxWidth - 5) {
                            too_wide = 1;
                            break;
                        } else {
                            if (character == ' ' || character == '/' || character == '\n' || character == '<')
                                break;
                            wrap_w += font.charWidth(character);
                        }
                    }
                    if (too_wide == 1) break;
                }
                // A plain character that overflows is returned to prev_pos so it starts the next
                // line; this is how a word with no break opportunity gets split.
                if (line_w > maxWidth) {
                    pos = prev_pos;
                    break;
                }
            }
            // The arrays hold 256 lines; once they are full, the rest of the text is not laid out
            // and cannot be shown.
            if (lineCount >= 0x100) break;
            // Positions are stored as shorts, which is how paintLine and the link searches read
            // them back.
            lineRanges[lineCount*2 + 0] = (short) line_start;
            lineRanges[lineCount*2 + 1] = (short) pos;
            lineHeights[lineCount] = (short) line_h;
            lineCount++;
        }
        // These calls overwrite any earlier scrollbar colours and bounds, so custom ones must be
        // set after each layout.
        setScrollColors(0x808080, 0xffffff);
        setScrollBounds(maxWidth, 0, scrollbarWidth, page);
        resetTopLine();
    }

    protected static String readTextResource(Object loader, String resourceName)
    {
        String result = null;
        StringBuffer buffer = new StringBuffer();
        InputStreamReader reader = null;
        int c;

        try {
            System.gc();
            // Characters are decoded with the platform default encoding and appended one at a time
            // until read returns -1.
            reader = new InputStreamReader(loader.getClass().getResourceAsStream(resourceName));
            while (true) {
                c = reader.read();
                if (c < 0)
                    break;
                buffer.append((char) (c & 0xffff));
            }
            reader.close();
            reader = null;
            System.gc();
            result = buffer.toString();
            buffer = null;
        }
        catch (Exception ex) {
            // Any failure while opening or reading leaves result null, and the reader is closed if
            // it was opened.
            buffer = null;
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (Exception ex2) {
                }
            }
            reader = null;
        }
        System.gc();
        return result;
    }

    // A leading FF FE byte order mark selects little-endian; anything else is read as big-endian.
    protected static String readUnicodeResource(Object loader, String resourceName)
    {
        String result = null;
        StringBuffer buffer = new StringBuffer();
        DataInputStream stream = null;
        int c0;
        int c1;
        boolean isBigEndian;

        try {
            stream = new DataInputStream(loader.getClass().getResourceAsStream(resourceName));
            // The first two bytes are taken as the byte order mark and never appended, whatever
            // they hold.
            c0 = stream.read();
            c1 = stream.read();
            isBigEndian = ((c0 != 255) || (c1 != 254));
            while (true) {
                c0 = stream.read();
                if (c0 < 0)
                    break;
                c1 = stream.read();
                if (isBigEndian) {
                    // For example, bytes 00 41 read big-endian and bytes 41 00 read little-endian
                    // both give 'A'.
                    buffer.append((char) ((c1 & 0xff) | ((c0 & 0xff) << 8)));
                } else {
                    buffer.append((char) ((c0 & 0xff) | ((c1 & 0xff) << 8)));
                }
            }
            stream.close();
            stream = null;
            result = buffer.toString();
            buffer = null;
        }
        catch (Exception ex) {
            // On any exception the method returns null, as readTextResource does.
            buffer = null;
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception ex2) {
                }
            }
            stream = null;
        }
        System.gc();
        return result;
    }

    protected static boolean scrollByLines(int lines)
    {
        
        // When the whole text fits on one page there is nothing to scroll, so false is returned.
        if (findLineStart(0, 1) < 0)
            return false;
        
        int oldTopLine = topLine;
        topLine += lines;
        if (topLine < 0)
            topLine = 0;
        if (findLineStart(topLine, 1) < 0)
            topLine = findLineStart(lineCount, -1);
        // The result reports whether the view moved, and keyToScrollAction turns true into action
        // 1.
        if (topLine != oldTopLine)
            return true;
        else
            return false;
    }

    protected static boolean scrollByLinesNoWrap(int lines)
    {
        // Here lines counts pages. findLineStart(topLine, 1) is the first line that does not fully
        // fit below topLine, which is where the next page begins; -1 finds the start of the
        // previous page.
        int newTopLine = findLineStart(topLine, lines);
        if (newTopLine < 0) {
            if (lines >= 0)
                newTopLine = findLineStart(lineCount, -1);
            else
                newTopLine = 0;
        }
        // The page target is turned back into a line delta so that scrollByLines applies the same
        // clamping.
        lines = newTopLine - topLine;
        return scrollByLines(lines);
    }

    protected static boolean moveToLinkLine(int direction)
    {
        int oldTopLine = topLine;
        int line = topLine;
        boolean done = false;

        // Steps line by line from topLine in the given direction. Each line containing "<!" counts
        // once, and the loop stops after |direction| such lines or at either end of the text.
        while (!done) {
            if (direction > 0)
                line++;
            else
                line--;

            if (line < 0 || line > lineCount - 1)
                break;

            int lineStart = lineRanges[line * 2 + 0];
            int lineEnd = lineRanges[line * 2 + 1];
            // j stops one short of the line end so that j+1 stays inside the line.
            for (int j = lineStart; j < (lineEnd - 1); j++) {
                char ch = text.charAt(j);
                char ch2 = text.charAt(j + 1);
                if (ch == '<' && ch2 == '!') {
                    topLine = line;
                    // topLine follows the anchor line but is clamped to the last page start, so
                    // near the end the view may stop above the anchor line.
                    if (findLineStart(topLine, 1) < 0)
                        topLine = findLineStart(lineCount, -1);
                    if (direction > 0)
                        direction--;
                    if (direction < 0)
                        direction++;
                    if (direction == 0)
                        done = true;
                    break;
                }
            }
        }
        if (topLine != oldTopLine)
            return true;
        else
            return false;
    }

    protected static boolean moveToLinkIndex(int index)
    {
        int oldTopLine = topLine;
        // Every line is searched, and the inner break only ends the current line. When an anchor
        // number appears on several lines, the last one wins.
        for (int line = 0; line < lineCount; line++) {
            int lineStart = lineRanges[line * 2 + 0];
            int lineEnd = lineRanges[line * 2 + 1];
            for (int j = lineStart; j < lineEnd - 2; j++) {
                char ch = text.charAt(j);
                char ch2 = text.charAt(j + 1);
                char ch3 = text.charAt(j + 2);
                // Only one digit follows "<!", so indexes 0 to 9 are reachable; for example, index
                // 3 matches "<!3".
                if (ch == '<' && ch2 == '!' && ch3 == '0' + index) {
                    topLine = line;
                    if (findLineStart(topLine, 1) < 0)
                        topLine = findLineStart(lineCount, -1);
                    break;
                }
            }
        }
        if (topLine != oldTopLine)
            return true;
        else
            return false;
    }

    protected static int findLineStart(int startLine, int direction)
    {
        // A zero direction returns the start line itself.
        if (direction == 0)
            return startLine;
        if (startLine <= 0 && direction < 0)
            return -1;
        int linesFound = 0;
        int heightUsed = 0;
        int line = startLine;
        // Forward: each line costs its height plus the one-pixel gap. The line at which the
        // running total reaches page closes a page, and that line is returned once direction pages
        // are closed. For example, lines of height 15 on a 100 pixel page give 16, 32 and so on up
        // to 96, then 112 at the seventh line. So startLine+6 is returned, and paintLines draws
        // six lines.
        if (direction >= 0) {
            while (true) {
                heightUsed += lineHeights[line] + 1;
                if (heightUsed >= page) {
                    linesFound++;
                    heightUsed = 0;
                }
                if (linesFound >= direction)
                    return line;
                if (++line >= lineCount)
                    break;
            }
            // Running off the end means the remaining lines fit in fewer than direction pages;
            // callers read -1 as no further page.
            return -1;
        } else {
            // Backward: the same sum is taken over the lines above line. The result is the line
            // just below the one that made the total reach page, or 0 if the top is reached first.
            // From lineCount with -1, this gives the start of the last page.
            while (true) {
                heightUsed += lineHeights[line - 1] + 1;
                if (heightUsed >= page) {
                    linesFound--;
                    heightUsed = 0;
                }
                if (linesFound <= direction)
                    break;
                line--;
                if (line <= 0)
                    break;
            }
            return line;
        }
    }

    protected static void paintLines(Graphics g)
    {
        int checkY;
        int endLine;
        int height;

        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        // Clipping to the text area keeps text left of the scrollbar column; the caller's clip is
        // restored at the end.
        g.setClip(0, 0, maxWidth, page);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, maxWidth, page);
        // Colour and bold restart from their defaults at the top of the text on every paint.
        boldText = false;
        colorIndex = 0;
        g.setColor(colorPalette[colorIndex]);
        // Replay the tags of every line above without drawing so colour and bold state carry over
        for (int i = 0; i < topLine; i++)
            paintLine(g, i, 0, false);

        checkY = 0;
        // Drawing stops before the first line that would not fully fit; if the rest of the text
        // fits, it runs to the last line.
        endLine = findLineStart(topLine, 1);
        if (endLine < 0)
            endLine = lineCount;

        for (int i = topLine; i < endLine; i++) {
            height = paintLine(g, i, checkY, true);
            // The extra pixel matches the gap that findLineStart counts for every line.
            checkY += height + 1;
        }
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * With draw false, only colour and bold tags take effect and nothing is drawn. paintLines
     * relies on this to replay state. Returns the font height or the tallest image on the line.
     * Line numbers out of range do nothing.
     */
    protected static int paintLine(Graphics g, int lineNumber, int y, boolean draw)
    {
        char charCode;
        int lineEnd;
        int lineHeight;
        int current;
        int drawX;
        int imageIndex;
        int imgX;
        int imgY;
        int imgWidth;
        int imgHeight;

        lineHeight = fontHeight;
        if ((lineNumber < 0) || (lineCount <= lineNumber))
            return lineHeight;

        current = lineRanges[lineNumber * 2 + 0];
        lineEnd = lineRanges[lineNumber * 2 + 1];
        drawX = 0;

        while (current < lineEnd) {
            charCode = text.charAt(current++);
            if (charCode == '<') {
                for (int i = 0; i < tagBuffer.length; i++)
                    tagBuffer[i] = ' ';
                for (int i = 0; i < tagBuffer.length; i++) {
                    tagBuffer[i] = text.charAt(current + i);
                    if (tagBuffer[i] == '>') {
                        current += (i + 1);
                        break;
                    }
                }
                // Tags are matched on their first one or two characters. Anything else, including
                // link anchors such as <!3>, is consumed without drawing.
                switch (tagBuffer[0]) {
                    default:
                        break;

                    case '/':
                        switch (tagBuffer[1]) {
                            case 'B':
                                boldText = false;
                                break;

                            case 'C':
                                colorIndex = 0;
                                g.setColor(colorPalette[colorIndex]);
                                break;
                        }
                        break;

                    // Both <B> and a tag starting BR turn bold on; </B> turns it off.
                    case 'B':
                        switch (tagBuffer[1]) {
                            case '>':
                            case 'R':
                                boldText = true;
                                break;
                        }
                        break;

                    case 'C':
                        // The digit indexes the four-entry palette, so <C2> selects the third
                        // colour; </C> returns to entry 0.
                        colorIndex = tagBuffer[1] - '0';
                        g.setColor(colorPalette[colorIndex]);
                        break;

                    case 'S':
                        // Gaps, rules and images only affect drawing, so replay mode skips them
                        // and the x position is not tracked.
                        if (!draw) {
                            break;
                        }
                        switch (tagBuffer[1]) {
                            case 'P':
                                if (('0' <= tagBuffer[2]) && (tagBuffer[2] <= '9')) {
                                    drawX += tagBuffer[2] - '0';
                                    break;
                                }
                                if (('A' <= tagBuffer[2]) && (tagBuffer[2] <= 'F')) {
                                    drawX += 10 + tagBuffer[2] - 'A';
                                    break;
                                } else {
                                    drawX += 12;
                                    break;
                                }
                        }
                        break;

                    case 'H':
                        if (!draw) {
                            break;
                        }
                        switch (tagBuffer[1]) {
                            case 'R':
                                // The rule runs across the text width at half the font height,
                                // offset by the current x.
                                g.drawLine(drawX + 1, y + fontHeight / 2, drawX + maxWidth - 2, y + fontHeight / 2);
                                break;
                        }
                        break;

                    case 'I':
                        imageIndex = 0;
                        if (!draw) {
                            break;
                        }
                        if (('0' <= tagBuffer[1]) && (tagBuffer[1] <= '9'))
                            imageIndex = tagBuffer[1] - '0';
                        else if (('A' <= tagBuffer[1]) && (tagBuffer[1] <= 'F'))
                            imageIndex = 10 + tagBuffer[1] - 'A';
                        // The long form names a source rectangle inside the image at offsets 3, 7,
                        // 11 and 15, so one image can hold several pictures. The short form draws
                        // the whole image.
                        if (tagBuffer[2] != '>') {
                            imgX = parseThreeDigits(tagBuffer, 3);
                            imgY = parseThreeDigits(tagBuffer, 7);
                            imgWidth = parseThreeDigits(tagBuffer, 11);
                            imgHeight = parseThreeDigits(tagBuffer, 15);
                        } else {
                            imgX = 0;
                            imgY = 0;
                            imgWidth = images[imageIndex].getWidth();
                            imgHeight = images[imageIndex].getHeight();
                        }
                        drawImageRegion(g, images[imageIndex], drawX, y, imgX, imgY, imgWidth, imgHeight);
                        drawX += imgWidth;
                        // A tall image raises the returned height, which paintLines uses to place
                        // the next line, matching the height layoutText recorded.
                        lineHeight = Math.max(imgHeight, lineHeight);
                        break;
                }
            } else if (charCode != '\n' && charCode != '\r' && charCode != '\t') {
                // Newlines, carriage returns and tabs are skipped and take no width.
                if (draw) {
                    // Bold is drawn again one pixel to the right without widening the advance.
                    g.drawChar(charCode, drawX, y, Graphics.TOP | Graphics.LEFT);
                    if (boldText)
                        g.drawChar(charCode, drawX + 1, y, Graphics.TOP | Graphics.LEFT);
                    drawX += font.charWidth(charCode);
                }
            }
        }
        return lineHeight;
    }

    protected static void paintScrollbar(Graphics g)
    {
        int y1;
        int y2;

        if (lineCount == 0)
            return;

        // Nothing is drawn for an empty text or for one that fits on a single page.
        if (findLineStart(0, 1) < 0)
            return;

        // The thumb spans the lines shown, estimated with linesPerPage and scaled to scrollHeight.
        // For example, 40 lines, 10 per page, topLine 35 and a 200 pixel track give y1 = 30*200/40
        // = 150 and y2 = 40*200/40 = 200, a 50 pixel thumb at the bottom.
        y1 = Math.min(topLine, Math.max(lineCount - linesPerPage, 0));
        y1 = scrollHeight * y1 / lineCount;
        y2 = Math.min(topLine + linesPerPage, lineCount);
        y2 = scrollHeight * y2 / lineCount;

        // The track is filled first so the thumb paints over it.
        g.setColor(trackColor);
        g.fillRect(scrollX, scrollY, scrollWidth, scrollHeight);

        g.setColor(thumbColor);
        g.fillRect(scrollX, scrollY + y1, scrollWidth, y2 - y1);
    }

    protected static void drawImageRegion(Graphics g, Image img, int dx, int dy, int imgX, int imgY, int imgWidth, int imgHeight)
    {
        int oldClipX;
        int oldClipY;
        int oldClipWidth;
        int oldClipHeight;

        oldClipX = g.getClipX();
        oldClipY = g.getClipY();
        oldClipWidth = g.getClipWidth();
        oldClipHeight = g.getClipHeight();
        // Clipping to the destination rectangle and shifting the image back by the source offset
        // shows only the imgWidth by imgHeight region at imgX, imgY, placed at dx, dy.
        g.setClip(dx, dy, imgWidth, imgHeight);
        // An anchor of 0 is treated as top left.
        g.drawImage(img, dx - imgX, dy - imgY, 0);
        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    protected static int parseThreeDigits(char[] buffer, int offset)
    {
        int result;

        // Reads three characters as decimal digits without checking them, so "045" gives 45;
        // callers must supply digits.
        result = 0;
        result = result * 10 + (buffer[offset + 0] - '0');
        result = result * 10 + (buffer[offset + 1] - '0');
        result = result * 10 + (buffer[offset + 2] - '0');

        return result;
    }

}
