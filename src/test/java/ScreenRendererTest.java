/*
 * Checks that ScreenRenderer redraws only when its values change or its flags are reset, on a bare
 * device with no game running.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ScreenRendererTest
{
    @Test
    public void drawsOnlyWhatChangedOrWasReset() throws Exception
    {
        Phone.device();
        ScreenConfig.initialize();
        Graphics g = Image.createImage(176, 208).getGraphics();
        // A first call draws the logo and the progress bar and returns 1.
        assertEquals(1, ScreenRenderer.render(g, 10, 82));
        assertTrue(SplashLayout.logoDrawn && SplashLayout.progressDrawn);
        // Repeating the first argument, or passing -1 for both, draws nothing and returns 0.
        assertEquals(0, ScreenRenderer.render(g, 10, -1));
        assertEquals(0, ScreenRenderer.render(g, -1, -1));
        // A new first argument draws again, and maxProgress keeps the 82 given before.
        assertEquals(1, ScreenRenderer.render(g, 11, -1));
        assertEquals(82, SplashLayout.maxProgress);
        // resetFlags clears both drawn flags, so the next call draws both parts even with -1, -1.
        ScreenRenderer.resetFlags();
        assertFalse(SplashLayout.logoDrawn || SplashLayout.progressDrawn);
        assertEquals(1, ScreenRenderer.render(g, -1, -1));
        assertTrue(SplashLayout.logoDrawn && SplashLayout.progressDrawn);
    }
}
