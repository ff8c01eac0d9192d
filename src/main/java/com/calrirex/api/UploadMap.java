/*
 * Stores a client-supplied map under a freshly generated name. The body must hold the base64 map
 * data along with a public key and a signature. These three strings go to addMap unchanged,
 * alongside the generated name. The name is sent back only when the store answers with its success
 * string.
 */
package com.calrirex.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calrirex.database.MapDAO;
import com.calrirex.utils.GenerateUtil;
import com.calrirex.utils.ParseUtil;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.lang.reflect.Type;
import java.util.Map;

@Path("/upload-map")
public class UploadMap {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String mustBePost(){
        return "{\"error\": \"Request must be post\"}";
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String upload(
        String data
    ){
        MapDAO db = new MapDAO();

        Gson gson = new Gson();

        data = ParseUtil.parseJson(data);

        Type type = new TypeToken<Map<String, String>>() {}.getType();

        if(data == null || data.equals(""))
            return "{\"error\": \"Need data\"}";

        Map<String, String> parsed = gson.fromJson(data, type);

        if(!parsed.containsKey("data") || !parsed.containsKey("pubkey") || !parsed.containsKey("signature"))
            return "{\"error\": \"Malformed data\"}";

        // The client cannot choose the name, so this response is the only place the caller learns
        // it.
        String name = GenerateUtil.generateMapName();

        String result = db.addMap(
                name,
                parsed.get("data"),
                parsed.get("pubkey"),
                parsed.get("signature")
        );

        // Any other text from addMap is passed back as the result, so the caller sees the store's
        // own message.
        if(result.equals("All done"))
            return "{\"result\": \"" + result + "\", \"name\": \"" + name + "\"}";
        else
            return "{\"result\": \"" + result + "\"}";
    }

}
