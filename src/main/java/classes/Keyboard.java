/*
 * Holds the current key state as static flags, which keyReaction sets on press and clears on
 * release, for other code to poll. The four directions also keep the time of their last press, or
 * -1 while the key is up. Keypad 2, 4, 6 and 8 write the same times as up, left, right and down.
 * reset clears the pressed flags, and pauseApp calls it.
 */
package classes;

import javax.microedition.lcdui.Canvas;

public final class Keyboard {
    public static boolean anyKeyPressed = false;
    public static boolean keyUpPressed = false;
    public static boolean keyDownPressed = false;
    public static boolean keyLeftPressed = false;
    public static boolean keyRightPressed = false;
    public static boolean keyOKPressed = false;
    public static boolean leftSoftPressed = false;
    public static boolean rightSoftPressed = false;
    public static boolean key0Pressed = false;
    public static boolean key1Pressed = false;
    public static boolean key2Pressed = false;
    public static boolean key3Pressed = false;
    public static boolean key4Pressed = false;
    public static boolean key5Pressed = false;
    public static boolean key6Pressed = false;
    public static boolean key7Pressed = false;
    public static boolean key8Pressed = false;
    public static boolean key9Pressed = false;
    public static boolean keyStarPressed = false;
    public static boolean keyPoundPressed = false;
    public static boolean leftAcceleration;
    public static boolean rightAcceleration;
    public static boolean upAcceleration;
    public static boolean downAcceleration;
    /**
     * Times come from System.currentTimeMillis. Releasing either key that shares a time clears it;
     * e.g. letting go of keypad 4 while LEFT is still held sets leftPressTime to -1.
     */
    public static long leftPressTime = -1L;
    public static long rightPressTime = -1L;
    public static long upPressTime = -1L;
    public static long downPressTime = -1L;

    /**
     * Clears every pressed flag, anyKeyPressed included; the press times and acceleration flags
     * keep their values.
     */
    public static final void reset() {
        anyKeyPressed = false;
        keyUpPressed = false;
        keyDownPressed = false;
        keyLeftPressed = false;
        keyRightPressed = false;
        keyOKPressed = false;
        leftSoftPressed = false;
        rightSoftPressed = false;
        key0Pressed = false;
        key1Pressed = false;
        key2Pressed = false;
        key3Pressed = false;
        key4Pressed = false;
        key5Pressed = false;
        key6Pressed = false;
        key7Pressed = false;
        key8Pressed = false;
        key9Pressed = false;
        keyStarPressed = false;
        keyPoundPressed = false;
    }

    /**
     * pressed is true on press and false on release. Negative codes are the device's direction,
     * fire and soft keys; the others are the keypad's '#', '*' and digits.
     */
    public static final void keyReaction(int key, boolean pressed) {
        // This flag latches: a press sets it and a release leaves it alone, so it stays true until
        // reset.
        anyKeyPressed |= pressed;

        switch (key) {
        // -7 and -6 are the right and left soft keys, -5 is fire, and -4 to -1 are right, left,
        // down and up.
        case -7:
            rightSoftPressed = pressed;
            break;
        case -6:
            leftSoftPressed = pressed;
            break;
        case -5:
            keyOKPressed = pressed;
            break;
        case -4:
            rightPressTime = pressed ? System.currentTimeMillis() : -1;
            keyRightPressed = pressed;
            break;
        case -3:
            leftPressTime = pressed ? System.currentTimeMillis() : -1;
            keyLeftPressed = pressed;
            break;
        case -2:
            downPressTime = pressed ? System.currentTimeMillis() : -1;
            keyDownPressed = pressed;
            break;
        case -1:
            upPressTime = pressed ? System.currentTimeMillis() : -1;
            keyUpPressed = pressed;
            break;
        case Canvas.KEY_POUND:
            keyPoundPressed = pressed;
            break;
        case Canvas.KEY_STAR:
            keyStarPressed = pressed;
            break;
        case Canvas.KEY_NUM0:
            key0Pressed = pressed;
            break;
        case Canvas.KEY_NUM1:
            key1Pressed = pressed;
            break;
        case Canvas.KEY_NUM2:
            // Keypad 2 shares upPressTime with the up key but keeps its own pressed flag, as 4, 6
            // and 8 do.
            upPressTime = pressed ? System.currentTimeMillis() : -1;
            key2Pressed = pressed;
            break;
        case Canvas.KEY_NUM3:
            key3Pressed = pressed;
            break;
        case Canvas.KEY_NUM4:
            leftPressTime = pressed ? System.currentTimeMillis() : -1;
            key4Pressed = pressed;
            break;
        case Canvas.KEY_NUM5:
            key5Pressed = pressed;
            break;
        case Canvas.KEY_NUM6:
            rightPressTime = pressed ? System.currentTimeMillis() : -1;
            key6Pressed = pressed;
            break;
        case Canvas.KEY_NUM7:
            key7Pressed = pressed;
            break;
        case Canvas.KEY_NUM8:
            downPressTime = pressed ? System.currentTimeMillis() : -1;
            key8Pressed = pressed;
            break;
        case Canvas.KEY_NUM9:
            // Any other code changes no flag beyond anyKeyPressed.
            key9Pressed = pressed;
        }
    }
}
