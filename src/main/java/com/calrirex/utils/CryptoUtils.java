package com.calrirex.utils;

import com.calrirex.database.MapDAO;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * SHA256withRSA over the base64 map as it is sent, so play-game can check a variant before it
 * deserializes it.
 */
public class CryptoUtils {

    /**
     * key is a PKCS#8 PEM private key. Returns the signature, or an error, as JSON.
     */
    public static String sign(String key, String map64) {
        try {
            key = key.replace("-----BEGIN PRIVATE KEY-----", "").replace("-----END PRIVATE KEY-----", "");
            PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(key));
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(spec));
            signer.update(map64.getBytes(StandardCharsets.UTF_8));
            return "{\"signature\": \"" + Base64.getEncoder().encodeToString(signer.sign()) + "\"}";
        } catch (Exception e) {
            return "{\"error\": \"Couldn't sign the map with this key\"}";
        }
    }

    /**
     * Checks sig against the public key stored for the map called name. False when no map has
     * that name or the key or signature can't be read.
     */
    public static boolean verify(String map64, String sig, String name) {
        String pubkey = new MapDAO().getPubkey(name);
        if (pubkey == null) return false;
        try {
            X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.getMimeDecoder().decode(pubkey));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(spec));
            verifier.update(map64.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(sig));
        } catch (Exception e) {
            return false;
        }
    }
}
