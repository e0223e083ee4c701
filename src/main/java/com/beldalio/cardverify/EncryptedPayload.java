/*
 * Encrypts a scan's JSON text with an embedded RSA public key and returns the result
 * Base64-encoded. The text is cut into blocks that each fit one RSA PKCS#1 v1.5 operation; each
 * block is encrypted on its own, and the ciphertexts are concatenated before encoding. Any failure
 * is caught, so convert returns an empty string instead of throwing.
 */
package com.beldalio.cardverify;

import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.json.JSONObject;

class EncryptedPayload {
    private static String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwwtEogX85DjYPta7E2IvFbsAxD7DvTV6qDOhG+zpes1w8T5clIIQ+oNB7KlekJ8CZNpYQzgNfCAbPPcotZ9F7tvacY9zvtZ/JNkvdOfo4up63vWsMDXfOpxL53g9uZSQaSKqE2WhueCVnBXODUQfKYq6wM+zIczc8nyUvbt7Ya+xTCMjkOHpybVqsZZj6dBz6hWrpkIkn/NBm/OIrDTLkCMuGMcrn1KkvnRkNVtOm08Z3t8EMT5+3GsYDw7wpcFwWBJ8vYx1B4xkfVTaDwX4RaTIRoCHd+QF0kGF7Yt8KPni3wm+oeTvtFYVdmwRTPrv4R2rdVaHRurp/zEdsHDP8wIDAQAB";

    static String convert(JSONObject scan) {
        String encryptedPayload = encrypt(scan.toString());
        return (encryptedPayload == null) ? "" : encryptedPayload;
    }

    private static String encrypt(String plainText) {
        long startTime = SystemClock.uptimeMillis();
        String payload = null;
        try {
            // The key string is Base64 of an X.509 SubjectPublicKeyInfo, which is why an
            // X509EncodedKeySpec is used.
            byte[] publicKeyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey rsaPublicKey = KeyFactory.getInstance("RSA").generatePublic(publicKeySpec);
            // getBytes uses the platform default charset.
            payload = Base64.encodeToString(encryptEachBlock(rsaPublicKey, plainText.getBytes()), Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
        }

        long endTime = SystemClock.uptimeMillis();
        // Multiplying by 0.001 logs the elapsed time in seconds.
        Log.d("EncryptedPayload", "Encryption time = " + (endTime - startTime) * 0.001);

        return payload;
    }

    private static byte[] encryptEachBlock(PublicKey rsaPublicKey, byte[] plainText) throws Exception {
        // The block size is the modulus's bitCount() divided by 8, minus the 11 bytes that PKCS#1
        // v1.5 padding reserves.
        int blockSize = ((RSAPublicKey) rsaPublicKey).getModulus().bitCount() / 8 - 11;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int blockOffset = 0;

        while (blockOffset < plainText.length) {
            int blockEndIndex;
            // With a block size of 245, a 600-byte text becomes blocks of 245, 245 and 110 bytes,
            // and the output holds one ciphertext per block.
            if ((blockOffset + blockSize) <= plainText.length) {
                blockEndIndex = blockOffset + blockSize;
            } else {
                blockEndIndex = plainText.length;
            }

            byte[] block = Arrays.copyOfRange(plainText, blockOffset, blockEndIndex);
            blockOffset += block.length;
            // A new cipher is created and initialized for every block.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            byte[] encryptedBlock = cipher.doFinal(block);

            byteArrayOutputStream.write(encryptedBlock);
        }

        return byteArrayOutputStream.toByteArray();
    }
}
