/*
 * Draws every screen that sits over the game view onto one shared Graphics: the weapon, crosshair,
 * health and anti-radiation bars, and soft keys in play, plus the dialog, map, credits, pause,
 * text and blank screens. drawGameHUD picks the screen from GraphicsClass.currentHUDState and
 * hands off to one private painter. Before any drawing, init must set the dialog area bounds and
 * empty text vectors, and loadHudImages must load the images and level positions. The animations
 * (reload, weapon switch, dialog scroll, map walk, credits, money message) keep start times or
 * frame counters in static fields. Those are set by resetDialogScroll, startMapMove, initCredits
 * and showMoneyAddedMessage, and each later frame compares them against the clock.
 */
package classes;

import normeNix.Parser;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All fields and methods are static, so every screen shares one set of animation and scroll state.
 */
public final class GameHud {

    /**
     * This initializer copies the reference that MainCanvas.graphics holds when the class is
     * initialized, and every draw call goes through it.
     */
    public static Graphics graphics = MainCanvas.graphics;
    /**
     * Indexed by weapon id 0 to 3, the same value as PlayerData.currentWeapon passed to
     * drawWeapon.
     */
    public static Image[] weapons = new Image[4];
    /**
     * Crosshair images. Index 0 is used while hovering a static character, 1 is the default, and 2
     * is the sniper sight.
     */
    private static Image[] hudImages = new Image[3];
    private static Image lockSprite;
    private static Image damageImage;
    public static Image weaponFireImage;
    public static Image antiRadarBackground;
    public static boolean hudImagesLoaded = false;
    /**
     * Each levelPosN holds two values, x and y, copied from a layout rectangle.
     */
    public static int[] levelPos0;
    public static int[] levelPos1;
    public static int[] levelPos2;
    public static int[] levelPos3;
    public static int[] levelPos4;
    public static int[] levelPos5;
    public static int[] levelPos6;
    public static int[] levelPos7;
    public static int[] levelPos8;
    public static int[] levelPos9;
    public static int[] levelPos10;
    public static int[] levelPos11;
    public static int[] levelPos12;
    public static int[] levelPos13;
    public static int[] levelPos14;
    public static int[] levelPos15;
    public static int[] levelPos16;
    /**
     * Indexed by level number 0 to 16, as used by the map markers, the route animation and the
     * crosshair.
     */
    public static int[][] levelPositions;
    public static boolean showDamage;
    /**
     * A GraphicsClass.currentTime value. Once reached, paintPlayerHp clears showDamage.
     */
    public static int timeToHideDamageSprite;
    /**
     * Holds the wrapped text of each dialog line, with the same index as
     * PlayerData.currentDialogLines. Even slots hold bot text and odd slots hold option text.
     */
    private static Vector[] dialogTexts;
    /**
     * Counts overflowing radio-dialog frames before auto-scroll starts.
     */
    public static int dialogWaitCounter;
    /**
     * Pixels the bot text has scrolled up. It grows by a quarter line per step.
     */
    public static int dialogScrollOffset;
    public static int dialogTextY;
    /**
     * A wall-clock ms value cut to int. The 4 s pause before bot text scrolls is measured from it.
     */
    private static int dialogStartTime;
    /**
     * Elapsed ms, relative to dialogStartTime, of the last bot-text scroll step. Zero means none
     * yet.
     */
    public static int lastDialogScrollTime;
    private static int dialogAreaTop;
    private static int dialogAreaBottom;
    /**
     * Every dialog option is drawn this many pixels higher. It is zero until an option overflows
     * the area.
     */
    private static int dialogPixelYoffset;
    /**
     * The selection seen on the previous pass, used to detect when the player moves to another
     * option.
     */
    private static byte lastSelectedDialogLine;
    /**
     * Set once the selected option has been scrolled so its bottom meets dialogAreaBottom. Cleared
     * when the selection changes.
     */
    private static boolean dialogBottomReached;
    public static boolean playerMoving;
    public static boolean mapMoveDone;
    public static int mapMoveStartTime;
    /**
     * The level the map walk starts from. After the walk it is -1, which matches no level index.
     */
    public static byte mapMoveFromLevel;
    public static int centerX;
    /**
     * The wrapped lines used to draw the level name, and also used to size the name block
     * vertically.
     */
    public static Vector mapLevelText;
    private static Vector mapTextAlt;
    public static int gcCount;
    public static boolean creditsFinished;
    private static Vector creditsText;
    /**
     * Total scroll time in ms: 2000 ms for each wrapped credit line after the first.
     */
    private static int creditsScrollRange;
    private static int creditsStartTime;
    public static boolean lockShown;
    public static boolean showMoneyAdded;
    /**
     * Counts frames since showMoneyAddedMessage. It is compared with Utils.fps.
     */
    private static byte moneyAddedFrames;

