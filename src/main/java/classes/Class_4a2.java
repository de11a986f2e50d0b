package classes;

import javax.microedition.lcdui.Graphics;

/**
 * A screen with its own setup, painting and key handling.
 */
public interface Class_4a2 {

	public abstract void sub_62();

	public abstract void drawGraphics(Graphics g);

	public abstract void keyProcessing(int keyCode);

	public abstract boolean init(byte mode);
}
