package classes;

/**
 * Debug trace tags. As a screen it would get raw key codes (Class_13a.keyPressed); the game
 * creates none.
 */
public class Debugger {

    // Runs before Main.midlet is set, so it only prints.
    public static void sub_70(String tag) {
        System.out.println("debug: " + tag);
    }
}
