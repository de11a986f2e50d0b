/*
 * Shows the player's rank, three upgradeable stats with the points spent on each, five derived
 * values, the free points, the weight limit and a bar scaled by rank. It also lets the user pick
 * one of the three stats and spend a point on it. drawGraphics reads PlayerData directly on every
 * frame through two helper arrays. keyProcessing cycles selectedStat through 0 to 2, passes key 4
 * to PlayerData.upgradeStat and sends key 3 back to the selectable menu with mode 2. The
 * constructor, reset and init do no setup, and owner is not stored.
 */
package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class StatsScreen implements GameScreen {

	/**
	 * Ranges 0 to 2. It decides which stat row is highlighted and which stat key 4 upgrades, and
	 * it keeps its value between visits.
	 */
	public byte selectedStat;

	public StatsScreen( InventoryScreen owner ) {
	}
	
	public final void reset() {
	}
		
	public final void drawGraphics( Graphics g ) {
			
		HudImagesAndRMS.drawBorders( g, 42, 0, 0 );
		
		// After layout 42 is drawn on g, the clip is widened to the whole screen. Layouts 87 and
		// 86 and most later drawing go through MainCanvas.graphics rather than g.
		g.setClip( 0, 0, Menu.screenWidth, Menu.screenHeight );

		HudImagesAndRMS.drawBorders( MainCanvas.graphics, 87, 0, 0 );
		HudImagesAndRMS.drawBorders( MainCanvas.graphics, 86, 0, 0 );
		
		// Stats
		byte[] 	text = TextRenderer.concat( TextRenderer.getStringBytes( 39 ), TextRenderer.intToBytes( PlayerData.playerRank ) );
		int 	x 		= HudImagesAndRMS.getPointX( 43, 0 ), 
				y 		= HudImagesAndRMS.getPointY( 43, 0 );			
		TextRenderer.drawString( 0, text, 0, text.length, x, y, 0x4 );

		byte points[] = buildStatBytes();
		short statValues[] = buildStatShorts();
		
		int 	valueX, 
				valueY,
				textColorId;

		// Each of the three stat rows uses colour 0 when selected and 1 otherwise. It draws its
		// label at one point of layout 43 (2, 4, 6) and its point count at the next (3, 5, 7),
		// plus string 67 ten pixels right of the count on the selected row.
		textColorId = ( selectedStat == 0 ? 0 : 1 );
		TextRenderer.drawString( textColorId, 68, HudImagesAndRMS.getPointX(43, 2), HudImagesAndRMS.getPointY(43, 2 ), 0x4 );
		valueX = HudImagesAndRMS.getPointX( 43, 3 );
		valueY = HudImagesAndRMS.getPointY( 43, 3 );
		
		text = TextRenderer.intToBytes( points[0] );
		TextRenderer.drawString( textColorId, text, 0, text.length, valueX, valueY, 0x2 | 0x4 );

		
		if (selectedStat == 0) {	
			TextRenderer.drawString( textColorId, 67, valueX + 10, valueY, 1 | 0x4 );
		}
		
		textColorId = ( selectedStat == 1 ? 0 : 1 );
		TextRenderer.drawString( textColorId, 74, HudImagesAndRMS.getPointX(43, 4), HudImagesAndRMS.getPointY(43, 4), 0x4 );
		valueX = HudImagesAndRMS.getPointX( 43, 5 );
		valueY = HudImagesAndRMS.getPointY( 43, 5 );
	
		text = TextRenderer.intToBytes( points[1] );
		TextRenderer.drawString( textColorId, text, 0, text.length, valueX, valueY, 0x2 | 0x4 );

		
		if (selectedStat == 1) {	
			TextRenderer.drawString( textColorId, 67, valueX + 10, valueY, 1 | 0x4 );
		}
	
		textColorId = ( selectedStat == 2 ? 0 : 1 );
		TextRenderer.drawString( textColorId, 75, HudImagesAndRMS.getPointX(43, 6), HudImagesAndRMS.getPointY(43, 6), 0x4 );
		valueX = HudImagesAndRMS.getPointX( 43, 7 );
		valueY = HudImagesAndRMS.getPointY( 43, 7 );
			
		text = TextRenderer.intToBytes( points[2] );
		TextRenderer.drawString( textColorId, text, 0, text.length, valueX, valueY, 0x2 | 0x4 );
		
		if (selectedStat == 2) {	
			TextRenderer.drawString( textColorId, 67, valueX + 10, valueY, 1 | 0x4 );
		}	
		
		//Damage
		short[] digits = TextRenderer.numberToHudImages(statValues[0],true);
		// The last image slot is overwritten with a suffix image: 157 when the value is negative,
		// 105 otherwise. The three chance rows below do the same.
		digits[digits.length-1] = (short)(statValues[0]<0 ? 157 : 105);
		TextRenderer.drawHudRow( digits, HudImagesAndRMS.getPointX( 43, 14 ), HudImagesAndRMS.getPointY( 43, 14 ), 10 );

		//Max HP
		digits = TextRenderer.numberToHudImages(statValues[1],true);
		// The max HP row puts -2 in the last slot instead of a suffix image.
		digits[digits.length-1] = -2;
		TextRenderer.drawHudRow( digits, HudImagesAndRMS.getPointX( 43, 15 ), HudImagesAndRMS.getPointY( 43, 15 ), 10 );
		
		//Chance of Poisoning
		digits = TextRenderer.numberToHudImages(statValues[2],true);
		digits[digits.length-1] = (short)(statValues[2]<0 ? 157 : 105);
		TextRenderer.drawHudRow( digits, HudImagesAndRMS.getPointX( 43, 16 ), HudImagesAndRMS.getPointY( 43, 16 ), 10 );

		//Chance of Stunning
		digits = TextRenderer.numberToHudImages(statValues[3],true);
		digits[digits.length-1] = (short)(statValues[3]<0 ? 157 : 105);
		TextRenderer.drawHudRow( digits, HudImagesAndRMS.getPointX( 43, 17 ), HudImagesAndRMS.getPointY( 43, 17 ), 10 );

		//Chance of Blindness
		digits = TextRenderer.numberToHudImages(statValues[4],true);
		digits[digits.length-1] = (short)(statValues[4]<0 ? 157 : 105);
		TextRenderer.drawHudRow( digits, HudImagesAndRMS.getPointX( 43, 18 ), HudImagesAndRMS.getPointY( 43, 18 ), 10 );

		//Free points
		byte[] freePointsText = TextRenderer.concat( TextRenderer.getStringBytes(77), TextRenderer.intToBytes(points[4]) );
		// Free points come from buildStatBytes, so they can show a negative number.
		TextRenderer.drawString( 1, freePointsText, 0, freePointsText.length, HudImagesAndRMS.getPointX( 43, 12 ), HudImagesAndRMS.getPointY( 43, 12 ), 0x4 );
		
		//Max weight
		text = TextRenderer.concat( TextRenderer.intToBytes( PlayerData.maxWeight / 10 ), TextRenderer.getStringBytes( 64 ) );
		// maxWeight is divided by 10 with integer division, so 255 is shown as 25, followed by
		// string 64.
		TextRenderer.drawString( 0, text, 0, text.length, HudImagesAndRMS.getPointX( 43, 13 ), HudImagesAndRMS.getPointY( 43, 13 ), 0x1 | 0x4 );
	
		//Bar
		int totalLength = HudImagesAndRMS.getLayoutRect( 42, 5, 10 )[2] + HudImagesAndRMS.getLayoutRect( 42, 5, 11 )[2] + HudImagesAndRMS.getLayoutRect( 42, 5, 13 )[2] + HudImagesAndRMS.getLayoutRect( 42, 5, 14 )[2];
		// The bar's full length is the sum of the widths of rects 10, 11, 13 and 14. scaleH is a
		// third of rect 8's height minus one, so a height of 30 gives 9. The bar then starts 12
		// pixels below rect 10's top and is drawn as three strips 3 pixels tall.
		int scaleH = HudImagesAndRMS.getLayoutRect( 42, 5, 8 )[3] / 3 - 1;
						
		x = HudImagesAndRMS.getLayoutRect( 42, 5, 10 )[0];
		y = HudImagesAndRMS.getLayoutRect( 42, 5, 10 )[1] + scaleH + 3;
		
		// The three strips are drawn dark, light, dark from top to bottom.
		int darkColor = 0x185303;
		int lightColor = 0x28be38;
		
		MainCanvas.graphics.setColor( darkColor );
		// The bar width scales with playerRank in tenths of totalLength; for example, with
		// totalLength 120 and playerRank 5 the width is 60.
		MainCanvas.graphics.fillRect( x, y, (totalLength*PlayerData.playerRank)/10, scaleH / 3 );

		MainCanvas.graphics.setColor( lightColor );
		MainCanvas.graphics.fillRect( x, y + scaleH / 3, (totalLength*PlayerData.playerRank)/10, scaleH / 3 );
		MainCanvas.graphics.setColor( darkColor );
		MainCanvas.graphics.fillRect( x, y + 2 * scaleH / 3, (totalLength*PlayerData.playerRank)/10 , scaleH / 3 );
			
		
		GameHud.drawSoftKey( 1, 0, 391, true );
		GameHud.drawSoftKey( 0, 1, 6, true );
		
	}
	
	public final void  keyProcessing( int keyCode ) {
			switch ( keyCode ) {
			case Canvas.UP:
				selectedStat--;
				// selectedStat is a byte, so going up from 0 gives -1, which wraps to 2. Going
				// down from 2 wraps to 0.
				if (selectedStat == - 1) selectedStat = 2;
				break;
				
			case Canvas.DOWN:
				selectedStat++;
				if (selectedStat > 2) selectedStat = 0;
				break;

			case 3:
				Main.midlet.setCurrentScreen( UiState.selectableMenu, (byte) 2 );
				break;
				
			case 4:
				// This screen does not check the free points before calling upgradeStat.
				PlayerData.upgradeStat( selectedStat );
				break;
			}	

		// Repaints after every key, including keys that match no case.
		Main.midlet.callRepaint();
	}
	
	public final boolean init( byte mode ) {			
		return true;
	}
	
	private static byte[] buildStatBytes() {
		byte points[] = new byte[6];
		// For example, rank 5 with upgrade counts 1, 2 and 0 leaves 5 - 3 = 2 free points in
		// points[4]. Only indexes 0, 1, 2 and 4 are read by drawGraphics.
		byte spentPoints = ( byte ) ( PlayerData.upgradeCounts[0] + PlayerData.upgradeCounts[1] + PlayerData.upgradeCounts[2] );
		points[0] = PlayerData.upgradeCounts[0];
		points[1] = PlayerData.upgradeCounts[1];
		points[2] = PlayerData.upgradeCounts[2];
		points[3] = 0;
		// The result can go negative if more points are assigned than playerRank holds.
		points[4] = ( byte ) ( PlayerData.playerRank - spentPoints );
		points[5] = ( byte ) ( PlayerData.playerRank );

		return points;
	}
	
	private static short[] buildStatShorts() {
		short values[] = new short[5];
		// The order has to match the indexes drawGraphics reads: 0 for the damage row, 1 for max
		// HP, and 2 to 4 for the poison, stun and blindness rows.
		values[0] = PlayerData.hitChance;	// damage
		values[1] = PlayerData.playerMaxHp;	// maxHP
		values[2] = PlayerData.armor; 	// ChancePoison
		values[3] = PlayerData.food; 	// ChanceStun
		values[4] = PlayerData.water; 	// ChanceBlind
		return values;
	}

}
