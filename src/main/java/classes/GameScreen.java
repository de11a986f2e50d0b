/*
 * Defines the screen contract: reset, draw with a Graphics, handle keys, and initialise by mode.
 */
package classes;

import javax.microedition.lcdui.Graphics;

public interface GameScreen {

	public abstract void reset();

	public abstract void drawGraphics(Graphics g);

	public abstract void keyProcessing(int keyCode);

	public abstract boolean init(byte mode);
}
