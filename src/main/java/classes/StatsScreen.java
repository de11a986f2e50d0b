package classes;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Stats screen where the player spends level points on one of three attributes picked with
 * UP/DOWN.
 */
public final class StatsScreen implements GameScreen {

	public byte vUpLevelSelectedID;

	public StatsScreen( InventoryScreen screens ) {
	}
	
	public final void reset() {
	}
		
	public final void drawGraphics( Graphics g ) {
			
		HudImagesAndRMS.drawBorders( g, 42, 0, 0 );
		
		g.setClip( 0, 0, Menu.screenWidth, Menu.screenHeight );

		HudImagesAndRMS.drawBorders( MainCanvas.graphics, 87, 0, 0 );
		HudImagesAndRMS.drawBorders( MainCanvas.graphics, 86, 0, 0 );
		
		// Stats
		byte[] 	vStrLine = TextRenderer.concat( TextRenderer.getStringBytes( 39 ), TextRenderer.intToBytes( PlayerData.playerRank ) );
		int 	x 		= HudImagesAndRMS.getPointX( 43, 0 ), 
				y 		= HudImagesAndRMS.getPointY( 43, 0 );			
		TextRenderer.drawString1( 0, vStrLine, 0, vStrLine.length, x, y, 0x4 );

		byte vStatsValues[] = buildStatBytes();
		short sStatsValues[] = buildStatShorts();
		
		final boolean IS_COLORING_DEPENDENCE = false;
		
		int 	vParam1, 
				vParam2,
				textColorId;

		// The selected row is drawn in text color 0 and the other rows in 1; the same pattern
		// repeats for rows 1 and 2.
		textColorId = ( vUpLevelSelectedID == 0 ? 0 : 1 );
		TextRenderer.drawString1( textColorId, 68, HudImagesAndRMS.getPointX(43, 2), HudImagesAndRMS.getPointY(43, 2 ), 0x4 );
		vParam1 = HudImagesAndRMS.getPointX( 43, 3 );
		vParam2 = HudImagesAndRMS.getPointY( 43, 3 );
		
		vStrLine = TextRenderer.intToBytes( vStatsValues[0] );
		TextRenderer.drawString1( textColorId, vStrLine, 0, vStrLine.length, vParam1, vParam2, 0x2 | 0x4 );

		
		if (vUpLevelSelectedID == 0) {	
			// The marker is placed 10 pixels to the right of the value and is drawn only on the
			// selected row.
			TextRenderer.drawString1( textColorId, 67, vParam1 + 10, vParam2, 1 | 0x4 );
		}
		
		textColorId = ( vUpLevelSelectedID == 1 ? 0 : 1 );
		TextRenderer.drawString1( textColorId, 74, HudImagesAndRMS.getPointX(43, 4), HudImagesAndRMS.getPointY(43, 4), 0x4 );
		vParam1 = HudImagesAndRMS.getPointX( 43, 5 );
		vParam2 = HudImagesAndRMS.getPointY( 43, 5 );
	
		vStrLine = TextRenderer.intToBytes( vStatsValues[1] );
		TextRenderer.drawString1( textColorId, vStrLine, 0, vStrLine.length, vParam1, vParam2, 0x2 | 0x4 );

		
		if (vUpLevelSelectedID == 1) {	
			TextRenderer.drawString1( textColorId, 67, vParam1 + 10, vParam2, 1 | 0x4 );
		}
	
		textColorId = ( vUpLevelSelectedID == 2 ? 0 : 1 );
		TextRenderer.drawString1( textColorId, 75, HudImagesAndRMS.getPointX(43, 6), HudImagesAndRMS.getPointY(43, 6), 0x4 );
		vParam1 = HudImagesAndRMS.getPointX( 43, 7 );
		vParam2 = HudImagesAndRMS.getPointY( 43, 7 );
			
		vStrLine = TextRenderer.intToBytes( vStatsValues[2] );
		TextRenderer.drawString1( textColorId, vStrLine, 0, vStrLine.length, vParam1, vParam2, 0x2 | 0x4 );
		
		if (vUpLevelSelectedID == 2) {	
			TextRenderer.drawString1( textColorId, 67, vParam1 + 10, vParam2, 1 | 0x4 );
		}	
		
		//Damage
		short[] vDamageStr = TextRenderer.numberToHudImages(sStatsValues[0],true);
		// The last cell of the digit array is replaced by a suffix glyph, which differs for
		// negative values (157) and non-negative values (105).
		vDamageStr[vDamageStr.length-1] = (short)(sStatsValues[0]<0 ? 157 : 105);
		TextRenderer.drawHudRow( vDamageStr, HudImagesAndRMS.getPointX( 43, 14 ), HudImagesAndRMS.getPointY( 43, 14 ), 10 );

		//Max HP
		vDamageStr = TextRenderer.numberToHudImages(sStatsValues[1],true);
		// Max HP gets the fixed suffix -2 instead of the sign-dependent glyph the other stats use.
		vDamageStr[vDamageStr.length-1] = (short) (-2);
		TextRenderer.drawHudRow( vDamageStr, HudImagesAndRMS.getPointX( 43, 15 ), HudImagesAndRMS.getPointY( 43, 15 ), 10 );
		
		//Chance of Poisoning
		vDamageStr = TextRenderer.numberToHudImages(sStatsValues[2],true);
		vDamageStr[vDamageStr.length-1] = (short)(sStatsValues[2]<0 ? 157 : 105);
		TextRenderer.drawHudRow( vDamageStr, HudImagesAndRMS.getPointX( 43, 16 ), HudImagesAndRMS.getPointY( 43, 16 ), 10 );

		//Chance of Stunning
		vDamageStr = TextRenderer.numberToHudImages(sStatsValues[3],true);
		vDamageStr[vDamageStr.length-1] = (short)(sStatsValues[3]<0 ? 157 : 105);
		TextRenderer.drawHudRow( vDamageStr, HudImagesAndRMS.getPointX( 43, 17 ), HudImagesAndRMS.getPointY( 43, 17 ), 10 );

		//Chance of Blindness
		vDamageStr = TextRenderer.numberToHudImages(sStatsValues[4],true);
		vDamageStr[vDamageStr.length-1] = (short)(sStatsValues[4]<0 ? 157 : 105);
		TextRenderer.drawHudRow( vDamageStr, HudImagesAndRMS.getPointX( 43, 18 ), HudImagesAndRMS.getPointY( 43, 18 ), 10 );

		//Free points
		byte[] strPrize = TextRenderer.concat( TextRenderer.getStringBytes(77), TextRenderer.intToBytes(vStatsValues[4]) );
		TextRenderer.drawString1( 1, strPrize, 0, strPrize.length, HudImagesAndRMS.getPointX( 43, 12 ), HudImagesAndRMS.getPointY( 43, 12 ), 0x4 );
		
		//Level
		vStrLine = TextRenderer.concat( TextRenderer.intToBytes( PlayerData.maxWeight / 10 ), TextRenderer.getStringBytes( 64 ) );
		TextRenderer.drawString1( 0, vStrLine, 0, vStrLine.length, HudImagesAndRMS.getPointX( 43, 13 ), HudImagesAndRMS.getPointY( 43, 13 ), 0x1 | 0x4 );
	
		//Bar
		int totalLenght = HudImagesAndRMS.getLayoutRect( 42, 5, 10 )[2] + HudImagesAndRMS.getLayoutRect( 42, 5, 11 )[2] + HudImagesAndRMS.getLayoutRect( 42, 5, 13 )[2] + HudImagesAndRMS.getLayoutRect( 42, 5, 14 )[2];
		// scaleH is a third of the frame height minus one, and the bar is drawn as three stripes
		// of scaleH / 3 each (dark, light, dark).
		int scaleH = HudImagesAndRMS.getLayoutRect( 42, 5, 8 )[3] / 3 - 1;
						
		x = HudImagesAndRMS.getLayoutRect( 42, 5, 10 )[0];
		y = HudImagesAndRMS.getLayoutRect( 42, 5, 10 )[1] + scaleH + 3;
		
		int colorRec = 0x185303;
		int colorGap = 0x28be38;
		
		MainCanvas.graphics.setColor( colorRec );
		// The bar width scales with playerRank in tenths of totalLenght; for example, with
		// totalLenght 120 and playerRank 5 the width is 60.
		MainCanvas.graphics.fillRect( x, y, (totalLenght*PlayerData.playerRank)/10, scaleH / 3 );

		MainCanvas.graphics.setColor( colorGap );
		MainCanvas.graphics.fillRect( x, y + scaleH / 3, (totalLenght*PlayerData.playerRank)/10, scaleH / 3 );
		MainCanvas.graphics.setColor( colorRec );
		MainCanvas.graphics.fillRect( x, y + 2 * scaleH / 3, (totalLenght*PlayerData.playerRank)/10 , scaleH / 3 );
			
		
		GameHud.drawSoftKey( 1, 0, 391, true );
		GameHud.drawSoftKey( 0, 1, 6, true );
		
	}
	
