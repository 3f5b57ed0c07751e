/*
 * Static screen metrics and a phone type, filled in by initialize. The screen is set to 176 by
 * 189, and the offsets center a 128 by 90 area in it. phoneType becomes 1 when the Platform system
 * property contains a listed name, and 2 otherwise.
 */
import javax.microedition.lcdui.Graphics;

public class ScreenConfig
{
    static int screenWidth;
    static int screenHeight;
    static int centerOffsetX;
    static int centerOffsetY;
    public static int phoneType;
    static String platform;
    static int initCount = 0;

    private static final String[] knownPlatforms = {
        "Nokia7650",
    };
    
    ScreenConfig()
    {
        initialize();
    }

    static void initialize()
    {
        new BaseCanvas()
        {
            protected void paint(Graphics g) {}
        };
        
        String platformProp = System.getProperty("Platform");
        if (platformProp == null)
        {
            platformProp = "T720"; // Default fallback platform
        }
        
        if ("microJBlend emulator".equals(platformProp))
        {
            screenWidth = 176;
            screenHeight = 189;
            // (176 - 128) / 2 = 24.
            centerOffsetX = (screenWidth - 128) / 2;
        }
        else
        {
            screenWidth = 176;
            screenHeight = 189;
            centerOffsetX = (screenWidth - 128) / 2;
        }
        System.gc();
        
        if (screenHeight > 90)
        {
            // (189 - 90) / 2 = 49 after integer division; screens no taller than 90 get no
            // vertical offset.
            centerOffsetY = (screenHeight - 90) / 2;
        }
        else
        {
            centerOffsetY = 0;
        }
        
        // Default for unknown platform
        phoneType = 2;

        platform = platformProp;
        if (platform == null)
        {
            return;
        }
        
        boolean isKnownPlatform = false;
        for (int i = 0; i < knownPlatforms.length; i++)
        {
            // Substring match, so any platform string that contains a listed name counts.
            if (platform.indexOf(knownPlatforms[i]) >= 0)
            {
                isKnownPlatform = true;
                break;
            }
        }
        
        if (isKnownPlatform)
        {
            phoneType = 1;
        }
    }
}
