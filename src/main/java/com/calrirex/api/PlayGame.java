/*
 * Runs a player's base64-encoded program against a map in a separate interpreter process and
 * returns that process's result. The request either names a stored map or supplies a signed,
 * serialized variant of one, which takes over the stored map's prize. The program bytes and the
 * serialized map are written under one freshly generated file name in the emoji directory. The
 * interpreter jar is then launched on that name under a timeout, and its result is read back. Most
 * error exits delete the files for that name before returning.
 */
package com.calrirex.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrirex.database.MapDAO;
import com.calrirex.utils.Constants;
import com.calrirex.utils.CryptoUtils;
import com.calrirex.utils.GenerateUtil;
import com.calrirex.utils.IOUtil;
import com.calrirex.utils.ParseUtil;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Map;

/**
 * Endpoint of the RESTFul Application to play game.
 */

@Path("/play-game")
public class PlayGame {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String mustBePost() {
        return "{\"error\": \"Request must be post\"}";
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String play(
            String data
    ) {
        Gson gson = new Gson();

        // The null and empty check below tests the value returned by parseJson, not the raw body.
        data = ParseUtil.parseJson(data);

        MapDAO db = new MapDAO();

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        try {
            // The directory must exist before a file name is generated in it and before the input
            // files are written there.
            Files.createDirectories(Paths.get(Constants.EMOJI_DIR));
        } catch (IOException e) {
            return "{\"error\": \"Something went terribly wrong\"}";
        }

        // The name is chosen before the input is validated. Each later error path that cleans up
        // passes this name to deleteTmpFiles.
        String fileName = GenerateUtil.generateFileName(Constants.EMOJI_DIR);

        if (data == null || data.equals("")) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"Need data\"}";
        }

        // Gson reads the body as a flat object of string fields, and mapName and code are
        // required.
        Map<String, String> parsed = gson.fromJson(data, type);

        if (!parsed.containsKey("mapName") || !parsed.containsKey("code")) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"Malformed data\"}";
        }

        com.calrirex.beans.Map map = null;

        // With a variant, the map comes from the client's serialized data instead of the store.
        // The variant is decoded only after verify accepts it.
        if(parsed.containsKey("variant")){
            if(!parsed.containsKey("signature")) {
                IOUtil.deleteTmpFiles(fileName);
                return "{\"error\": \"Missing signature\"}";
            }

            try {
                String sig = parsed.get("signature");
                String name = parsed.get("mapName");

                // verify receives the variant's base64 text, the signature and the map name.
                if (! CryptoUtils.verify(parsed.get("variant"), sig, name))
                    return "{\"error\": \"Invalid signature\"}";

                map = ParseUtil.b64ToMap(parsed.get("variant"));

                // the variant keeps the original map's prize
                com.calrirex.beans.Map original = com.calrirex.beans.Map.initialize(name);
                map.setPrize(original.getPrize());
                // The copied prize is already set when initializeMap receives the map.
                map = com.calrirex.beans.Map.initializeMap(map);

            } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
                return "{\"error\": \"Broken map\"}";
            }

        } else
            map = com.calrirex.beans.Map.initialize(parsed.get("mapName"));

        // Both branches meet here, so a null from initialize or initializeMap is reported as an
        // unknown name.
        if (map == null) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"Couldn't find map with specified name\"}";
        }

        byte[] decoded;
        try {
            // The program arrives as standard base64 and is decoded to raw bytes before it is
            // written to disk.
            decoded = Base64.getDecoder().decode(parsed.get("code"));
        } catch (IllegalArgumentException e) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"Code must be base64\"}";
        }
        StringBuilder res = new StringBuilder(IOUtil.writeEmoji(decoded, fileName));

        // writeEmoji returns the literal Ok on success. Any other string is taken as its error
        // message and returned verbatim inside the error object.
        if (!res.toString().equals("Ok")) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"" + res + "\"}";
        }

        // The builder is emptied so it can later hold the interpreter's result.
        res.setLength(0);
        String mapString;
        try {
            mapString = ParseUtil.mapTob64(map);
        } catch (IOException e) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"Couldn't parse the map. Maybe it's corrupted\"}";
        }
        // The interpreter is launched with only fileName, and the map text is written under that
        // same name.
        if (!IOUtil.writeMap(fileName, mapString).equals("Ok")) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"An error has occurred Write\"}";
        }

        try {
            // The timeout command bounds the interpreter's run to Constants.TIMEOUT.
            Process proc = new ProcessBuilder("timeout", Constants.TIMEOUT, "java", "-jar", Constants.INTERPRETER_PATH, fileName).start();
            // Returns once the interpreter has ended.
            proc.getErrorStream().readAllBytes();
        } catch (IOException e) {
            IOUtil.deleteTmpFiles(fileName);
            return "{\"error\": \"Couldn't run the interpreter\"}";
        }

        // Whatever readResult returns for this name becomes the response as-is, and the temporary
        // files are removed before returning it.
        res.append(IOUtil.readResult(fileName));
        IOUtil.deleteTmpFiles(fileName);
        return res.toString();
    }
}
