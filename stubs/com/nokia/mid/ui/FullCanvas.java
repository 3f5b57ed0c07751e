/*
 * Stand-in for the Nokia UI API's FullCanvas, which no package registry serves: a plain
 * javax.microedition.lcdui.Canvas that switches to full-screen mode, with only what this project
 * calls. It is not the Nokia class.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
