/*
 * Static drawing helpers and shared state for a loading screen: a white background with an image
 * and a run-length encoded pixel logo, plus a thin progress bar below the center. centerX,
 * centerY, progress and the drawn flags are read and written both by these helpers and by
 * ScreenRenderer, which decides when each part is redrawn.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashLayout
{
    // Run-length encoded logo: each entry is (gap * 256 + run length), -1 ends a row
    static final int[] LOGO_PIXELS = {
        12294, 3333, 260, 5125, -1,
        1557, 2323, 1540, 268, 2068, -1,
        1303, 1806, 771, 1288, 771, 259, 1805, 518, -1,
        1282, 4866, 1795, 3842, 1027, 261, 770, 773, 1026, 2051, 514, 514, -1,
        1282, 4866, 1794, 3843, 771, 516, 1027, 517, 1026, 2306, 514, 515, -1,
        1282, 4611, 1539, 1285, 772, 1027, 515, 1538, 1282, 1026, 2051, 515, 259, -1,
        1288, 1034, 1794, 1037, 1542, 1794, 1282, 1031, 516, 519, -1,
        1288, 1033, 2050, 773, 517, 2054, 1546, 1031, 261, 774, -1,
        1283, 4098, 1795, 772, 775, 1288, 1035, 775, 514, 1539, 258, -1,
        1282, 4354, 1794, 1028, 776, 771, 771, 771, 1538, 1026, 515, 514, 1287, -1,
        1027, 4099, 1794, 4099, 770, 1027, 770, 1539, 1026, 1794, 1282, 259, -1,
        1027, 4098, 1795, 4098, 1027, 770, 1029, 770, 1282, 1796, 1794, -1,
        1026, 1034, 770, 1794, 260, 2306, 258, 1284, 258, 258, 261, 515, 1283, 1285, 1539, -1,
        1026, 1034, 770, 1802, 1031, 1542, 258, 267, 1027, 1027, 258, 1539, -1,
        1026, 4354, 1802, 776, 1542, 261, 516, 258, 1282, 1027, 259, 1027, -1,
        1026, 4354, 1795, 772, 515, 770, 1794, 258, 516, 1795, 1282, 1282, 259, 773, -1,
        771, 4099, 1539, 1028, 514, 1027, 1286, 263, 772, 1283, 1285, 774, -1,
        770, 1034, 770, 1794, 1028, 770, 1282, 1027, 258, 514, 515, 772, 1027, 1795, 1026, 514, -1,
        770, 1034, 770, 1539, 1028, 771, 1026, 771, 259, 259, 515, 770, 1283, 770, 770, 2306, -1,
        770, 4354, 1283, 1027, 1283, 1026, 770, 514, 259, 771, 770, 1282, 1027, 259, 2051, -1,
        770, 4354, 1282, 1027, 1539, 1026, 770, 514, 258, 1026, 1026, 1282, 775, 515, 1026, -1,
        770, 4099, 1289, 1285, 515, 770, 514, 258, 771, 771, 1283, 263, 517, 515, -1,
        788, 1814, 1044, 1542, 781, -1,
        787, 2562, 776, 516, 1554, 2052, 1284, 517, -1,
        // empty rows
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        4610, 6657, 770, 6147, 3074, -1,
        4609, 258, 2049, 3587, 514, 5890, 257, 2561, 514, -1,
        4355, 2561, 3329, 257, 516, 1539, 769, 1537, 515, 2562, 516, -1,
        3843, 257, 2561, 1026, 2310, 2050, 769, 1538, 516, 1797, 259, -1,
        3843, 258, 1537, 263, 2052, 259, 1793, 257, 515, 1025, 518, 1795, 514, -1,
        4356, 1793, 257, 257, 513, 1539, 258, 260, 1281, 261, 257, 1026, 513, 257, 257, 1539, 260, -1,
        4100, 2049, 258, 769, 2306, 516, 1030, 257, 257, 1282, 259, 257, 1537, 257, 516, -1,
        4353, 260, 1283, 770, 2050, 769, 258, 1283, 257, 257, 257, 1281, 513, 259, 2052, -1,
        4101, 258, 1538, 261, 1538, 1026, 1793, 260, 257, 1537, 259, 257, 2049, 261, -1,
        3842, 258, 258, 1027, 514, 2817, 771, 1794, 515, 1538, 257, 259, 2049, 258, 258, -1,
        3842, 513, 2049, 4866, 3073, 513, 1537, 257, 258, 257, 2049, 516, -1,
        4865, 6913, 7684, 1537, 513, -1
    };
    
    // Center of the logo and progress bar area
    static int centerX;
    static int centerY;

    /**
     * Denominator for the percentage in drawProgress; it must be nonzero before a bar is drawn.
     */
    static int maxProgress;
    static int progress;

    /**
     * Each drawn flag is cleared to request a redraw and set once that part is painted.
     */
    static boolean logoDrawn = false;
    static boolean progressDrawn = false;
    
    static int frameCount = 0;
    static long lastTickTime = 0;
    static boolean dirty = false;


    static void resetFlags()
    {
        logoDrawn = false;
        progressDrawn = false;
        dirty = false;
    }

    static void setCenter(int screenWidth, int screenHeight)
    {
        // Integer halves, e.g. a 176 by 189 screen gives (88, 94).
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
    }

    static void drawLogoScreen(Graphics graphics, int positionX, int positionY)
    {
        // Reset the Graphics translate to operate in the global (screen zero-zero) coordinates
        graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());

        // Clear the entire logo & progress area background
        graphics.setColor(16777215); // white
        // The fill spans twice the center in each direction, e.g. 176 by 188 for a center of (88,
        // 94).
        graphics.fillRect(0, 0,
                          positionX * 2,
                          positionY * 2);

        // A failed image load is ignored, so the pixel logo below is still drawn.
        try
        {
            graphics.drawImage(Image.createImage("/100logo.png"), 2, 2, Graphics.TOP | Graphics.LEFT);
            System.gc();
        }
        catch (Exception e) {}
        
        // Logo rows start 56 px left of the center, and the first row lies on the center line.
        drawPixelRows(graphics, LOGO_PIXELS, positionX - 56, positionY, 4500433); // rgb(68,171,209)

        logoDrawn = true;
    }

    //------------------------------------
    static void drawPixelRows(Graphics graphics, int[] data, int x, int y, int color)
    {
        // Each value's high part (value / 256) is a gap measured from the end of the previous run,
        // not from the row start, and its low part is the run length. E.g. with x = 10, a row of
        // 2*256+5, 3*256+4, -1 draws pixels 12 to 16 and 20 to 23.
        int pos = x; // starting point of the row
        int i = 0; // pixel index
        graphics.setColor(color);

        for (; i < data.length; ++i)
        {
            // The inner loop consumes a row's values and stops on its -1, which the outer ++i then
            // skips. Consecutive -1 values therefore give blank rows, and the data must end with
            // -1 or the loop reads past the end.
            while (data[i] != -1)
            {
                // Read a bar from pixel data
                int start = pos + data[i] / 256;
                pos = start + data[i] % 256;
                graphics.drawLine(start, y, pos - 1, y);
                ++i;
            }
            pos = x; // end of the row; x-coordinate of the next row
            ++y;  // next row
        }
    }

    //------------------------------------
    static void drawProgress(Graphics graphics)
    {
        // Percentage by integer division, e.g. progress 3 of 12 gives 25.
        int currentLength = progress * 100 / maxProgress;
        drawProgressBar(graphics, centerX, centerY, currentLength);
    }

    //------------------------------------
    // Draw the progress bar, currentLength in percent
    static void drawProgressBar(Graphics graphics, int centerX, int centerY, int currentLength)
    {
        final int startX = 10;
        // The bar length leaves 10 px on each side, e.g. 156 px for centerX 88.
        final int maxLength = centerX * 2 - startX * 2;

        // Background
        graphics.setColor(6702148); // rgb(102,68,68)
        graphics.fillRect(startX, centerY + 60,
                          maxLength, 3);

        // Frame (rectangle)
        graphics.setColor(4491434); // rgb(68,136,170)
        // The outline covers x from startX - 1 to startX - 1 + maxLength, i.e. 9 to 165 for a 156
        // px bar.
        graphics.drawRect(startX - 1, centerY + 60,
                          maxLength, 3);

        // Bar
        graphics.setColor(6711039); // rgb(102,102,255)
        // The fill is one pixel in from the top and one pixel shorter than its share: at 25% of
        // 156 it is 39 - 1 = 38 px, and at 0% the width is -1, which MIDP draws as nothing.
        graphics.fillRect(startX, centerY + 1 + 60,
                          maxLength * currentLength / 100 - 1, 2);

        // Set the flag that this progress bar has been drawn
        progressDrawn = true;
    }

    //-----------------------------------------------------------------------------------------------
    static void drawSplashScreen(Graphics graphics)
    {
        final int areaWidth = 176;
        final int areaHeight = 189;

        graphics.translate(0 - graphics.getTranslateX(), 0 - graphics.getTranslateY());
        graphics.setColor(16777215); // white
        graphics.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        
        try
        {
            Image image = Image.createImage("/splash_1_2.png");
            // Centers the image in a fixed 176 by 189 area, independent of the ScreenConfig size
            // used for the white fill.
            graphics.drawImage(image, (areaWidth - image.getWidth()) / 2, (areaHeight - image.getHeight()) / 2 , Graphics.TOP | Graphics.LEFT);
            System.gc();
        }
        catch (Exception e) {}
    }
}
