package com.calrirex.interpreter;

import com.google.gson.GsonBuilder;
import com.calrirex.beans.Map;
import com.calrirex.utils.Constants;
import com.calrirex.utils.IOUtil;
import com.calrirex.utils.ParseUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

/**
 * The program that play-game runs as interpreter.jar with a file name. It translates the player's
 * emoji code, walks the map with it one line at a time ("move N" or "cancel") and leaves the
 * outcome as JSON in the result file: the current node, the visited list and, once every node is
 * visited, the prize; or the error that stopped the run.
 */
public class Interpreter {

    public static void main(String[] args) {
        Object result;
        try {
            result = run(args[0]);
        } catch (Exception e) {
            result = Collections.singletonMap("error", e.getMessage());
        }
        IOUtil.writeResult(args[0], new GsonBuilder().disableHtmlEscaping().create().toJson(result));
    }

    private static LinkedHashMap<String, Object> run(String fileName) throws Exception {
        String code = ParseUtil.translate(Constants.EMOJI_DIR + "/" + fileName + ".txt",
                IOUtil.getEmojiMap(Constants.EMOJI_MAP_PATH));

        // writeParsed leaves the directory to its caller.
        Files.createDirectories(Paths.get(Constants.PARSED_DIR));
        if (!IOUtil.writeParsed(fileName, code).equals("Ok"))
            throw new Exception("Couldn't write parsed file");

        Map map = ParseUtil.b64ToMap(IOUtil.readMap(fileName));

        for (String line : code.split("\n")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            if (words.length == 2 && words[0].equals("move")) {
                if (map.move(Integer.parseInt(words[1])) == -1)
                    throw new Exception("Node " + words[1] + " was already visited");
            } else if (words.length == 1 && words[0].equals("cancel"))
                map.cancel();
            else
                throw new Exception("Unknown instruction: " + line.trim());
        }

        // The visited list ends with the current node: move appends it and cancel takes it off.
        ArrayList<Integer> visited = map.getVisited();
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        result.put("currentNode", visited.get(visited.size() - 1));
        result.put("visited", visited);
        if (visited.containsAll(map.getNodes()))
            result.put("prize", map.getPrize());
        return result;
    }
}
