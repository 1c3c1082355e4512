package com.evrotia.goscreenlock.theme.mechanical.getjar;

import java.io.UnsupportedEncodingException;

public final class Base64Encoder {

	/**
	 * This array is a lookup table that translates 6-bit positive integer index
	 * values into their "Base64 Alphabet" equivalents as specified in Table 1
	 * of RFC 2045.
	 */
	private static final byte alphabet[] = new byte[] { (byte) 'A', (byte) 'B',
			(byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F', (byte) 'G',
			(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
			(byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q',
			(byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V',
			(byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z', (byte) 'a',
			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
			(byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k',
			(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p',
			(byte) 'q', (byte) 'r', (byte) 's', (byte) 't', (byte) 'u',
			(byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z',
			(byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
			(byte) '+', (byte) '/'

	};

	/**
	 * Translates the specified byte array into a Base64 string. The encoding
	 * scheme used is the Base64 Alphabet delineated in Table 1 of RFC 2045,
	 * using 76 characters per line, with lines separated by ASCII 10.
	 * 
	 * @param raw
	 * @return the equivalent Base64 ASCII character sequence
	 */
	public static String encode(byte[] raw) throws UnsupportedEncodingException {
		int length = raw.length;
		int size4 = length * 4 / 3;
		int groups = size4 / 76;
		int extras = (length % 3 > 0) ? 4 : 0; // room for the padded last block
		int dataLength = size4 + groups + extras;
		byte[] data = new byte[dataLength];

		int lineLength = 0;
		int src = 0;
		int dst = 0;
		for (; src < length - 2; src += 3, dst += 4) {
			// encode3to4
			encodeBlock(raw, src, 3, data, dst);
			lineLength += 4;
			if (lineLength == 76) { // time for a line break?
				data[dst + 4] = '\n';
				dst++;
				lineLength = 0;
			}
		}
		if (src < length) {
			encodeBlock(raw, src, length - src, data, dst);
			dst += 4;
		}

		return new String(data, 0, dst, "iso-8859-1");
	}

	/**
	 * Base64 encodes up to three bytes of the array <var>source</var> and
	 * writes the resulting four Base64 bytes to <var>destination</var>. The
	 * source and destination arrays can be manipulated anywhere along their
	 * length by specifying <var>srcOffset</var> and <var>destOffset</var>. This
	 * method does not check to make sure your arrays are large enough to accept
	 * <var>srcOffset</var> + 3 for the <var>source</var> array or
	 * <var>destOffset</var> + 4 for the <var>destination</var> array. The
	 * actual number of significant bytes in your array is given by
	 * <var>numSigBytes</var>.
	 * 
	 * @param source
	 *            the array to convert
	 * @param srcOffset
	 *            the index where conversion begins
	 * @param numSigBytes
	 *            the number of significant bytes in your array
	 * @param destination
	 *            the array to hold the conversion
	 * @param destOffset
	 *            the index where output will be put
	 * @return the <var>destination</var> array
	 */
	private static byte[] encodeBlock(byte[] source, int srcOffset,
			int numSigBytes, byte[] destination, int destOffset) {
		// 1 2 3
		// 01234567890123456789012345678901 Bit position
		// --------000000001111111122222222 Array position from threeBytes
		// --------| || || || | Six bit groups to index ALPHABET
		// >>18 >>12 >> 6 >> 0 Right shift necessary
		// 0x3F 0x3F 0x3F Additional AND

		// Create buffer with zero-padding if there are only one or two
		// significant bytes passed in the array.
		// We have to shift left 24 in order to flush out the 1's that appear
		// when Java treats a value as negative that is cast from a byte to an
		// int.
		int inBuff = (numSigBytes > 0 ? ((source[srcOffset] << 24) >>> 8) : 0)
				| (numSigBytes > 1 ? ((source[srcOffset + 1] << 24) >>> 16) : 0)
				| (numSigBytes > 2 ? ((source[srcOffset + 2] << 24) >>> 24) : 0);

		switch (numSigBytes) {
		case 3:
			destination[destOffset] = alphabet[(inBuff >>> 18)];
			destination[destOffset + 1] = alphabet[(inBuff >>> 12) & 0x3f];
			destination[destOffset + 2] = alphabet[(inBuff >>> 6) & 0x3f];
			destination[destOffset + 3] = alphabet[(inBuff) & 0x3f];
			return destination;

		case 2:
			destination[destOffset] = alphabet[(inBuff >>> 18)];
			destination[destOffset + 1] = alphabet[(inBuff >>> 12) & 0x3f];
			destination[destOffset + 2] = alphabet[(inBuff >>> 6) & 0x3f];
			destination[destOffset + 3] = (byte) '=';
			return destination;

		case 1:
			destination[destOffset] = alphabet[(inBuff >>> 18)];
			destination[destOffset + 1] = alphabet[(inBuff >>> 12) & 0x3f];
			destination[destOffset + 2] = (byte) '=';
			destination[destOffset + 3] = (byte) '=';
			return destination;

		default:
			return destination;
		} // end switch
	} // end encodeBlock

	private static final byte[] decodeTable = new byte[127];
	static {
		decodeTable[0] = -9;
		decodeTable[1] = -9;
		decodeTable[2] = -9;
		decodeTable[3] = -9;
		decodeTable[4] = -9;
		decodeTable[5] = -9;
		decodeTable[6] = -9;
		decodeTable[7] = -9;
		decodeTable[8] = -9;
		decodeTable[9] = -5;
		decodeTable[10] = -5;
		decodeTable[11] = -9;
		decodeTable[12] = -9;
		decodeTable[13] = -5;
		decodeTable[14] = -9;
		decodeTable[15] = -9;
		decodeTable[16] = -9;
		decodeTable[17] = -9;
		decodeTable[18] = -9;
		decodeTable[19] = -9;
		decodeTable[20] = -9;
		decodeTable[21] = -9;
		decodeTable[22] = -9;
		decodeTable[23] = -9;
		decodeTable[24] = -9;
		decodeTable[25] = -9;
		decodeTable[26] = -9;
		decodeTable[27] = -9;
		decodeTable[28] = -9;
		decodeTable[29] = -9;
		decodeTable[30] = -9;
		decodeTable[31] = -9;
		decodeTable[' '] = -5;
		decodeTable['!'] = -9;
		decodeTable['"'] = -9;
		decodeTable['#'] = -9;
		decodeTable['$'] = -9;
		decodeTable['%'] = -9;
		decodeTable['&'] = -9;
		decodeTable['\''] = -9;
		decodeTable['('] = -9;
		decodeTable[')'] = -9;
		decodeTable['*'] = -9;
		decodeTable['+'] = 62;
		decodeTable[','] = -9;
		decodeTable['-'] = -9;
		decodeTable['.'] = -9;
		decodeTable['/'] = 63;
		decodeTable['0'] = 52;
		decodeTable['1'] = 53;
		decodeTable['2'] = 54;
		decodeTable['3'] = 55;
		decodeTable['4'] = 56;
		decodeTable['5'] = 57;
		decodeTable['6'] = 58;
		decodeTable['7'] = 59;
		decodeTable['8'] = 60;
		decodeTable['9'] = 61;
		decodeTable[':'] = -9;
		decodeTable[';'] = -9;
		decodeTable['<'] = -9;
		decodeTable['='] = -1;
		decodeTable['>'] = -9;
		decodeTable['?'] = -9;
		decodeTable['@'] = -9;
		decodeTable['B'] = 1;
		decodeTable['C'] = 2;
		decodeTable['D'] = 3;
		decodeTable['E'] = 4;
		decodeTable['F'] = 5;
		decodeTable['G'] = 6;
		decodeTable['H'] = 7;
		decodeTable['I'] = 8;
		decodeTable['J'] = 9;
		decodeTable['K'] = 10;
		decodeTable['L'] = 11;
		decodeTable['M'] = 12;
		decodeTable['N'] = 13;
		decodeTable['O'] = 14;
		decodeTable['P'] = 15;
		decodeTable['Q'] = 16;
		decodeTable['R'] = 17;
		decodeTable['S'] = 18;
		decodeTable['T'] = 19;
		decodeTable['U'] = 20;
		decodeTable['V'] = 21;
		decodeTable['W'] = 22;
		decodeTable['X'] = 23;
		decodeTable['Y'] = 24;
		decodeTable['Z'] = 25;
		decodeTable['['] = -9;
		decodeTable['\\'] = -9;
		decodeTable[']'] = -9;
		decodeTable['^'] = -9;
		decodeTable['_'] = -9;
		decodeTable['`'] = -9;
		decodeTable['a'] = 26;
		decodeTable['b'] = 27;
		decodeTable['c'] = 28;
		decodeTable['d'] = 29;
		decodeTable['e'] = 30;
		decodeTable['f'] = 31;
		decodeTable['g'] = 32;
		decodeTable['h'] = 33;
		decodeTable['i'] = 34;
		decodeTable['j'] = 35;
		decodeTable['k'] = 36;
		decodeTable['l'] = 37;
		decodeTable['m'] = 38;
		decodeTable['n'] = 39;
		decodeTable['o'] = 40;
		decodeTable['p'] = 41;
		decodeTable['q'] = 42;
		decodeTable['r'] = 43;
		decodeTable['s'] = 44;
		decodeTable['t'] = 45;
		decodeTable['u'] = 46;
		decodeTable['v'] = 47;
		decodeTable['w'] = 48;
		decodeTable['x'] = 49;
		decodeTable['y'] = 50;
		decodeTable['z'] = 51;
		decodeTable['{'] = -9;
		decodeTable['|'] = -9;
		decodeTable['}'] = -9;
		decodeTable['~'] = -9;
	}

}
