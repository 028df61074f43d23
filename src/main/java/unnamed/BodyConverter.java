/*
 * Turns text into AES ciphertext and back. encrypt encodes the text as UTF-8, enciphers it and
 * Base64-encodes the bytes; decrypt undoes those steps in reverse order. The five other public
 * methods only forward to one of the two. The only state is keyBytes, fixed at construction, and
 * every call builds its own Cipher from it.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's body and field cipher: AES/CBC/PKCS5 with the given key (its UTF-8 bytes, 16 of them)
 * as key and IV, Base64 text out. The encrypting and decrypting names are the ones its callers use.
 * A null value stays null.
 */
public class BodyConverter {

    public final byte[] keyBytes;

    public BodyConverter(String key) {
        // The bytes serve as both AES key and IV, so they must be exactly 16 long: AES accepts 16,
        // 24 or 32 key bytes but the CBC IV must be 16. A bad length makes cipher's init throw on
        // first use, not here. Sixteen ASCII characters give 16 bytes; any non-ASCII character
        // takes two or more.
        this.keyBytes = key.getBytes(StandardCharsets.UTF_8);
    }

    public String encrypt(String plain) throws GeneralSecurityException {
        if (plain == null) {
            return null;
        }
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(out);
    }

    public String decrypt(String encoded) throws GeneralSecurityException {
        if (encoded == null) {
            return null;
        }
        // The MIME decoder skips line breaks and other non-Base64 characters inside the text, and
        // trim drops surrounding whitespace, so wrapped or padded server text still decodes.
        byte[] in = Base64.getMimeDecoder().decode(encoded.trim());
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
    }

    public String encode(String plain) throws GeneralSecurityException {
        return encrypt(plain);
    }

    public String encodeBody(String plain) throws GeneralSecurityException {
        return encrypt(plain);
    }

    public String convert(String encoded) throws GeneralSecurityException {
        return decrypt(encoded);
    }

    public String decode(String encoded) throws GeneralSecurityException {
        return decrypt(encoded);
    }

    public String decodeResponse(String encoded) throws GeneralSecurityException {
        return decrypt(encoded);
    }

    public Cipher cipher(int mode) throws GeneralSecurityException {
        // A Cipher keeps state between init and doFinal and is not thread-safe, so each call gets
        // its own instance rather than sharing one field.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
