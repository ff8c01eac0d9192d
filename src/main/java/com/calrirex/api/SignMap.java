/*
 * Signs a base64-serialized map with a key supplied by the caller. The body must carry data and
 * key fields. The data is first decoded into a Map object, which checks only that it deserializes.
 * The original base64 text, not a re-encoding of it, is what gets signed.
 */
package com.calrirex.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrirex.utils.CryptoUtils;
import com.calrirex.utils.ParseUtil;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

@Path("/sign-map")
public class SignMap {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String mustBePost() {
        return "{\"error\": \"Request must be post\"}";
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String signMap(
            String data
    ){
        Gson gson = new Gson();

        data = ParseUtil.parseJson(data);

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();

        if(data == null || data.equals(""))
            return "{\"error\": \"Need data\"}";

        Map<String, String> parsed = gson.fromJson(data, type);

        if(!parsed.containsKey("data") || !parsed.containsKey("key"))
            return "{\"error\": \"Malformed data\"}";

        com.calrirex.beans.Map map = null;

        try {
            // The decoded map is not used afterwards. This step only rejects data that fails to
            // decode.
            map = ParseUtil.b64ToMap(parsed.get("data"));
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return "{\"error\": \"Malformed map\"}";
        }

        // Whatever sign returns becomes the whole response body, with no JSON wrapper added here.
        return CryptoUtils.sign(parsed.get("key"), parsed.get("data"));
    }
}
