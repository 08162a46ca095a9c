package com.garvevel.btstation.commands.utils;

public class ByteUtil {

    /**
     * Hex text to bytes, two digits a byte: "030D" gives {0x03, 0x0D}.
     */
    public static byte[] decodeHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