    /**
     * Level n reads the x and y of entry n+4 in layout set 0x29. Level 16 instead reuses entry 19,
     * so it shares level 15's point.
     */
    public static void initLevelPositions() {
        levelPos0 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 4, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 4, 0)[1]};
        levelPos1 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 5, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 5, 0)[1]};
        levelPos2 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 6, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 6, 0)[1]};
        levelPos4 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 8, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 8, 0)[1]};
        levelPos3 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 7, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 7, 0)[1]};
        levelPos5 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 9, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 9, 0)[1]};
        levelPos6 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 10, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 10, 0)[1]};
        levelPos7 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 11, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 11, 0)[1]};
        levelPos8 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 12, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 12, 0)[1]};
        levelPos9 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 13, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 13, 0)[1]};
        levelPos10 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 14, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 14, 0)[1]};
        levelPos11 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 15, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 15, 0)[1]};
        levelPos12 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 16, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 16, 0)[1]};
        levelPos13 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 17, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 17, 0)[1]};
        levelPos14 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 18, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 18, 0)[1]};
        levelPos15 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 19, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 19, 0)[1]};
        levelPos16 = new int[]{HudImagesAndRMS.getLayoutRect(0x29, 19, 0)[0], HudImagesAndRMS.getLayoutRect(0x29, 19, 0)[1]};
        // The array is ordered by level number, whatever order the fields above were assigned in.
        levelPositions = new int[][]{levelPos0, levelPos1, levelPos2, levelPos3, levelPos4, levelPos5, levelPos6,
                levelPos7, levelPos8, levelPos9, levelPos10, levelPos11, levelPos12, levelPos13, levelPos14,
                levelPos15, levelPos16};
    }

    public static void loadHudImages() {
        // Loading runs only once. When any image fails, hudImagesLoaded stays false and the next
        // call tries the whole set again, including the level positions.
        if (!hudImagesLoaded) {
            initLevelPositions();
            int i = 0;
            try {
                for (; i < 4; i++) {
                    // Builds /g2d/w0.png through /g2d/w3.png and resolves each through
                    // Parser.hudPath.
                    weapons[i] = Image.createImage(Parser.hudPath(new StringBuffer().append("/g2d/w").append(String.valueOf(i)).append(".png").toString()));
                }
                for (int j = 0; j < 3; j++) {
                    // The crosshair images /g2d/0.png through /g2d/2.png also go through
                    // Parser.hudPath. The single images below use fixed paths.
                    hudImages[j] = Image.createImage(Parser.hudPath(new StringBuffer().append("/g2d/").append(String.valueOf(j)).append(".png").toString()));
                }
                lockSprite = Image.createImage("/lock.png");
                damageImage = Image.createImage("/dmgL.png");
                weaponFireImage = Image.createImage("/wm.png");
                antiRadarBackground = Image.createImage("/antirad.png");
                // Reached only when every createImage call above succeeded.
                hudImagesLoaded = true;
            } catch (Exception e) {
                // The failure is printed and swallowed, and images loaded before it stay in their
                // arrays.
                e.printStackTrace();
            }
        }
    }

    private static void drawWeapon(byte weaponId) {
        // baseY is the weapon's resting bottom edge: screen bottom minus the height of layout
        // screenRadarId-3, plus 10 px. With height 320 and a layout height of 60, baseY is 270.
        int baseY = Menu.screenHeight - HudImagesAndRMS.getLayoutHeight(Parser.screenRadarId - 3) + 10;
        // The weapon sits against the right edge with its bottom at baseY. A 100x80 image on a
        // 240-wide screen rests at x 140, y 190.
        int x = Menu.screenWidth - weapons[weaponId].getWidth();
        int y = baseY - weapons[weaponId].getHeight();
        // The flash is also drawn on every frame the camera shakes, not only when muzzleFlash is
        // set.
        if (GraphicsClass.shakingCamera || PlayerData.muzzleFlash) {
            byte fireX = 0;
            byte fireY = 0;
            // Weapon 0 keeps offset 0,0, so its flash is centred on the weapon image's top-left
            // corner.
            switch (weaponId) {
                case 1: fireX = 25; fireY = 10; break;
                case 2: fireX = 10; fireY = 25; break;
                case 3: fireX = 10; fireY = 20; break;
            }
            // The >>1 halves centre the flash image on the point (x+fireX, y+fireY).
            graphics.drawImage(weaponFireImage, x + fireX - (weaponFireImage.getWidth() >> 1),
                    y + fireY - (weaponFireImage.getHeight() >> 1), 0);
            // The muzzle flash flag muzzleFlash is used up once drawn, so each set shows the flash
            // for a single frame.
            PlayerData.muzzleFlash = false;
        }
        if (PlayerData.reloading) {
            // The reload animation takes reloadDelay ms. In the first half the weapon moves
            // down from its resting y in proportion to the elapsed time, and in the second half it
            // comes back up. When the time runs out, the flag is cleared.
            int elapsed = (int) GraphicsClass.currentTime - PlayerData.reloadTime;
            short duration = PlayerData.reloadDelay;
            if (elapsed <= duration) {
                if (elapsed <= duration / 2) {
                    // The product comes before the division to keep integer precision. With baseY
                    // 270, height 80, duration 400 and elapsed 100, y becomes 190 + 190*100/400 =
                    // 237.
                    y += (baseY - weapons[weaponId].getHeight()) * elapsed / duration;
                } else {
                    // At elapsed == duration this gives baseY - height, the resting y. At elapsed
                    // 300 of 400 it gives 270 - 60 = 210.
                    y = baseY - weapons[weaponId].getHeight() * elapsed / duration;
                }
            } else {
                PlayerData.reloading = false;
            }
        }
        if (PlayerData.weaponSwitching) {
            int elapsed = (int) GraphicsClass.currentTime - PlayerData.weaponSwitchTime;
            short duration = PlayerData.weaponSwitchDelay;
            if (elapsed <= duration) {
                if (elapsed <= duration / 2) {
                    // During the first half of this animation, the previous weapon is drawn
                    // instead of the current one, and the method returns early.
                    int previousWeaponY = baseY - weapons[PlayerData.previousWeapon].getHeight();
                    // The old weapon sinks from its own resting y by (rest y - 10) scaled by
                    // elapsed/duration, using that weapon's own image size.
                    int offset = (baseY - weapons[PlayerData.previousWeapon].getHeight() - 10) * elapsed / duration;
                    y = previousWeaponY + offset;
                    x = Menu.screenWidth - weapons[PlayerData.previousWeapon].getWidth();
                    graphics.drawImage(weapons[PlayerData.previousWeapon], x, y, 0);
                    return;
                }
                // In the second half the new weapon rises, reaching its resting y when elapsed
                // equals duration. The flag is cleared only on the first frame after duration.
                y = baseY - weapons[weaponId].getHeight() * elapsed / duration;
            } else {
                PlayerData.weaponSwitching = false;
            }
        }
        // Draws with any y change made by the reload or switch branches. The two can both apply in
        // the same frame.
        graphics.drawImage(weapons[weaponId], x, y, 0);
    }

    private static void drawAimImage(byte id) {
        // Centres the chosen crosshair image on the screen.
        int x = Menu.screenWidth / 2 - hudImages[id].getWidth() / 2;
        int y = Menu.screenHeight / 2 - hudImages[id].getHeight() / 2;
        graphics.drawImage(hudImages[id], x, y, 0);
        // Only crosshair 0 gets a label, and only while a static character is hovered.
        if (GraphicsClass.findHoveredStaticPers() && id == 0) {
            short textId;
            // The hovered character's flag is mapped to a text id. -1 means no label, and the
            // crosshair alone remains.
            if ((textId = getHudTextId(GraphicsClass.getStaticPersFlag(GraphicsClass.aimedStaticPers))) == -1) {
                return;
            }
            // The label is centred on the screen using the width of text font 0, then moved 5 px
            // right.
            x = Menu.screenWidth / 2 - TextRenderer.getTextWidth(0, textId) / 2 + 5;
            // The label sits one font-0 line above the top of the crosshair image.
            y -= TextRenderer.getFontHeight(0);
            TextRenderer.drawString(0, textId, x, y, 0);
        }
    }

    private static void drawLockSprite() {
        // The lock sprite is drawn centred only while GraphicsClass.botReturned is set. Otherwise
        // the call draws nothing.
        if (GraphicsClass.botReturned) {
            graphics.drawImage(lockSprite, Menu.screenWidth / 2 - lockSprite.getWidth() / 2, 
                    Menu.screenHeight / 2 - lockSprite.getHeight() / 2, 0);
        }
    }

    public static void paintPlayerHp(boolean inMenu) {
        int healthLayout = Parser.screenRadarId - 1;
        // The clip is widened to the full screen first, because the dialog and credits painters
        // leave narrower clips.
        graphics.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        
        // The red edges are never drawn in the menu. The frame that clears showDamage still draws
        // them once.
        if (showDamage && !inMenu) {
            if (GraphicsClass.currentTime >= timeToHideDamageSprite) {
                showDamage = false;
            }
            
            // Fire damage lights one side only. Radiation damage lights both sides.
            boolean leftDamage = GraphicsClass.isFireDamageFromLeft();
            boolean rightDamage = !leftDamage;
            leftDamage |= GraphicsClass.showRadiationDamage;
            rightDamage |= GraphicsClass.showRadiationDamage;
            
            if (leftDamage) {
                // The left edge is the image as loaded, ending at mid-screen. It is flipped
                // vertically below mid-screen, since mirror plus 180° rotation equals a vertical
                // flip.
                graphics.drawImage(damageImage, 0, Menu.screenHeight / 2 - damageImage.getHeight(), 0);
                graphics.drawRegion(damageImage, 0, 0, damageImage.getWidth(), damageImage.getHeight(),
                        Sprite.TRANS_MIRROR_ROT180, 0, Menu.screenHeight / 2, 0);
            }
            if (rightDamage) {
                // The right edge is the image mirrored left to right above mid-screen and rotated
                // 180° below it. Each copy is flush with the right screen edge.
                graphics.drawRegion(damageImage, 0, 0, damageImage.getWidth(), damageImage.getHeight(),
                        Sprite.TRANS_MIRROR, Menu.screenWidth - damageImage.getWidth(),
                        Menu.screenHeight / 2 - damageImage.getHeight(), 0);
                graphics.drawRegion(damageImage, 0, 0, damageImage.getWidth(), damageImage.getHeight(),
                        Sprite.TRANS_ROT180, Menu.screenWidth - damageImage.getWidth(),
                        Menu.screenHeight / 2, 0);
            }
        }
        
        // Full health fills 55 px. Multiplying before dividing keeps precision, so hp 50 of 100
        // gives 27 px.
        int barWidth = 55 * PlayerData.playerHp / PlayerData.playerMaxHp;
        int x, y;
        
        if (inMenu) {
            // In the menu, the bar starts just right of layout rect 7 of set 38, offset by the
            // health layout width.
            x = HudImagesAndRMS.getLayoutRect(38, 7, 0)[0] + HudImagesAndRMS.getLayoutWidth(healthLayout);
            y = HudImagesAndRMS.getLayoutRect(38, 7, 0)[1] + HudImagesAndRMS.getLayoutHeight(healthLayout) / 2 - 1;
        } else {
            // In play, the bar starts 1 px inside rect 1 of the health layout and is centred on
            // that layout's height.
            x = HudImagesAndRMS.getLayoutRect(healthLayout, 1, 0)[0] + 1;
            y = HudImagesAndRMS.getLayoutRect(healthLayout, 1, 0)[1] + HudImagesAndRMS.getLayoutHeight(healthLayout) / 2 - 1;
        }
        
        int color = 0;
        // Draws three 1-px rows at y, y+1 and y+2, since 3*i/3 equals i. The outer rows are dark
        // and the middle row is light.
        for (byte i = 0; i < 3; i++) {
            switch (i) {
                case 0: case 2: color = 0x8D2B1E; break;
                case 1: color = 0xEFA383; break;
            }
            graphics.setColor(color);
            graphics.fillRect(x, y + 3 * i / 3, barWidth, 1);
        }
    }

    private static void paintAntiRadar() {
        int radarLayout = Parser.screenRadarId;
        int x0 = HudImagesAndRMS.getLayoutRect(radarLayout, 0, 0)[0];
        // The bar's y is centred on the radar layout's height, starting from rect 1, the same way
        // the in-play health bar is placed.
        int y = HudImagesAndRMS.getLayoutRect(radarLayout, 1, 0)[1] + HudImagesAndRMS.getLayoutHeight(radarLayout) / 2 - 1;
        int x = HudImagesAndRMS.getLayoutRect(radarLayout, 1, 0)[0] + 1;
        // The anti-radiation bar scales antiRadiationTimeLeft against a full value of 20000 over 55 px. A value
        // of 10000 gives 27 px.
        int barWidth = 55 * PlayerData.antiRadiationTimeLeft / 20000;
        // Subtracting the half height again puts the background at the top of rect 1, with its x
        // at rect 0.
        graphics.drawImage(antiRadarBackground, x0, y - (HudImagesAndRMS.getLayoutHeight(radarLayout) / 2 - 1), 0);
        int color = 0;
        // The same three-row dark/light/dark pattern as the health bar, in green.
        for (byte i = 0; i < 3; i++) {
            switch (i) {
                case 0: case 2: color = 0x185303; break;
                case 1: color = 0x28BE38; break;
            }
            graphics.setColor(color);
            graphics.fillRect(x, y + 3 * i / 3, barWidth, 1);
        }
    }

    private static void paintIngameHud() {
        graphics.setColor(0);
        // Blackens a strip along the bottom of the screen, half as tall as layout 8, before set
        // 37's borders are drawn over it.
        graphics.fillRect(0, Menu.screenHeight - (HudImagesAndRMS.getLayoutHeight(8) >> 1), Menu.screenWidth,
                HudImagesAndRMS.getLayoutHeight(8) >> 1);
        HudImagesAndRMS.drawBorders(graphics, 37, 0, 0);
        
        // The ammo group is anchored 29 px left of the screen centre.
        int baseX = Menu.screenWidth / 2 - 36 + 7;
        int baseY = Menu.screenHeight - HudImagesAndRMS.getLayoutHeight(13);
        
        drawSoftKey(1, 0, 1, true);
        
        short rightTextId;
        if (PlayerData.playerHasWalkieTalkie) {
            // The right soft key text has three cases: the walkie-talkie takes priority, then the
            // map (available or in free mode), and otherwise text 0x185, which drawSoftKey may
            // draw in font 1.
            rightTextId = 0x184;
        } else if (PlayerData.playerCanOpenMap || Parser.freeMode) {
            rightTextId = 0x26;
        } else {
            rightTextId = 0x185;
        }
        drawSoftKey(1, 0, 1, true);
        drawSoftKey(0, 1, rightTextId, true);
        
        int labelWidth = TextRenderer.getTextWidth(1, 0x179);
        // The ammo count ends before the separator label at baseX+24. Counts of 10 or more start
        // two label widths to the left, and smaller counts start one label width plus 1 px to the
        // left. With a label width of 6, 25 starts at baseX+12 and 8 starts at baseX+17.
        int countX = baseX + 24 - (PlayerData.ammo[PlayerData.currentWeapon] / 10 > 0 ? labelWidth * 2 : labelWidth + 1);
        // Centres a font-1 line vertically within layout 13's height.
        int textY = baseY + HudImagesAndRMS.getLayoutHeight(13) / 2 - TextRenderer.getFontHeight(1) / 2;
        TextRenderer.drawNumber(1, PlayerData.ammo[PlayerData.currentWeapon], countX, textY, 0);
        
        int labelX = baseX + 24;
        TextRenderer.drawString(1, 0x179, labelX, textY, 0);
        
        int maxX = baseX + 24 + labelWidth;
        byte maxValue;
        // The per-weapon capacity printed after the label. Weapon ids outside 0 to 3 show 0.
        switch (PlayerData.currentWeapon) {
            case 0: maxValue = 12; break;
            case 1: maxValue = 30; break;
            case 2: maxValue = 20; break;
            case 3: maxValue = 25; break;
            default: maxValue = 0; break;
        }
        TextRenderer.drawNumber(1, maxValue, maxX, textY, 0);
    }

    /**
     * Must run after PlayerData.currentDialogLines changes and before the dialog screen is drawn.
     * Text is wrapped to the width Parser.clipXs[1] with colour flag 0.
     */
    public static void initDialogTexts() {
        dialogWaitCounter = 0;
        int count;
        // One wrapped Vector is kept per entry of currentDialogLines. Entries equal to -1 are skipped and
        // stay null, so every later index into dialogTexts must refer to a real text.
        dialogTexts = new Vector[count = PlayerData.currentDialogLines.length];
        for (byte i = 0; i < count; i++) {
            if (PlayerData.currentDialogLines[i] != -1) {
                dialogTexts[i] = TextRenderer.splitLines(PlayerData.currentDialogLines[i], Parser.clipXs[1], 0);
            }
        }
    }

    public static void resetDialogScroll() {
        // Restarting the clock also restarts the 4 s pause before bot text scrolls.
        dialogStartTime = (int) System.currentTimeMillis();
        dialogScrollOffset = 0;
        lastDialogScrollTime = 0;
    }

    private static void drawBotDialog() {
        int lineHeight = TextRenderer.getFontHeight(0);
        // visibleLines is the number of whole font-0 lines that fit in the dialog area. Shorter
        // bot texts never scroll.
        int visibleLines = Parser.dialogAreaHeight / lineHeight;
        // The bot's text for the current exchange is the even slot currentBotDialog*2. Its options
        // follow in odd slots.
        int totalHeight = TextRenderer.getFontHeight(0) * dialogTexts[PlayerData.currentBotDialog * 2].size();
        
        if (dialogTexts[PlayerData.currentBotDialog * 2].size() > visibleLines) {
            int elapsed;
            // after a 4 s pause, scroll a quarter line every 200 ms
            if ((elapsed = (int) (System.currentTimeMillis() - dialogStartTime)) >= 4000 &&
                 elapsed - lastDialogScrollTime >= 200) {
                lastDialogScrollTime = elapsed;
                dialogScrollOffset += lineHeight / 4;
                // With a 12-px line, each step raises the text by 3 px. The text starts one line
                // below clipYs[0] before moving.
                dialogTextY = Parser.clipYs[0] + lineHeight - dialogScrollOffset;
                // Once the offset passes the full text height, the text returns to its start and
                // resetDialogScroll begins a fresh 4 s pause. Ten 12-px lines take 40 steps, or 8
                // s of scrolling.
                if (dialogScrollOffset > totalHeight) {
                    dialogTextY = Parser.clipYs[0] + lineHeight;
                    resetDialogScroll();
                }
            }
        } else {
            // Short texts are pinned one line below the clip top on every frame.
            dialogTextY = Parser.clipYs[0] + lineHeight;
        }
        
        // Clips the bot text to one line below clipYs[0]. setClip takes x, y, width, height, so
        // clipXs[1] and clipYs[1] act as sizes here.
        graphics.setClip(Parser.clipXs[0], Parser.clipYs[0] + lineHeight, Parser.clipXs[1], Parser.clipYs[1]);
        TextRenderer.drawText(PlayerData.currentDialogLines[PlayerData.currentBotDialog * 2], Parser.clipXs[0], dialogTextY,
                0, 0, graphics, 0, -1, dialogTexts[PlayerData.currentBotDialog * 2]);
    }

    private static void drawDialogLines() {
        boolean isRadioDialog = PlayerData.dialogId == 21;
        // Sets this clip even when no options are drawn, so it stays in force after the early
        // return below.
        graphics.setClip(Parser.clipXs[0], dialogAreaTop, Parser.clipXs[1], Parser.clipYs[1]);
        
        if (PlayerData.dialogEnded || PlayerData.currentDialogChoiceCounts.length == 0) {
            return;
        }
        
        // The index of the option's text block is found from the running skip total, not from i.
        // Each later entry of currentDialogChoiceCounts advances the skip, and a count above 1 adds one extra slot.
        // For example, counts 3 then 2 advance skip by 3.
        int skip = 0;
        int y = dialogAreaTop;
        // The number of options offered at the current dialog step.
        byte lineCount = PlayerData.currentDialogChoiceCounts[PlayerData.dialogStep];
        
        for (byte i = 0; i < lineCount; i++) {
            // Colour flag 0 marks the selected option, or every option in the radio dialog. Other
            // options use flag 1.
            int colorFlag = i == PlayerData.selectedDialogLine || isRadioDialog ? 0 : 1;
            // Option text lives in odd slots after the bot's line, offset by the skip total built
            // up so far.
            int textIndex = (PlayerData.currentBotDialog + skip) * 2 + 1;
            // Reading past the end of currentDialogChoiceCounts counts as 0, so the last option adds nothing to
            // skip and causes no out-of-range read.
            byte nextCount = PlayerData.dialogStep + 1 + skip > PlayerData.currentDialogChoiceCounts.length - 1 
                    ? 0 : PlayerData.currentDialogChoiceCounts[PlayerData.dialogStep + 1 + skip];
            // A count of 1 advances skip by 1. A count of 3 advances it by 4, the extra slot
            // covering the bot line that heads the longer branch.
            skip += nextCount > 1 ? nextCount + 1 : nextCount;
            
            // Each frame the option is wrapped again with its current colour flag, replacing the
            // vector from initDialogTexts, since line breaks depend on that font.
            dialogTexts[textIndex] = TextRenderer.splitLines(PlayerData.currentDialogLines[textIndex], Parser.clipXs[1], colorFlag);
            int lineHeight = TextRenderer.getFontHeight(colorFlag);
            int yStart = y;
            
            // This is compared on the first option of each frame. A new selection allows scrolling
            // toward the bottom again.
            boolean selectionChanged = PlayerData.selectedDialogLine != lastSelectedDialogLine;
            lastSelectedDialogLine = PlayerData.selectedDialogLine;
            if (selectionChanged) {
                dialogBottomReached = false;
            }
            
            // An option overflows when its unshifted block would reach dialogAreaBottom.
            boolean overflows = y + dialogTexts[textIndex].size() * lineHeight >= dialogAreaBottom;
            // Scrolls back to the unshifted layout when the selected option would be pushed above
            // the area top.
            if (y - dialogPixelYoffset < dialogAreaTop && i == PlayerData.selectedDialogLine && !isRadioDialog) {
                dialogPixelYoffset = 0;
            }
            if (overflows && !dialogBottomReached) {
                // An overflowing option is drawn with flag 1, even if selected, until the scroll
                // that brings it into view.
                colorFlag = 1;
            }
            if (isRadioDialog) {
                colorFlag = 0;
            }
            
            // In the radio dialog nothing is selectable, so overflowing text auto-scrolls instead. After
            // 50 overflowing frames it moves an eighth of a line per frame, and it restarts once
            // the block's bottom rises within Parser.dialogMove of the top.
            if (isRadioDialog && overflows) {
                dialogWaitCounter++;
                if (dialogWaitCounter >= 50) {
                    dialogPixelYoffset += lineHeight >> 3;
                    if (y + dialogTexts[textIndex].size() * lineHeight - dialogPixelYoffset <= dialogAreaTop + Parser.dialogMove) {
                        dialogPixelYoffset = 0;
                        dialogWaitCounter = 0;
                    }
                }
            }
            
            TextRenderer.drawText(PlayerData.currentDialogLines[textIndex], Parser.clipXs[0], y - dialogPixelYoffset,
                    0, colorFlag, graphics, 0, -1, dialogTexts[textIndex]);
            
            // The next option starts below this block, with half a line of gap.
            y = y + dialogTexts[textIndex].size() * lineHeight + lineHeight / 2;
            
            if (overflows && i == PlayerData.selectedDialogLine && !dialogBottomReached && !isRadioDialog) {
                // Shifts everything up so the selected option's bottom meets dialogAreaBottom.
                // With yStart 200, three 12-px lines and a bottom of 220, the offset is 16. The
                // return skips the remaining options for this frame.
                dialogPixelYoffset = yStart + dialogTexts[textIndex].size() * lineHeight - dialogAreaBottom;
                dialogBottomReached = true;
                return;
            }
        }
    }

    /**
     * Maps PlayerData.dialogId 4 to 21 to a title text id. Id 21 is the radio dialog, whose title
     * 0x183 drawDialogScreen places lower. Any other id gives -1.
     */
    private static short getDialogTitleId() {
        switch (PlayerData.dialogId) {
            case 4: return 0x154;
            case 5: return 0x153;
            case 6: return 0x151;
            case 7: return 0x152;
            case 8: return 0x157;
            case 9: return 0x159;
            case 10: return 0x158;
            case 11: return 0x15c;
            case 12: return 0x15e;
            case 13: return 0x15d;
            case 14: return 0x15f;
            case 15: return 0x156;
            case 16: return 0x155;
            case 17: return 0x15b;
            case 18: return 0x15a;
            case 19: return 0x160;
            case 20: return 0x161;
            case 21: return 0x183;
            default: return -1;
        }
    }

    /**
     * The same table as getDialogTitleId, keyed by a hovered character's flag. -1 makes
     * drawAimImage skip the label.
     */
    private static short getHudTextId(short dialogId) {
        switch (dialogId) {
            case 4: return 0x154;
            case 5: return 0x153;
            case 6: return 0x151;
            case 7: return 0x152;
            case 8: return 0x157;
            case 9: return 0x159;
            case 10: return 0x158;
            case 11: return 0x15c;
            case 12: return 0x15e;
            case 13: return 0x15d;
            case 14: return 0x15f;
            case 15: return 0x156;
            case 16: return 0x155;
            case 17: return 0x15b;
            case 18: return 0x15a;
            case 19: return 0x160;
            case 20: return 0x161;
            case 21: return 0x183;
            default: return -1;
        }
    }

    private static void drawDialogScreen() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        // The black fill happens first, so missing dialog data leaves a plain black screen.
        if (PlayerData.currentDialogLines == null || PlayerData.currentDialogChoiceCounts == null) {
            return;
        }
        
        // Draws border set 35 shifted 3 px up.
        HudImagesAndRMS.drawBorders(graphics, 35, 0, -3);
        
        int titleY = 10;
        short titleId;
        
        // The radio dialog title is moved down by the summed heights of HUD parts 6 to 10 of set 2,
        // minus 12.
        if ((titleId = getDialogTitleId()) == 0x183) {
            titleY = 10 + (HudImagesAndRMS.getLayoutRect(2, 6, 0)[3] + HudImagesAndRMS.getLayoutRect(2, 7, 0)[3] +
                          HudImagesAndRMS.getLayoutRect(2, 8, 0)[3] + HudImagesAndRMS.getLayoutRect(2, 9, 0)[3] +
                          HudImagesAndRMS.getLayoutRect(2, 10, 0)[3] - 12);
        }
        
        // The title is drawn at x 15. Below it, bot text and then options each set their own clip,
        // and the last clip is not reset here.
        TextRenderer.drawString(0, titleId, 15, titleY, 0);
        drawSoftKey(0, 1, 371, true);
        drawBotDialog();
        drawDialogLines();
    }

    public static void drawSoftKey(int left, int right, int textId, boolean bordersDrawn) {
        // Left takes priority: the right key is drawn only when left is not 1.
        if (left == 1) {
            int x, y;
            // When the caller has not drawn the borders, this method draws the key's border image
            // itself and puts the text 1 px lower than it would otherwise.
            if (!bordersDrawn) {
                HudImagesAndRMS.drawBorders(graphics, 8, 0, 0);
                x = HudImagesAndRMS.getLayoutWidth(8) / 4;
                y = Menu.screenHeight - HudImagesAndRMS.getLayoutHeight(8) + 2;
            } else {
                // The left label starts a quarter of layout 8's width from the left edge. The
                // right label starts three quarters of that width in from the right edge.
                x = HudImagesAndRMS.getLayoutWidth(8) / 4;
                y = Menu.screenHeight - HudImagesAndRMS.getLayoutHeight(8) + 1;
            }
            // textId -1 draws only the border, when requested.
            if (textId != -1) {
                if (GraphicsClass.currentHUDState == 1) {
                    TextRenderer.drawString(1, textId, x, y, 0);
                    return;
                }
                TextRenderer.drawString(0, textId, x, y, 0);
                return;
            }
        } else if (right == 1) {
            int x, y;
            if (!bordersDrawn) {
                HudImagesAndRMS.drawBorders(graphics, 9, 0, 0);
                x = Menu.screenWidth - 3 * HudImagesAndRMS.getLayoutWidth(8) / 4;
                y = Menu.screenHeight - HudImagesAndRMS.getLayoutHeight(8) + 2;
            } else {
                x = Menu.screenWidth - 3 * HudImagesAndRMS.getLayoutWidth(8) / 4;
                y = Menu.screenHeight - HudImagesAndRMS.getLayoutHeight(8) + 1;
            }
            if (textId != -1) {
                // && binds tighter than ||, so font 1 is used either for text 0x185 with none of
                // items 0x75 to 0x77 equipped, or for any text in HUD state 1.
                if (textId == 0x185 && !PlayerData.isEquipped((short) 0x75) && !PlayerData.isEquipped((short) 0x76) &&
                    !PlayerData.isEquipped((short) 0x77) || GraphicsClass.currentHUDState == 1) {
                    TextRenderer.drawString(1, textId, x, y, 0);
                    return;
                }
                TextRenderer.drawString(0, textId, x, y, 0);
            }
        }
    }

    private static void drawMapScreen() {
        graphics.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        // The map background comes first. Route lines and markers are painted over it.
        graphics.drawImage(HudImagesAndRMS.getImage(12), 0, 0, 0);
        drawMapRoute();
        graphics.setColor(0xFF0000);
        
        for (byte i = 0; i < 17; i++) {
            // Only selectable levels get a marker, plus the current level and the level a walk
            // started from.
            if (PlayerData.isLevelSelectable(i) || i == GraphicsClass.currentLevel || i == mapMoveFromLevel) {
                // Unpassed levels use marker 58 and passed ones use 59. Level 0 always uses 59.
                // Each marker is placed 5 px up and left of its point.
                if (!GraphicsClass.levelHasBeenPassed[i] && i != 0) {
                    HudImagesAndRMS.drawHUDImage(graphics, 58, levelPositions[i][0] - 5, levelPositions[i][1] - 5, 0);
                } else {
                    HudImagesAndRMS.drawHUDImage(graphics, 59, levelPositions[i][0] - 5, levelPositions[i][1] - 5, 0);
                }
            }
        }
        
        // The name is drawn after the markers so it stays on top. The right soft key shows text
        // 0x186.
        drawMapLevelName();
        drawSoftKey(0, 1, 0x186, true);
    }

    public static void startMapMove() {
        // The time and origin recorded here let drawMapRoute animate the walk to
        // GraphicsClass.mapSelectedLevel.
        mapMoveStartTime = (int) System.currentTimeMillis();
        mapMoveFromLevel = (byte) GraphicsClass.currentLevel;
        playerMoving = true;
    }

    private static void drawMapRoute() {
        graphics.setColor(0xFF00);
        
        // While walking, a marker moves along the straight line from the origin to the selected
        // level.
        if (playerMoving) {
            int elapsed = (int) System.currentTimeMillis() - mapMoveStartTime;
            int x1 = levelPositions[mapMoveFromLevel][0];
            int y1 = levelPositions[mapMoveFromLevel][1];
            int x2 = levelPositions[GraphicsClass.mapSelectedLevel][0];
            int y2 = levelPositions[GraphicsClass.mapSelectedLevel][1];
            
            // The distance is truncated to whole pixels. The walk goes at 30 px per second, so
            // from (10,10) to (40,50) is 50 px and takes 1666 ms.
            int distance = (int) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
            int duration = 1000 * distance / 30;
            
            // A zero duration (same start and end point) goes straight to the finish branch
            // instead of dividing by zero.
            if (elapsed <= duration && duration > 0) {
                // Linear interpolation, with multiplication before division. Halfway through the
                // example walk the marker is at (25,30).
                int px = x1 + (x2 - x1) * elapsed / duration;
                int py = y1 + (y2 - y1) * elapsed / duration;
                HudImagesAndRMS.drawHUDImage(graphics, 61, px, py, 0);
            } else {
                x2 = levelPositions[GraphicsClass.mapSelectedLevel][0];
                int lx = levelPositions[GraphicsClass.mapSelectedLevel][0];
                int ly = Menu.screenHeight;
                graphics.drawLine(x2, 0, lx, ly);
                y2 = levelPositions[GraphicsClass.mapSelectedLevel][1];
                lx = Menu.screenWidth;
                ly = levelPositions[GraphicsClass.mapSelectedLevel][1];
                graphics.drawLine(0, y2, lx, ly);
                // Finishing clears playerMoving, so drawGameHUD stops the walk sound. It also sets
                // mapMoveDone and resets the origin to -1 so no level matches it.
                playerMoving = false;
                mapMoveDone = true;
                mapMoveFromLevel = -1;
            }
        }
        
        // A full-screen green crosshair through the selected level is drawn on every frame,
        // walking or not.
        int x = levelPositions[GraphicsClass.mapSelectedLevel][0];
        int lx = levelPositions[GraphicsClass.mapSelectedLevel][0];
        int ly = Menu.screenHeight;
        graphics.drawLine(x, 0, lx, ly);
        int y = levelPositions[GraphicsClass.mapSelectedLevel][1];
        lx = Menu.screenWidth;
        ly = levelPositions[GraphicsClass.mapSelectedLevel][1];
        graphics.drawLine(0, y, lx, ly);
    }

    private static void drawMapLevelName() {
        // The name block ends two layout-8 heights above the screen bottom, with room for the
        // lines in mapLevelText plus one more line.
        int y = Menu.screenHeight - 2 * HudImagesAndRMS.getLayoutHeight(8) - TextRenderer.getFontHeight(0) * (mapLevelText.size() + 1);
        // A level with a negative index from getLevelIndex gives a text id below 0x162, which
        // falls through to the later branches.
        int textId = PlayerData.getLevelIndex((byte) GraphicsClass.mapSelectedLevel) + 0x162;
        
        if (GraphicsClass.mapSelectedLevel == 0) {
            // Level 0 rewraps text 0x181 at half the screen width (centerX) into mapLevelText.
            mapLevelText = TextRenderer.splitLines(0x181, centerX, 0);
            TextRenderer.drawText(0x181, 15, y, 0, 0, graphics, 0, -1, mapLevelText);
        } else if (textId >= 0x162) {
            // Other levels draw with the lines already in mapLevelText. This method refills that
            // vector only for level 0.
            TextRenderer.drawText(textId, 15, y, 0, 0, graphics, 0, -1, mapLevelText);
        } else if (GraphicsClass.mapSelectedLevel == 1 || GraphicsClass.mapSelectedLevel == 6 || GraphicsClass.mapSelectedLevel == 12) {
            // Levels 1, 6 and 12 without a level index show text 0x182, wrapped into their own
            // vector.
            mapTextAlt = TextRenderer.splitLines(0x182, centerX, 0);
            TextRenderer.drawText(0x182, 15, y, 0, 0, graphics, 0, -1, mapTextAlt);
        }
    }

    private static void drawPauseTexts() {
        graphics.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        // Each string's width is estimated as a character count (11 here, 7 below) times the width
        // of glyph 10 in font 0, and halved to centre it, minus 5 px. The two lines sit one font
        // height above and below mid-screen.
        TextRenderer.drawString(0, 0x170, Menu.screenWidth / 2 - TextRenderer.fontCharWidth[0][10] * 11 / 2 - 5,
                Menu.screenHeight / 2 - TextRenderer.fontHeight[0], 0);
        TextRenderer.drawString(0, 0x171, Menu.screenWidth / 2 - TextRenderer.fontCharWidth[0][10] * 7 / 2 - 5,
                Menu.screenHeight / 2 + TextRenderer.fontHeight[0], 0);
    }

    private static void drawCenteredText() {
        graphics.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        // The same centring estimate, using 9 glyph widths and no extra shift.
        TextRenderer.drawString(0, 0x172, Menu.screenWidth / 2 - TextRenderer.fontCharWidth[0][10] * 9 / 2,
                Menu.screenHeight / 2, 0);
    }

    private static void drawBlankScreen() {
        graphics.setColor(0);
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        // Offsets the text by Parser.clipXs[0] to the left of screen centre. The clip left by
        // earlier draws is kept.
        TextRenderer.drawString(0, 0x29, Menu.screenWidth / 2 - Parser.clipXs[0],
                Menu.screenHeight / 2 - TextRenderer.getFontHeight(0) / 2, 0);
    }

    public static void initCredits() {
        creditsText = TextRenderer.splitLines(0x17A, Parser.creditsClip[2], 0);
        // With 11 wrapped lines, the scroll lasts (11-1)*2000 = 20000 ms.
        creditsScrollRange = (creditsText.size() - 1) * 2000;
        // Backdating by 3000 ms makes the 6000 ms hold in drawCredits last 3 s from this call.
        creditsStartTime = (int) System.currentTimeMillis() - 3000;
    }

    private static void drawCredits() {
        int textHeight = creditsText.size() * TextRenderer.getFontHeight(0);
        int y = Parser.creditsClip[1];
        int elapsed = (int) (System.currentTimeMillis() - creditsStartTime);
        boolean scrolling = false;
        
        // For the first 6000 ms after creditsStartTime the text stays still, then elapsed is
        // measured from the start of scrolling.
        if (elapsed >= 6000) {
            elapsed -= 6000;
            scrolling = true;
        }
        
        int range = creditsScrollRange;
        if (scrolling) {
            // Past the range, creditsFinished is set and nothing is drawn this frame. The caller
            // still draws the soft key.
            if (elapsed > range) {
                creditsFinished = true;
                return;
            }
            // The text rises by its full height over the range. With a 132-px block, 10000 ms into
            // a 20000 ms range it sits 66 px above the clip top.
            y = Parser.creditsClip[1] - textHeight * elapsed / range;
        }
        
        graphics.setColor(0);
        graphics.fillRect(0, 0, Menu.screenWidth, Menu.screenHeight);
        HudImagesAndRMS.drawBorders(graphics, 44, 0, 0);
        graphics.setClip(Parser.creditsClip[0], Parser.creditsClip[1], Parser.creditsClip[2], Parser.creditsClip[3]);
        TextRenderer.drawText(0x17A, Parser.creditsClip[0], y, 0, 0, graphics, 0, -1, creditsText);
        // The full-screen clip is restored so later soft-key drawing is not cut off.
        graphics.setClip(0, 0, Menu.screenWidth, Menu.screenHeight);
    }

    public static void showMoneyAddedMessage() {
        // Restarting the counter lets a new gain reset a message that is already showing.
        moneyAddedFrames = 0;
        showMoneyAdded = true;
    }

    private static void paintMoneyAdded() {
        moneyAddedFrames++;
        // The message lasts for Utils.fps frames, which is about one second, and is then
        // hidden and reset.
        if (moneyAddedFrames <= Utils.fps) {
            // The later tests override the first, so any gain under 1000 uses 3 digits and larger
            // gains use 4.
            byte digits = 2;
            if (PlayerData.lastMoneyGain < 100) digits = 2;
            if (PlayerData.lastMoneyGain < 1000) digits = 3;
            if (PlayerData.lastMoneyGain >= 1000) digits = 4;
            
            // Each digit is treated as 6 px wide, so a gain of 250 starts 18 px from the right
            // edge.
            int textWidth = 6 * digits;
            int x = Menu.screenWidth - textWidth;
            int y = Menu.screenHeight / 2;
            
            TextRenderer.drawNumber(0, PlayerData.lastMoneyGain, x, y, 0);
            // The suffix text 0x42 is drawn 6 px from the right edge on the same line.
            TextRenderer.drawString(0, 0x42, Menu.screenWidth - 6, y, 0);
        } else {
            moneyAddedFrames = 0;
            showMoneyAdded = false;
        }
    }

    /**
     * The screen states are checked in priority order. Blank, credits and the hudLocked early exit
     * come before pause, text, map and dialog, and the normal HUD is drawn only when
     * Parser.drawHUD is set.
     */
    public static void drawGameHUD() {
        // States 0, 13 and -2 show the blank screen and ignore every other flag, including
        // hudLocked.
        if (GraphicsClass.currentHUDState == 0 || GraphicsClass.currentHUDState == 13 || GraphicsClass.currentHUDState == -2) {
            drawBlankScreen();
            return;
        }
        
        if (GraphicsClass.currentHUDState == 14) {
            drawCredits();
            // The credits screen also gets the right soft key with text 371.
            drawSoftKey(0, 1, 371, true);
            return;
        }
        
        // A locked HUD draws nothing for pause, text, map, dialog or play.
        if (PlayerData.hudLocked) return;
        
        if (GraphicsClass.currentHUDState == 11) {
            drawPauseTexts();
            return;
        }
        
        if (GraphicsClass.currentHUDState == 4) {
            drawCenteredText();
            return;
        }
        
        if (GraphicsClass.currentHUDState == 5) {
            drawMapScreen();
            // The walk sound is triggered on every frame that the map walk animation runs.
            if (playerMoving) {
                Parser.playWalkSoundInMap();
            }
            return;
        }
        
        if (GraphicsClass.currentHUDState == 9) {
            drawDialogScreen();
            return;
        }
        
        if (!Parser.drawHUD) return;
        
        // Cutscenes hide the weapon and crosshair, but the bars and soft keys are still drawn.
        if (!GraphicsClass.isCutScene) {
            // The sniper sight replaces both the weapon and the usual crosshair.
            if (!PlayerData.sniperSight) {
                drawWeapon(PlayerData.currentWeapon);
                // When aiming at nothing interactive, the lock sprite takes the crosshair's place
                // if lockShown is set. Hovering a character or door selects crosshair 0 instead.
                if (!GraphicsClass.findHoveredStaticPers() && !GraphicsClass.findHoveredDoor()) {
                    if (lockShown) {
                        drawLockSprite();
                    } else {
                        drawAimImage((byte) 1);
                    }
                } else {
                    drawAimImage((byte) 0);
                }
            } else {
                drawAimImage((byte) 2);
            }
        }
        
        // Drawn after the weapon, so the bottom strip and bars lie on top of it.
        paintIngameHud();
        paintPlayerHp(false);
        
        // The anti-radiation bar appears only while the effect is active.
        if (PlayerData.showAntiRadiation) {
            paintAntiRadar();
        }
        
        if (showMoneyAdded) {
            // The message counts its frames here, so it lasts only while the normal HUD is being
            // drawn.
            paintMoneyAdded();
        }
    }

    public static void init() {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_LARGE);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // The dialog option area begins Parser.dialogAreaOffsetY below mid-screen and is
        // Parser.dialogAreaHeight tall. drawDialogLines relies on these bounds.
        dialogAreaTop = Menu.screenHeight / 2 + Parser.dialogAreaOffsetY;
        dialogAreaBottom = dialogAreaTop + Parser.dialogAreaHeight;
        // centerX is the wrap width for map level text.
        centerX = Menu.screenWidth / 2;
        // Empty vectors let drawMapLevelName and drawCredits call size() before any text has been
        // wrapped.
        mapLevelText = new Vector();
        mapTextAlt = new Vector();
        creditsText = new Vector();
    }
}
