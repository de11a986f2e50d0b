package classes;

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
    public static long leftPressTime = -1L;
    public static long rightPressTime = -1L;
    public static long upPressTime = -1L;
    public static long downPressTime = -1L;

    /**
     * Clears the pressed flags only; press times and acceleration flags keep their values.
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
     * action is true on press and false on release. Negative codes are the device's direction,
     * fire and soft keys; 35, 42 and 48 to 57 are '#', '*' and the digits.
     */
    public static final void keyReaction(int key, boolean action) {
        // Only ever set here; reset() is what clears it.
        anyKeyPressed |= action;

        switch (key) {
        case -7:
            rightSoftPressed = action;
            break;
        case -6:
            leftSoftPressed = action;
            break;
        case -5:
            keyOKPressed = action;
            break;
        case -4:
            // A press stamps the current time and a release stores -1.
            rightPressTime = action ? System.currentTimeMillis() : -1;
            keyRightPressed = action;
            break;
        case -3:
            leftPressTime = action ? System.currentTimeMillis() : -1;
            keyLeftPressed = action;
            break;
        case -2:
            downPressTime = action ? System.currentTimeMillis() : -1;
            keyDownPressed = action;
            break;
        case -1:
            upPressTime = action ? System.currentTimeMillis() : -1;
            keyUpPressed = action;
            break;
        case 35:
            keyPoundPressed = action;
            break;
        case 42:
            keyStarPressed = action;
            break;
        case 48:
            key0Pressed = action;
            break;
        case 49:
            key1Pressed = action;
            break;
        case 50:
            // Keys 2, 4, 6 and 8 share the up, left, right and down timers, so releasing a digit
            // clears the timer even while the matching arrow is held.
            upPressTime = action ? System.currentTimeMillis() : -1;
            key2Pressed = action;
            break;
        case 51:
            key3Pressed = action;
            break;
        case 52:
            leftPressTime = action ? System.currentTimeMillis() : -1;
            key4Pressed = action;
            break;
        case 53:
            key5Pressed = action;
            break;
        case 54:
            rightPressTime = action ? System.currentTimeMillis() : -1;
            key6Pressed = action;
            break;
        case 55:
            key7Pressed = action;
            break;
        case 56:
            downPressTime = action ? System.currentTimeMillis() : -1;
            key8Pressed = action;
            break;
        case 57:
            key9Pressed = action;
        }
    }
}
