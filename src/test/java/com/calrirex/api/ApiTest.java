package com.calrirex.api;

import com.calrirex.beans.Map;
import com.calrirex.utils.ParseUtil;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import static com.calrirex.api.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

class ApiTest {
    static String b64;
    static String name;

    @BeforeAll
    static void uploadMap() {
        b64 = serialize(MAP_JSON);
        name = upload(b64, "sig", KEYS.getPublic());
    }

    @Test
    void serializeGivesBase64ThatReadsBack() throws Exception {
        Map map = ParseUtil.b64ToMap(b64);
        assertEquals(List.of(1, 2, 3), map.getNodes());
        assertEquals(List.of(1, 3), map.getNeighbours(2));
        assertEquals("flag", map.getPrize());
    }

    @Test
    void uploadStoresUnderANewName() {
        assertEquals(50, name.length());
        assertEquals("{\"error\": \"Malformed data\"}", new UploadMap().upload(body("data", b64, "pubkey", "k")));
    }

    @Test
    void getPubkeyGivesTheKeyWithoutItsPemFrame() {
        String keyBody = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
        assertEquals(keyBody, json(new GetPubkey().getPubkey(name)).get("pubkey"));
    }

    @Test
    void getNamesListsTheUploadedMap() {
        assertTrue(GSON.fromJson(new GetNames().names(), List.class).contains(name));
    }

    @Test
    void getSignatureGivesTheUploadedOne() {
        assertEquals("sig", json(new GetSignature().getSignature(name)).get("signature"));
    }

    @Test
    void getMapRedactsThePrize() {
        java.util.Map<?, ?> map = json(new GetMap().getMap(name));
        assertEquals("redacted", map.get("prize"));
        assertEquals(List.of(1.0, 2.0, 3.0), map.get("nodes"));
        assertEquals("{\"error\": \"You must specify a name map\"}", new GetMap().mustGiveName());
        assertEquals("{\"error\": \"Couldn't find map with specified name\"}", new GetMap().getMap("nope"));
    }

    @Test
    void filterLetsAMapAfterMovesThroughAndRefusesOtherClasses() throws Exception {
        Map map = Map.initializeMap(ParseUtil.b64ToMap(b64));
        map.move(2);
        assertEquals(List.of(1, 2), ParseUtil.b64ToMap(ParseUtil.mapTob64(map)).getVisited());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(new Date());
        String date = Base64.getEncoder().encodeToString(bytes.toByteArray());
        assertThrows(InvalidClassException.class, () -> ParseUtil.b64ToMap(date));
    }
}
