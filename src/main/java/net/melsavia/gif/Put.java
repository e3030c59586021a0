/*
 * Writes text one byte per char, keeping only each char's low eight bits, and 16-bit values low
 * byte first.
 */
package net.melsavia.gif;

import java.io.IOException;
import java.io.OutputStream;

final class Put {

    static void ascii(String s, OutputStream outs) throws IOException {
        byte[] b = new byte[s.length()];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte)s.charAt(i);
        outs.write(b);
    }

    static void leShort(int n, OutputStream outs) throws IOException {
        outs.write(n & 0xFF);
        outs.write(n >> 8 & 0xFF);
    }

}
