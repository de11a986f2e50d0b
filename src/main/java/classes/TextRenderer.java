/*
 * Draws text from a packed string table with two bitmap fonts, and turns numbers into digit bytes
 * or HUD image ids. readStringTable and readFont must run before any drawing or measuring: they
 * fill the offset and byte tables and each font's glyph source rectangles, widths, spacing and
 * image. Every glyph goes through drawChar onto MainCanvas.graphics, and charWidth supplies the
 * advances used for alignment and wrapping. splitLines cuts a table string into {start, length}
 * lines by width, which drawText then draws; drawHudRow lays out the image ids from
 * numberToHudImages, which needs initDigitTables first.
 */
package classes;

import normeNix.Parser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TextRenderer {
	/**
	 * String i occupies stringData from stringOffsets[i] up to stringOffsets[i+1], so the table
	 * needs an entry past the last string.
	 */
	public static short stringOffsets[];
	public static byte stringData[];
	/**
	 * Per-font tables indexed by fontId 0 or 1; readFont fills each font once.
	 */
	public static final byte fontCharXSRC[][] = new byte[2][];
	public static final byte fontCharYSRC[][] = new byte[2][];
	public static final byte fontCharWidth[][] = new byte[2][];
	public static final byte fontHeight[] = new byte[2];
	public static final byte fontSpacesSize[] = new byte[2];
	public static final byte fontCharsDistance[] = new byte[2];
	public static final Image fontImages[] = new Image[2];
	/**
	 * Shift per 2-bit alignment code for alignOffset: 1 halves the size (centre), 2 keeps it whole
	 * (right or bottom), 0 shifts by 31, giving 0 for any non-negative size.
	 */
	private static final int shiftAmounts[] = {0x1F, 1, 0};
	public static short digitsPositive[];
	public static short digitsNegative[];

	/**
	 * Rebuilds a PNG stream from the signature, up to four chunks copied from the input in a fixed
	 * type order and a closing empty chunk, then decodes it into an Image.
	 */
	private static Image createFontImage(DataInputStream in) throws IOException {
		ByteArrayOutputStream tempBytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(tempBytes);
		out.writeInt(0x89504E47);
		out.writeInt(0x0D0A1A0A);
		copyFontChunk(in, out, 0x49484452);
		copyFontChunk(in, out, 0x504C5445);
		copyFontChunk(in, out, 0x74524E53);
		copyFontChunk(in, out, 0x49444154);
		out.writeInt(0);
		out.writeInt(0x49454E44);
		out.writeInt(0xAE426082);
		System.gc();
		return Image.createImage(tempBytes.toByteArray(), 0, tempBytes.size());
	}

	public static final void readStringTable(DataInputStream in) throws IOException {
		// Both lengths are unsigned 16-bit counts read just before their data.
		stringOffsets = readShortArray(in, in.readUnsignedShort());
		stringData = readByteArray(in, in.readUnsignedShort());
	}

	public static final void readFont(DataInputStream in, int fontId) throws IOException {
		// A font already loaded is skipped, and its data is then left unread in the stream.
		if (fontImages[fontId] == null) {
			int charCount = in.readUnsignedByte();
			fontCharXSRC[fontId] = readByteArray(in, charCount);
			fontCharYSRC[fontId] = readByteArray(in, charCount);
			fontCharWidth[fontId] = readByteArray(in, charCount);
			fontHeight[fontId] = in.readByte();
			fontSpacesSize[fontId] = in.readByte();
			fontCharsDistance[fontId] = in.readByte();
			fontImages[fontId] = createFontImage(in);
		}
	}

	private static int alignOffset(int alignFlags, int size) {
		// alignFlags must be 0, 1 or 2. Example: size 40 gives -20 for code 1 and -40 for code 2.
		return -(size >>> shiftAmounts[alignFlags]);
	}

	private static int writeDigits(byte out[], int number) {
		// Counts the digits first, then fills from the last one back, so out[0] holds the most
		// significant digit; 0 yields one digit, and 305 yields {3,0,5} with a return of 3. The
		// 10-byte buffers used here fit any non-negative int.
		int digits = 0, rest = number, i;
		do {
			digits++;
		} while ((rest = rest / 10) != 0);
		i = digits;
		rest = number;
		do {
			out[--i] = (byte) (rest % 10);
			rest = rest / 10;
		} while (i > 0);
		return digits;
	}

	private static int drawChar(int fontId, int character, int x, int y) {
		// Bytes -128 to -13 map to glyphs 128 to 243; -12 to -1 stay negative, draw nothing and
		// advance by the space width.
		if (character <= -13) character &= 255;
		if (character >= 0) {
			// x and y are the glyph's top-left corner.
			MainCanvas.graphics.drawRegion(fontImages[fontId], fontCharXSRC[fontId][character], fontCharYSRC[fontId][character], fontCharWidth[fontId][character],
					fontHeight[fontId], Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
		}
		return charWidth(fontId, character);
	}

	private static int textWidthTrimmed(int fontId, byte text[], int start, int end) {
		// Drops the gap after the last character so alignment uses the visible width.
		return textWidth(fontId, text, start, end) - fontCharsDistance[fontId];
	}

	public static final int getFontHeight(int fontId) {
		return fontHeight[fontId];
	}

	public static final void drawString(int fontId, int stringIndex, int x, int y, int alignment) {
		if (stringIndex < 0) {
			// Negative indices come from Parser instead, -1 being its string 0; that path ignores
			// alignment.
			byte text[] = Parser.getString(-stringIndex - 1);
			drawCustomString(fontId, text, x, y);
		} else {
			drawString(fontId, stringData, stringOffsets[stringIndex], stringOffsets[stringIndex + 1], x, y, alignment);
		}
	}

	public static final void drawCustomString(int fontId, byte text[], int x, int y) {
		for (int i = 0; i < text.length; i++) {
			x += drawChar(fontId, text[i], x, y);
		}
	}

	public static final void drawString(int fontId, byte text[], int start, int end, int x, int y, int alignment) {
		// Alignment packs a horizontal code in bits 0-1 and a vertical code above them, both fed
		// to alignOffset; the 5 used by ItemDetailScreen centres on both axes.
		if ((alignment & 3) != 0) x += alignOffset(alignment & 3, textWidthTrimmed(fontId, text, start, end));
		if (alignment > 3) y += alignOffset(alignment >>> 2, getFontHeight(fontId));
		for (int i = start; i < end; i++) {
			x += drawChar(fontId, text[i], x, y);
		}
	}

	public static final void drawDecimal(int fontId, byte text[], int start, int end, int x, int y, int alignment) {
		if ((alignment & 3) != 0) x += alignOffset(alignment & 3, textWidthTrimmed(fontId, text, start, end));
		if (alignment > 3) y += alignOffset(alignment >>> 2, getFontHeight(fontId));
		for (int i = start; i < end; i++) {
			// Byte -1 is drawn as glyph 63, the decimal mark, instead of as a blank marker.
			if (text[i] == -1) {
				x += drawChar(fontId, 63, x, y);
			} else {
				x += drawChar(fontId, text[i], x, y);
			}
		}
	}

	public static final void drawNumber(int fontId, int number, int x, int y, int alignment) {
		byte digits[] = new byte[10];
		// Digit values 0-9 go straight in as glyph indices, so a font's first ten glyphs are drawn
		// for them.
		drawString(fontId, digits, 0, writeDigits(digits, number), x, y, alignment);
	}

	private static short[] readShortArray(DataInputStream in, int length) throws IOException {
		short result[] = new short[length];
		for (int i = 0; i < length; i++)
			result[i] = in.readShort();
		return result;
	}

	private static byte[] readByteArray(DataInputStream in, int length) throws IOException {
		byte result[] = new byte[length];
		in.readFully(result);
		return result;
	}

	private static final void copyFontChunk(DataInputStream in, DataOutputStream out, int chunkType) throws IOException {
		short len;
		byte data[];
		// A length of -1 marks an absent chunk, which is skipped; otherwise the len+4 bytes read
		// are the chunk data and its 4-byte CRC, written back after the length and type.
		if ((len = in.readShort()) != -1) {
			data = new byte[len + 4];
			in.readFully(data);
			out.writeInt(len);
			out.writeInt(chunkType);
			out.write(data);
		}
	}

	public static final int charWidth(int fontId, int character) {
		if (character <= -13) character &= 255;
		// Negative values left after the same masking as drawChar take the space width; every
		// character adds fontCharsDistance.
		return (character < 0 ? fontSpacesSize[fontId] : fontCharWidth[fontId][character]) + fontCharsDistance[fontId];
	}

	public static final int textWidth(int fontId, byte text[], int start, int end) {
		int width = 0;
		for (int i = start; i < end; i++) {
			width += charWidth(fontId, text[i]);
		}
		return width;
	}

	public static int fitCharCount(int fontId, byte text[], int start, int maxWidth) {
		int i, width = 0;
		try {
			// Returns an index, not a count: the last character whose running width stays below
			// maxWidth. With widths of 5, maxWidth 12 and start 0, the third character reaches 15,
			// so 1 is returned; running off the end of text returns text.length - 1.
			for (i = start; (width += charWidth(fontId, text[i])) < maxWidth;)
				i++;
			width = i - 1;
		} catch (Exception e) {
			width = text.length - 1;
		}
		return width;
	}

	public static final int stringLength(int stringIndex) {
		return stringOffsets[stringIndex + 1] - stringOffsets[stringIndex];
	}

	public static byte charAt(int stringIndex, int pos) {
		short start = stringOffsets[stringIndex];
		return stringData[start + pos];
	}

	public static int indexOfChar(int stringIndex, byte c, int start) {
		short stringStart = stringOffsets[stringIndex];
		// Searches backwards from start, returning a position relative to the string; position 0
		// is never tested, and a start at or past the end returns -1.
		if (stringOffsets[stringIndex + 1] <= start + stringStart) return -1;
		for (int i = start + stringStart; i > stringStart; i--)
			if (c == stringData[i]) return i - stringStart;
		return -1;
	}

	public static int lastIndexOf(byte chars[], byte c, int start) {
		// Same backward scan over a plain array; index 0 is not tested.
		for (int i = start; i > 0; i--)
			if (c == chars[i]) return i;
		return -1;
	}

	public static byte[] getStringBytes(int stringIndex) {
		// -1 gives null; other indices give a fresh copy of the string's bytes.
		if (stringIndex == -1) return null;
		short start = stringOffsets[stringIndex];
		byte[] text = new byte[stringOffsets[stringIndex + 1] - start];
		for (int i = 0; i < text.length; i++) {
			text[i] = stringData[start + i];
		}
		return text;
	}

	public static byte[] concat(byte[] first, byte[] second) {
		// Neither array may be null.
		byte[] result = new byte[first.length + second.length];
		int i;
		for (i = 0; i < first.length; i++)
			result[i] = first[i];
		i = first.length;
		int firstLength = first.length;
		while (i < result.length)
			result[i] = second[i++ - firstLength];
		return result;
	}

	public static byte[] intToBytes(int value) {
		// Holds digit values 0-9, not characters, matching the glyph indices drawNumber uses.
		byte digits[] = new byte[10];
		int len = writeDigits(digits, value);
		byte[] result = new byte[len];
		System.arraycopy(digits, 0, result, 0, len);
		return result;
	}

	public static byte[] intToDecimalBytes(int value) {
		byte digits[] = new byte[10];
		int len = writeDigits(digits, value);
		// The value is in tenths (weights): the last digit moves behind a -1 marker, which
		// drawDecimal shows as the decimal mark. 305 becomes {3,0,-1,5}. A single digit gets a
		// leading 0: 7 becomes {0,-1,7}.
		byte[] result = new byte[len == 1 ? len + 2 : len + 1];
		System.arraycopy(digits, 0, result, 0, len);
		if (len == 1) {
			result[len + 1] = result[0];
			result[len] = -1;
			result[len - 1] = 0;
		} else {
			result[len] = result[len - 1];
			result[len - 1] = -1;
		}
		return result;
	}

	/**
	 * images must not be empty. The alignment is the anchor of every image; alignments other than
	 * 3, 6 and 10 draw nothing but still return the height.
	 */
	public static int drawHudRow(short images[], int x, int y, int alignment) {
		// (3 = center, 6 = left, 10 = right)
		switch (alignment) {
			case Graphics.HCENTER | Graphics.VCENTER: { // center justified
				// The start moves left by half the summed widths, while images are spaced by width
				// plus 1: three images 4 wide at x 50 are drawn at 44, 49 and 54.
				int i, widthSum = 0;
				for (i = 0; i < images.length; i++) {
					widthSum += HudImagesAndRMS.getFrameWidth(images[i]);
				}
				x -= widthSum / 2;
				HudImagesAndRMS.drawHUDImage(MainCanvas.graphics, images[0], x, y, alignment);
				for (i = 1; i < images.length; i++) {
					HudImagesAndRMS.drawHUDImage(MainCanvas.graphics, images[i], x += HudImagesAndRMS.getFrameWidth(images[i - 1]) + 1, y, alignment);
				}
				break;
			}
			case Graphics.LEFT | Graphics.VCENTER: // left justified
				HudImagesAndRMS.drawHUDImage(MainCanvas.graphics, images[0], x, y, alignment);
				for (int i = 1; i < images.length; i++) {
					HudImagesAndRMS.drawHUDImage(MainCanvas.graphics, images[i], x += HudImagesAndRMS.getFrameWidth(images[i - 1]) + 1, y, alignment);
				}
				break;
			case Graphics.RIGHT | Graphics.VCENTER: // right justified
				// Drawn right to left, starting with the last image at x.
				HudImagesAndRMS.drawHUDImage(MainCanvas.graphics, images[images.length - 1], x, y, alignment);
				for (int i = images.length - 2; i >= 0; i--) {
					HudImagesAndRMS.drawHUDImage(MainCanvas.graphics, images[i], x -= HudImagesAndRMS.getFrameWidth(images[i + 1]) + 1, y, alignment);
				}
				break;
		}
		return HudImagesAndRMS.getFrameHeight(images[0]); // height of the image
	}

	public static void initDigitTables() {
		// Must run before numberToHudImages; the tables give the HUD image for each digit, one set
		// for non-negative and one for negative numbers.
		digitsPositive = new short[10];
		digitsPositive[0] = 95;
		digitsPositive[1] = 96;
		digitsPositive[2] = 97;
		digitsPositive[3] = 98;
		digitsPositive[4] = 99;
		digitsPositive[5] = 100;
		digitsPositive[6] = 101;
		digitsPositive[7] = 102;
		digitsPositive[8] = 103;
		digitsPositive[9] = 104;
		digitsNegative = new short[10];
		digitsNegative[0] = 147;
		digitsNegative[1] = 148;
		digitsNegative[2] = 149;
		digitsNegative[3] = 150;
		digitsNegative[4] = 151;
		digitsNegative[5] = 152;
		digitsNegative[6] = 153;
		digitsNegative[7] = 154;
		digitsNegative[8] = 155;
		digitsNegative[9] = 156;
	}

	public static short[] numberToHudImages(int number, boolean needsSign) {
		short digitImages[] = new short[10];
		int i = 9;
		short digits[];
		short sign;
		// Negative numbers use the second digit table and sign image 159, others the first table
		// and 146.
		if (number < 0) {
			digits = digitsNegative;
			sign = 159;
		} else {
			digits = digitsPositive;
			sign = 146;
		}
		number = Math.abs(number);
		do {
			digitImages[i--] = digits[number % 10];
		} while ((number = number / 10) > 0);
		// Result length is the digit count plus one, plus one more with a sign, leaving a spare
		// last slot: 42 gives {image of 4, image of 2, 0} without a sign and {146, image of 4,
		// image of 2, 0} with one.
		short[] result = new short[9 - i + (needsSign ? 2 : 1)];
		System.arraycopy(digitImages, i + 1, result, needsSign ? 1 : 0, 9 - i);
		if (needsSign) result[0] = sign;
		return result;
	}

	// Each element of the result is {start, length} of one line.
	public static Vector splitLines(int index, int maxWidth, int idFont) {
		// In the table string, -1 bytes are places where a line may wrap and -2 bytes force a
		// break. start is where the current line begins and lineEnd the last wrap point accepted
		// for it; each pass looks for the nearest marker at or after lineEnd. A string with no
		// markers comes back as one line however wide.
		Vector result = new Vector();
		int lineEnd = 1;
		int start = 0;
		boolean forceBreak = false;
		for (;;) {
			int newLineIndex = indexOfFrom(index, -1, lineEnd);
			int breakIndex = indexOfFrom(index, -2, lineEnd);
			int segmentEnd = stringLength(index);
			if (breakIndex > 0) {
				segmentEnd = newLineIndex > 0 ? Math.min(newLineIndex, breakIndex) : breakIndex;
			} else if (newLineIndex > 0) {
				segmentEnd = newLineIndex;
			}
			// On the first pass of a new line, its end is taken as the first marker found.
			if (lineEnd == start + 1) {
				lineEnd = segmentEnd;
			}
			// A line is closed when extending it to the next marker would exceed maxWidth, or on
			// the pass after a -2 that came before the next -1 (or with no -1 after it).
			if (forceBreak || textWidthRange(idFont, index, start, segmentEnd - 1) > maxWidth) {
				int[] line = new int[2];
				line[0] = start;
				line[1] = lineEnd - start;
				result.addElement(line);
				// The next line starts at the marker itself, so the marker byte leads that line.
				start = lineEnd++;
				if (forceBreak) {
					lineEnd = segmentEnd + 1;
				}
				forceBreak = false;
			} else {
				lineEnd = segmentEnd + 1;
			}
			if (segmentEnd == stringLength(index)) {
				// The rest from start to the string end becomes the last line, if non-empty.
				if (segmentEnd - start > 0) {
					int[] line = new int[2];
					line[0] = start;
					line[1] = segmentEnd - start;
					result.addElement(line);
				}
				return result;
			}
			if (breakIndex > 0 && (newLineIndex < 0 || breakIndex < newLineIndex)) {
				forceBreak = true;
			}
		}
	}

	private static int indexOfFrom(int stringIndex, int character, int start) {
		int i;
		// Returns the position relative to the string start, or -1; the byte is compared as
		// signed, so the markers -1 and -2 match directly.
		for (i = stringOffsets[stringIndex] + start; i < stringOffsets[stringIndex + 1]; i++) {
			if (stringData[i] == character) return i - stringOffsets[stringIndex];
		}
		return -1;
	}

	private static void drawAligned(int idFont, byte chars[], int start, int end, int posX, int posY, int type) {
		// Anchor bits here are MIDP Graphics constants, unlike the 2-bit codes of drawString.
		int w = textWidth(idFont, chars, start, end);
		posX += horizontalOffset(w, type);
		int h = getFontHeight(idFont);
		posY += verticalOffset(h, type);
		for (int i = start; i < end; i++) {
			posX += drawChar(idFont, chars[i], posX, posY);
		}
	}

	private static void drawStringRange(Graphics g, int idFont, int idString, int start, int length, int posX, int posY, int type) {
		// The line is given by start and length, as splitLines stores it, not by an end position.
		drawAligned(idFont, stringData, stringOffsets[idString] + start, stringOffsets[idString] + start + length, posX, posY, type);
	}

	private static void drawLine(int idString, int start, int length, int posX, int posY, int type, int idFont, Graphics g) {
		drawStringRange(g, idFont, idString, start, length, posX, posY, type);
	}

	public static final void drawText(int idString, int startX, int posY, int type, int idFont, Graphics g, int firstLine, int lineCount, Vector lines) {
		// lineCount -1 draws every line from firstLine on.
		if (lineCount == -1) lineCount = lines.size();
		int posX = startX;
		// The block offset counts all lines in the vector, not only those drawn, and type is
		// passed on so each line also gets its own vertical offset: four lines of height 10 with
		// VCENTER at y 100 start the block at 80 and the first line at 75.
		if ((type & Graphics.BOTTOM) == Graphics.BOTTOM) {
			posY = posY - lines.size() * getFontHeight(idFont);
		} else if ((type & Graphics.VCENTER) == Graphics.VCENTER) {
			posY = posY - lines.size() * getFontHeight(idFont) / 2;
		}
		int lastLine = firstLine + lineCount;
		// lastLine is clamped to the number of lines.
		if (lastLine > lines.size()) lastLine = lines.size();
		for (int i = firstLine; i < lastLine; i++) {
			int[] line = (int[]) lines.elementAt(i);
			drawLine(idString, line[0], line[1], posX, posY, type, idFont, g);
			posY = posY + getFontHeight(idFont);
		}
	}

	public static final int getTextWidth(int fontId, int idString) {
		int width = 0;
		// Like textWidth, the result includes the gap after the last character; negative ids read
		// from Parser as in drawString.
		if (idString < 0) {
			byte text[] = Parser.getString(-idString - 1);
			for (int i = 0; i < text.length; i++) {
				width += charWidth(fontId, text[i]);
			}
		} else {
			width = textWidth(fontId, stringData, stringOffsets[idString], stringOffsets[idString + 1]);
		}
		return width;
	}

	private static int textWidthRange(int idFont, int idString, int start, int end) {
		// start and end are relative to the string, not to stringData.
		return textWidth(idFont, stringData, stringOffsets[idString] + start, stringOffsets[idString] + end);
	}

	private static int horizontalOffset(int width, int type) {
		// These follow the MIDP anchor bits, and centring wins if both HCENTER and RIGHT are
		// set. Full width is used here, including the trailing gap.
		return (type & Graphics.HCENTER) == Graphics.HCENTER ? -(width >>> 1) : (type & Graphics.RIGHT) == Graphics.RIGHT ? -width : 0;
	}

	private static int verticalOffset(int height, int type) {
		// Vertical counterpart of horizontalOffset: VCENTER wins over BOTTOM.
		return (type & Graphics.VCENTER) == Graphics.VCENTER ? -(height >>> 1) : (type & Graphics.BOTTOM) == Graphics.BOTTOM ? -height : 0;
	}
}
