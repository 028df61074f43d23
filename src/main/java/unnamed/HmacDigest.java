/*
 * Computes MACs with a javax.crypto Mac behind the BufferCodec interface. The constructor picks
 * the algorithm, load sets the key, and transform returns the MAC of one whole buffer. updateMac
 * and finishMac let a caller feed data in several chunks instead. load must run before any MAC
 * call, or the Mac throws IllegalStateException.
 */
package unnamed;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacDigest implements BufferCodec
{
    public String algorithm;

    public Mac mac;

    public int macLength;

    public HmacDigest(String algorithm)
    {
        this.algorithm = algorithm;
        try {
            this.mac = Mac.getInstance(algorithm);
            // Cached so that size() needs no call into the Mac.
            macLength = mac.getMacLength();
        }
        catch(NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public byte[] transform(byte[] in)
    {
        // doFinal also resets the Mac, so the next call starts fresh with the same key.
        return mac.doFinal(in);
    }

    @Override
    public int size()
    {
        return macLength;
    }

    @Override
    public void load(byte[] key)
    {
        try {
            // The key is bound to the algorithm name chosen in the constructor; a key the Mac
            // rejects becomes a RuntimeException.
            mac.init(new SecretKeySpec(key, algorithm));
        }
        catch(InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] finishMac()
    {
        return mac.doFinal();
    }

    public void updateMac(byte[] data)
    {
        try {
            mac.update(data);
        }
        catch(IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
