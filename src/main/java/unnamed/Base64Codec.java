/*
 * Converts binary data to Base64 text with the 'A'-'Z', 'a'-'z', '0'-'9', '+', '/' alphabet, pads
 * the last group with '=' and ends every line, the last included, with a newline. A static
 * initializer fills a 64-entry encode table and a reverse decode table once, when the class loads;
 * encode reads only the encode table. encode cuts the input into 3-byte groups and writes complete
 * lines of 19 groups first. It then writes the remaining full groups, then a padded tail for a 1-
 * or 2-byte remainder.
 */
package unnamed;

public final class Base64Codec {
    public static final char encodeTable[] = new char[64];
    /**
     * Indexed by character code; any slot outside the alphabet keeps -1, so a -1 lookup marks a
     * character that is not Base64. Only indices 0 to 254 exist.
     */
    public static final byte decodeTable[] = new byte[255];

    /**
     * 76 characters hold 19 four-character groups per line, which is the line limit MIME decoders
     * expect.
     */
    private static final int lineLength = 76;

    //-- static initialize

    static {
        // initialize decodeTable(all -1)
        for (int i = 0; i < 0xff; i++) {
            decodeTable[i] = -1;
        }

        // alphabet 'A' ~ 'Z'
        for (int i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte)(i - 'A');
        }

        // alphabet 'a' ~ 'z'
        for (int i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte)(i - 'a' + 26);
        }

        // number('0' ~ '9')
        for (int i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte)(i - '0' + 52);
        }

        // + and /
        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        // initialize encodeTable
        for (int i = 0; i <= 25; i++) {
            encodeTable[i] = (char)('A' + i);
        }

        for (int i = 26, k = 0; i <= 51; i++, k++) {
            encodeTable[i] = (char)('a' + k);
        }

        for (int i = 52, k = 0; i <= 61; i++, k++) {
            encodeTable[i] = (char)('0' + k);
        }

        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    /**
     * Encodes a byte array into Base 64 format and breaks the output into lines of 76 characters this is compatible
     * with MIME-base64 decoders.
     *
     * @param octetString
     *          a byte array containing binary data
     * @return A String containing only Base 64 character data
     */
    public static String encode(byte octetString[]) {
        // null
        if (octetString == null) {
            return null;
        }

        // length == 0
        int bit24 = octetString.length * 8;
        if (bit24 == 0) {
            return "";
        }

        // get length of cipher text in groups of 4 characters
        int mod3 = bit24 % 24;
        int fullGroups = bit24 / 24;
        int groups;
        if (mod3 != 0) {
            groups = fullGroups + 1;
        } else {
            groups = fullGroups;
        }
        int lines = ((groups - 1) / (lineLength / 4)) + 1;

        // cipher length + lineBreak
        char[] output = new char[(groups << 2) + lines];

        // encoding: every line but the last holds a full line of groups
        int lineIndex = 0, groupCount = 0, outIndex = 0, inIndex = 0;
        while (lineIndex < lines - 1) {
            for (int i = 0; i < lineLength / 4; i++) {
                // get 3 byte
                byte bt1 = octetString[inIndex++];
                byte bt2 = octetString[inIndex++];
                byte bt3 = octetString[inIndex++];

                // get 4 bit-field
                byte s4 = (byte)(bt2 & 0xf);
                byte s3 = (byte)(bt1 & 0x3);
                // For a negative byte, >> sign-extends, so XOR with 192 clears the two copied sign
                // bits and the byte cast drops the higher ones. Example: 0xFF is -1, -1 >> 2 is
                // still all ones, XOR 0xC0 leaves 0x3F, giving 63. The next two lines do the same
                // to keep the top 4 and top 2 bits.
                byte s1 = (byte)(((bt1 & ~0x7f) == 0) ? bt1 >> 2 : (bt1 >> 2) ^ 192);
                byte s2 = (byte)(((bt2 & ~0x7f) == 0) ? bt2 >> 4 : (bt2 >> 4) ^ 240);
                byte s5 = (byte)(((bt3 & ~0x7f) == 0) ? bt3 >> 6 : (bt3 >> 6) ^ 252);

                // get alphabet
                output[outIndex++] = encodeTable[s1];
                // The second char joins the low 2 bits of byte 1 with the high 4 of byte 2, the
                // third joins the low 4 of byte 2 with the high 2 of byte 3, and the fourth is the
                // low 6 bits of byte 3.
                output[outIndex++] = encodeTable[(s3 << 4) | s2];
                output[outIndex++] = encodeTable[(s4 << 2) | s5];
                output[outIndex++] = encodeTable[bt3 & 0x3f];

                // current group count
                groupCount++;
            }

            // line-breaking
            output[outIndex++] = '\n';
            lineIndex++;
        }

        // last
        while (groupCount < fullGroups) {
            byte bt1 = octetString[inIndex++];  // 0
            byte bt2 = octetString[inIndex++];  // 1
            byte bt3 = octetString[inIndex++];  // 2

            // get 4 bit-field
            byte s4 = (byte)(bt2 & 0xf);
            byte s3 = (byte)(bt1 & 0x3);
            byte s1 = (byte)(((bt1 & ~0x7f) == 0) ? bt1 >> 2 : (bt1 >> 2) ^ 192);
            byte s2 = (byte)(((bt2 & ~0x7f) == 0) ? bt2 >> 4 : (bt2 >> 4) ^ 240);
            byte s5 = (byte)(((bt3 & ~0x7f) == 0) ? bt3 >> 6 : (bt3 >> 6) ^ 252);

            // get alphabet
            output[outIndex++] = encodeTable[s1];
            output[outIndex++] = encodeTable[(s3 << 4) | s2];
            output[outIndex++] = encodeTable[(s4 << 2) | s5];
            output[outIndex++] = encodeTable[bt3 & 0x3f];

            // current group count
            groupCount++;
        }

        // last-> end
        switch (mod3) {
            // One leftover byte: its high 6 bits, then its low 2 bits moved to the top of a 6-bit
            // index, then two pad characters.
            case 8: {
                byte bt1 = octetString[inIndex];
                byte s2 = (byte)(bt1 & 0x3);
                byte s1 = (byte)(((bt1 & ~0x7f) == 0) ? bt1 >> 2 : (bt1 >> 2) ^ 192);

                // output ==
                output[outIndex++] = encodeTable[s1];
                output[outIndex++] = encodeTable[s2 << 4];
                output[outIndex++] = '=';
                output[outIndex++] = '=';
                break;
            }
            // Two leftover bytes give three characters and a single pad.
            case 16: {
                byte bt1 = octetString[inIndex++];
                byte bt2 = octetString[inIndex++];

                byte s6 = (byte)(bt2 & 0xf);
                byte s3 = (byte)(bt1 & 0x3);
                byte s1 = (byte)(((bt1 & ~0x7f) == 0) ? bt1 >> 2 : (bt1 >> 2) ^ 192);
                byte s2 = (byte)(((bt2 & ~0x7f) == 0) ? bt2 >> 4 : (bt2 >> 4) ^ 240);

                // output =
                output[outIndex++] = encodeTable[s1];
                output[outIndex++] = encodeTable[(s3 << 4) | s2];
                output[outIndex++] = encodeTable[s6 << 2];
                output[outIndex++] = '=';
                break;
            }
            default:
                break;
        }

        // final
        output[outIndex] = '\n';

        // return
        return new String(output);
    }
}
