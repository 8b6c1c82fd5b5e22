/*
 * Generates an RSA key pair into a temporary folder and checks three things: the public key's
 * modulus is 2048 bits, the private key string returned matches the text written to
 * privateKey.keystore, and text encrypted with the public key decrypts with the private key.
 */
package com.peldadex.sdk.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.security.interfaces.RSAPublicKey;
import java.util.Map;

public class RsaEncUtilsTest {
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void generatedKeysAre2048BitsSavedAndWorkTogether() throws Exception {
        Map<String, String> keys = RsaEncUtils.generateKeyPair(folder.getRoot().getPath());
        RSAPublicKey publicKey = (RSAPublicKey) RsaEncUtils.getPublicKey(keys.get("publicKey"));
        assertEquals(2048, publicKey.getModulus().bitLength());
        assertEquals(keys.get("privateKey"),
                new String(Files.readAllBytes(new File(folder.getRoot(), "privateKey.keystore").toPath())));
        // The é checks that the round trip keeps non-ASCII characters, not only ASCII ones.
        assertEquals("héllo", RsaEncUtils.decryptByPrivateKey(
                RsaEncUtils.encryptByPublicKey("héllo", publicKey), keys.get("privateKey")));
    }
}
