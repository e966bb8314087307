package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

/**
 * Signs the H5 identity check's request (SHA256withRSA, base64). The SDK signs with a default RSA
 * key built into it; that key material is not part of this source, so the default key here is a
 * 2048-bit pair generated once per process, and a server can check the signature only against its
 * public half (getDefaultKeyPair).
 */
public class RsaSigner {
    public static KeyPair defaultKeyPair;

    public static synchronized KeyPair getDefaultKeyPair() throws GeneralSecurityException {
        if (defaultKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            defaultKeyPair = generator.generateKeyPair();
        }
        return defaultKeyPair;
    }

    public static String signWithDefaultKey(String content) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(getDefaultKeyPair().getPrivate());
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot sign", e);
        }
    }
}
