import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The purpose of this class is to detect information about the current device
 * so that the application can use the best possible configuration for the current
 * platform.
 */
public class DeviceConfig
{
    /**
     * Static and overwritten on every initDevice call, which the ViewCanvas constructor makes.
     */
    static int screenWidth;
    static int screenHeight;
    static int leftOffset;
    static int topOffset;
    
    public static int deviceType; //Our device type
    
    static String platform; //The current platform on which we are running
    static int reserved = 0;
    
    /**
     * A list of known valid platforms
     */
    private static final String[] knownPlatforms = new String[]
    {
            "Nokia7650"
    };
    
    /**
     * Initializes member values 
     */
    DeviceConfig()
    {
        //Initialize device
        initDevice();
    }
    
    /**
     * Retrieves the current platform and sets all variables specific to that platform
     */
    static void initDevice()
    {
        //Initialize ourself to a canvas so that we can find the display dimensions
        FullCanvas tempCanvas = new BaseCanvas()
        {
                // The anonymous canvas exists only to read getWidth and getHeight.
                protected void paint(Graphics g)
                {
                        //Do nothing
                }
        };
        
        //Retrieve the user's current platform
        platform = System.getProperty("Platform");
        
        // The Platform property may be absent; the fallback keeps the indexOf below from seeing
        // null.
        if(platform == null) //If we couldn't retrieve a platform
        {
            //Set the platform to be a dummy value which is supported by our system
            platform = "T720";
        }
        
        if("microJBlend emulator".equals(platform))
        {
            screenWidth = tempCanvas.getWidth();
        	screenHeight = tempCanvas.getHeight();
            
            // Centers a 128 px wide area: a 176 px screen gives 24. A screen narrower than 128 px
            // gives a negative offset.
            leftOffset = (screenWidth - 128)/2;
        }
        else
        {
            //Set our screen dimensions to the proper values for all platforms
        	screenWidth = tempCanvas.getWidth();
        	screenHeight = tempCanvas.getHeight();
            tempCanvas = null; //help GC
            leftOffset = (screenWidth - 128)/2;
        }
        
        //Help GC
        System.gc();
        
        //Calculate our Y offset based on current platform dimensions
        if(screenHeight > 130)
    	{
    	    // Centers a 130 px high area: a 208 px screen gives 39; shorter screens get 0.
    	    topOffset = (screenHeight - 130)/2;
    	}
    	else
    	{
    	    topOffset = 0;
    	}
        
        //Indicate that we are on an unknown hardware platform initially
        deviceType = 2;
    	
    	//Make sure our current platform isn't null before checking it
    	if(platform == null)
    	{
    		return;
    	}
    	
    	//Check whether we are on a known platform
    	for(int i = 0; i < knownPlatforms.length; i++)
    	{
    	    // A substring match, so any platform string containing a known name gives deviceType
    	    // 1; all others stay 2.
    	    if(platform.indexOf(knownPlatforms[i]) >= 0)
    	    {
    	        //Known platform found
    	        deviceType = 1;
    	        break;
    	    }
    	}
    }
}