	public final void  keyProcessing( int keyCode ) {
			switch ( keyCode ) {
			case Canvas.UP:
				// Selection wraps around: moving up from 0 goes to 2, and moving down from 2 goes
				// to 0.
				vUpLevelSelectedID--;
				if (vUpLevelSelectedID == - 1) vUpLevelSelectedID = 2;
				break;
				
			case Canvas.DOWN:
				vUpLevelSelectedID++;
				if (vUpLevelSelectedID > 2) vUpLevelSelectedID = 0;
				break;

			case 3:
				Main.midlet.setCurrentScreen( UiState.selectableMenu, (byte) 2 );
				break;
				
			case 4:
				// Spends a point on the attribute currently selected (0..2).
				PlayerData.upgradeStat( vUpLevelSelectedID );
				break;
			}	

		Main.midlet.callRepaint();
	}
	
	public final boolean init( byte userData ) {			
		return true;
	}
	
	private static byte[] buildStatBytes() {
		byte vStats[] = new byte[6];
		// The sum is cast to byte, so if the three attributes total more than 127 it wraps to a
		// negative value.
		byte vActualPoints = ( byte ) ( PlayerData.upgradeCounts[0] + PlayerData.upgradeCounts[1] + PlayerData.upgradeCounts[2] );
		vStats[0] = PlayerData.upgradeCounts[0];
		vStats[1] = PlayerData.upgradeCounts[1];
		vStats[2] = PlayerData.upgradeCounts[2];
		vStats[3] = 0;
		// The result can go negative if more points are assigned than playerRank holds.
		vStats[4] = ( byte ) ( PlayerData.playerRank - vActualPoints );
		vStats[5] = ( byte ) ( PlayerData.playerRank );

		return vStats;
	}
	
	private static short[] buildStatShorts() {
		short vDamagePrize[] = new short[5];
		vDamagePrize[0] = (short)PlayerData.hitChance;	// damage
		vDamagePrize[1] = PlayerData.playerMaxHp;	// maxHP
		vDamagePrize[2] = (short)PlayerData.armor; 	// ChancePoison
		vDamagePrize[3] = (short)PlayerData.food; 	// ChanceStun
		vDamagePrize[4] = (short)PlayerData.water; 	// ChanceBlind
		return vDamagePrize;
	}

}
