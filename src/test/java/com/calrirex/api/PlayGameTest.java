package com.calrirex.api;

import com.calrirex.utils.Constants;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;

import static com.calrirex.api.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

/** Runs the interpreter jar at /resources, as the README's test command puts it there. */
class PlayGameTest {
    static final String MOVE = "\uD83D\uDEB6 ", CANCEL = "\uD83D\uDD19";
    static String name;

    @BeforeAll
    static void uploadMap() {
        String b64 = serialize(MAP_JSON);
        name = upload(b64, sign(b64), KEYS.getPublic());
    }

    static java.util.Map<?, ?> play(String code, String... more) {
        String[] pairs = new String[more.length + 4];
        pairs[0] = "mapName";
        pairs[1] = name;
        pairs[2] = "code";
        pairs[3] = Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8));
        System.arraycopy(more, 0, pairs, 4, more.length);
        return json(new PlayGame().play(body(pairs)));
    }

    static String digit(int n) {
        return n + "\uFE0F\u20E3";
    }

    @Test
    void aWalkOverEveryNodeWinsThePrize() {
        java.util.Map<?, ?> result = play(MOVE + digit(2) + "\n" + MOVE + digit(3) + "\n");
        assertEquals("flag", result.get("prize"));
        assertEquals(3.0, result.get("currentNode"));
    }

    @Test
    void aShorterWalkGivesItsVisitedListOnly() {
        java.util.Map<?, ?> result = play(MOVE + digit(2));
        assertEquals(List.of(1.0, 2.0), result.get("visited"));
        assertFalse(result.containsKey("prize"));
    }

    @Test
    void cancelUndoesTheLastMove() {
        java.util.Map<?, ?> result = play(MOVE + digit(2) + "\n" + CANCEL + "\n" + MOVE + digit(3) + "\n" + MOVE + digit(2));
        assertEquals(List.of(1.0, 3.0, 2.0), result.get("visited"));
        assertEquals("flag", result.get("prize"));
    }

    @Test
    void errorsStopTheGame() {
        assertEquals("Node 1 was already visited", play(MOVE + digit(2) + "\n" + MOVE + digit(1)).get("error"));
        assertEquals("Unknown instruction: 2", play(digit(2)).get("error"));
        assertEquals("Only some emojis, spaces, tabs and new lines accepted", play("\uD83D\uDE00").get("error"));
        String unknownMap = new PlayGame().play(body("mapName", "nope", "code", ""));
        assertEquals("Couldn't find map with specified name", json(unknownMap).get("error"));
        assertEquals("{\"error\": \"Malformed data\"}", new PlayGame().play(body("mapName", name)));
    }

    @Test
    void aSignedVariantPlaysForTheOriginalPrize() {
        String variant = serialize("{\"nodes\": [1, 2], \"startingNode\": 1, \"edges\": {\"1\": [2], \"2\": [1]}, \"prize\": \"x\"}");
        assertEquals("flag", play(MOVE + digit(2), "variant", variant, "signature", sign(variant)).get("prize"));
        assertEquals("{\"error\": \"Invalid signature\"}",
                new PlayGame().play(body("mapName", name, "code", "", "variant", variant, "signature", sign(serialize(MAP_JSON)))));
        // an unsigned variant is refused before it is read
        assertEquals("{\"error\": \"Invalid signature\"}",
                new PlayGame().play(body("mapName", name, "code", "", "variant", "bm90IGEgbWFw", "signature", sign(variant))));
    }

    @Test
    void aGameLeavesNoResultFileOpen() throws IOException {
        play(MOVE + digit(2));
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds)
                assertFalse(Files.readSymbolicLink(fd).startsWith(Constants.RESULT_DIR), fd + " is open");
        }
    }
}
