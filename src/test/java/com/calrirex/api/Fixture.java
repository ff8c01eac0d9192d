package com.calrirex.api;

import com.google.gson.Gson;

import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the tests share: a map JSON, a key pair, and the calls a user makes to serialize, sign
 * and upload a map through the resource classes.
 */
class Fixture {
    static final String MAP_JSON = "{\"nodes\": [1, 2, 3], \"startingNode\": 1, "
            + "\"edges\": {\"1\": [2, 3], \"2\": [1, 3], \"3\": [1, 2]}, \"prize\": \"flag\"}";
    static final KeyPair KEYS = keyPair();
    static final Gson GSON = new Gson();

    static KeyPair keyPair() {
        try {
            return KeyPairGenerator.getInstance("RSA").generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    static String pem(String type, Key key) {
        String body = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(key.getEncoded());
        return "-----BEGIN " + type + "-----\n" + body + "\n-----END " + type + "-----\n";
    }

    /** A JSON object from name, value pairs. */
    static String body(String... pairs) {
        Map<String, String> body = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) body.put(pairs[i], pairs[i + 1]);
        return GSON.toJson(body);
    }

    static Map<?, ?> json(String response) {
        return GSON.fromJson(response, Map.class);
    }

    static String serialize(String mapJson) {
        return (String) json(new Serialize().serialize(mapJson)).get("data");
    }

    static String sign(String b64) {
        String response = new SignMap().signMap(body("data", b64, "key", pem("PRIVATE KEY", KEYS.getPrivate())));
        return (String) json(response).get("signature");
    }

    static String upload(String b64, String signature, Key pubkey) {
        String response = new UploadMap().upload(body("data", b64, "pubkey", pem("PUBLIC KEY", pubkey), "signature", signature));
        return (String) json(response).get("name");
    }
}
