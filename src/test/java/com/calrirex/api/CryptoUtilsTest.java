package com.calrirex.api;

import com.calrirex.beans.Map;
import com.calrirex.utils.CryptoUtils;
import com.calrirex.utils.ParseUtil;
import org.junit.jupiter.api.Test;

import static com.calrirex.api.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class CryptoUtilsTest {

    @Test
    void aSignedMapVerifiesOnlyAsSignedUnderItsName() throws Exception {
        String b64 = serialize(MAP_JSON);
        String sig = sign(b64);
        String name = upload(b64, sig, KEYS.getPublic());
        String otherName = upload(b64, sig, keyPair().getPublic());
        assertEquals(sig, json(new GetSignature().getSignature(name)).get("signature"));

        assertTrue(CryptoUtils.verify(b64, sig, name));
        assertFalse(CryptoUtils.verify(b64, sig, otherName));
        String changedSig = (sig.charAt(0) == 'A' ? "B" : "A") + sig.substring(1);
        assertFalse(CryptoUtils.verify(b64, changedSig, name));
        Map changed = ParseUtil.b64ToMap(b64);
        changed.setPrize("other");
        assertFalse(CryptoUtils.verify(ParseUtil.mapTob64(changed), sig, name));
    }

    @Test
    void signMapAnswersErrorsForBadKeys() {
        String b64 = serialize(MAP_JSON);
        assertTrue(json(new SignMap().signMap(body("data", b64, "key", "not a key"))).containsKey("error"));
        assertEquals("{\"error\": \"Malformed data\"}", new SignMap().signMap(body("data", b64)));
    }
}
