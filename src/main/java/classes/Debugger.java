package classes;

/**
 * Debug trace tags. As a screen it would get raw key codes (MainCanvas.keyPressed); the game
 * creates none.
 */
public class Debugger {

    // Runs before Main.midlet is set, so it only prints.
    public static void trace(String tag) {
        // Output goes only to the standard output stream.
        System.out.println("debug: " + tag);
    }
}
