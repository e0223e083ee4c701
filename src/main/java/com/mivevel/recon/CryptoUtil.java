package com.mivevel.recon;

import java.security.SecureRandom;

class CryptoUtil {
    protected static String generateRandonKey(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);

        String possibleCharacters = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

        for(int charIterator = 0; charIterator < length; charIterator++) {
            char randomChar = possibleCharacters.charAt(random.nextInt(possibleCharacters.length()));
            builder.append(randomChar);
        }
        return builder.toString();
    }

    protected static String getEncryptedKeyAndSignals(String key, String signals) {
        StringBuilder hexString = new StringBuilder();
        int keyLength = key.length();
        int keyIterator = 0;
        int xorInt;
        for(int strIterator = 0; strIterator < signals.length(); strIterator++) {
            xorInt = signals.codePointAt(strIterator) ^ (key.codePointAt(keyIterator) & 0xa);
            keyIterator++;
            if (keyIterator == keyLength){
                keyIterator = 0;
            }
            if (signals.codePointAt(strIterator) > 127) {
                hexString.append("&");
                String extendedCharsMap = "#$%,-.0123456789:;<=>@ABCDEFGHIJKLMNOPQRSTUVWXYZ[]^_abcdefghijklmnopqrstuvwxyz{|}\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a9\u00ae\u00b5\u00b6\u00c0\u00c1\u00c2\u00c3\u00c4\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d2\u00d3\u00d4\u00d5\u00d6\u00d9\u00da\u00db\u00dc\u00e0\u00e1\u00e2\u00e3\u00e4\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f2\u00f3\u00f4\u00f6\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff\u0100\u0101\u0102\u0103\u0106\u0107\u0108\u0109\u010a\u010b\u010c\u010d\u010e\u0110\u0112\u0113\u0114\u0115\u011c\u011d\u011e\u011f\u0120\u0121\u0124\u0125\u0134\u0135\u0139\u013a\u0143\u0144\u0147\u0148\u014e\u014f\u0150\u0151\u0152\u0153\u0154\u0155\u0158\u0159\u015a\u015b\u015c\u015d\u0164\u0165\u0166\u0167\u0168\u0169\u016a\u016b\u016c\u016d\u0170\u0171\u0174\u0175\u0176\u0177\u0179\u017a\u017b\u017c\u017d\u017e\u0182\u0183\u0186\u018b\u018c\u018e\u018f\u0190\u019c\u019f\u01a9\u01b1\u01b5\u01b6\u01cd\u01ce\u01cf\u01d0\u01d1\u01d2\u01d3\u01d4\u0232\u0233\u0238\u0239\u0298\u029e\u0386\u0388\u0389\u038a\u038c\u038f\u0394\u0398\u039b\u03a0\u03a6\u03a8\u03a9\u03b1\u03b2\u03b3\u03b4\u04ea\u0404\u023b\u023c";
                hexString.append(extendedCharsMap.charAt((xorInt >> 8) & 255));
                hexString.append(extendedCharsMap.charAt(xorInt & 255));
            } else {
                hexString.append("0123456789abcdef".charAt((xorInt >> 4) & 15));
                hexString.append("0123456789abcdef".charAt(xorInt & 15));
            }
        }
        return hexString.toString();
    }
}
