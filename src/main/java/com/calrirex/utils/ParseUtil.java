/*
 * Converts between Map objects and base64 Java serialization, and turns emoji source text into
 * mapped text through a lookup table. b64ToMap applies MAP_FILTER so only the listed classes are
 * read back, and mapTob64 is its inverse. translate splits each input line into base characters
 * with their combining marks via emojiStringToList, then replaces each unit from the table.
 */
package com.calrirex.utils;

import com.calrirex.beans.Map;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringEscapeUtils;

public class ParseUtil {
    /**
     * Only Map and the listed collection, number and string classes may be deserialized; "!*"
     * rejects all others. Arrays$ArrayList is listed because moves holds Arrays.asList pairs.
     * Map$Entry and Object are listed because HashMap and ArrayList check their inner arrays
     * (Map$Entry[] and Object[]) against the filter, and an array is matched by its element type.
     */
    private static final ObjectInputFilter MAP_FILTER = ObjectInputFilter.Config.createFilter(
            Map.class.getName() + ";java.util.ArrayList;java.util.HashMap;java.util.Arrays$ArrayList;"
                    + "java.util.Map$Entry;java.lang.Object;"
                    + "java.lang.Integer;java.lang.Number;java.lang.String;!*");

    /**
     * The filter has to be set before readObject, since ObjectInputStream refuses a filter once
     * reading has begun. Invalid base64 throws IllegalArgumentException from the decoder, and a
     * top-level object that is not a Map fails the cast with ClassCastException.
     */
    public static Map b64ToMap(String map64) throws IOException, ClassNotFoundException {
        byte[] decoded = Base64.getDecoder().decode(map64);
        ByteArrayInputStream in = new ByteArrayInputStream(decoded);
        ObjectInputStream is = new ObjectInputStream(in);
        is.setObjectInputFilter(MAP_FILTER);
        return (Map) is.readObject();
    }

    /**
     * Writes the whole object, currentNode, visited and moves included; Map.initialize resets
     * those after decoding.
     */
    public static String mapTob64(Map map) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(map);
        out.flush();
        return Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    /**
     * Each match is one non-mark code point followed by every mark after it, taken possessively,
     * so a base with combining marks or variation selectors stays one unit. Example: "ab" gives
     * [a, b], while e followed by a combining acute gives one element.
     */
    public static List<String> emojiStringToList(final String s) {
        return Pattern.compile("\\P{M}\\p{M}*+").matcher(s).results()
                .map(MatchResult::group)
                .collect(Collectors.toList());
    }

    /**
     * Example: with {A: x, B: y}, the line "A B" becomes "x y" plus a newline; every line, the
     * last included, ends with a newline. An unknown unit other than space or tab closes the
     * reader and throws. A missing file is printed and the text gathered so far, empty here, is
     * returned.
     */
    public static String translate(String path, HashMap<String, String> emojiMap) throws Exception {
        StringBuilder translated = new StringBuilder();
        try {
            File input = new File(path);
            Scanner myReader = new Scanner(input, StandardCharsets.UTF_8);

            while (myReader.hasNextLine()) {
                String data = myReader.nextLine();
                List<String> list = emojiStringToList(data);

                for (String emoji: list) {
                    if (emojiMap.get(emoji) != null)
                        translated.append(emojiMap.get(emoji));
                    else if (emoji.equals(" ") || emoji.equals("\n") || emoji.equals("\t"))
                        translated.append(emoji);
                    else {
                        myReader.close();
                        throw new Exception("Only some emojis, spaces, tabs and new lines accepted");
                    }
                }

                translated.append("\n");

            }
            myReader.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) { throw new RuntimeException(e); }

        return translated.toString();
    }

    public static String parseJson(String json) {
        // Strips one leading and one trailing double quote, then undoes Java-style escapes; a
        // quoted a\nb becomes a, a newline and b.
        return StringEscapeUtils.unescapeJava(json.replaceAll("^\"|\"$", ""));
    }
}
