/*
 * Stand-in for Nokia's FullCanvas, which no package registry serves. It is a plain MIDP 2.0
 * Canvas that takes the whole screen, with only what the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
