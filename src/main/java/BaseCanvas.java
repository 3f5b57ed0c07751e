/*
 * Abstract full-screen canvas that holds logical key codes as shared statics and gives each
 * instance a ten-slot menu label array. Subclasses must implement paint, and the synchronized key
 * callbacks do nothing unless they are overridden.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public abstract class BaseCanvas
    extends FullCanvas
{
    static int keyNone = 0; // Special "no key" input
    
    // Logical key values
    static int keySoftLeft = 5;
    static int keyUp = 1;
    static int keySoftRight = 6;
    static int keyDown = 2;
    static int keyLeft = 3;
    static int keyRight = 4;

    String[] menuItems;  // stores menu labels
    int selectedItem;    // what's currently selected in menu
    
    BaseCanvas()
    {
        // Capacity is fixed at ten labels, and selectedItem starts at the first one.
        menuItems = new String[10];
        selectedItem = 0;
    }
    
    protected abstract void paint(Graphics g);
    
    protected synchronized void keyPressed(int key)
    {
    }
    
    protected synchronized void keyReleased(int key)
    {
    }
    
    protected synchronized void keyRepeated(int key)
    {
    }
}
