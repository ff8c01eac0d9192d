/*
 * Converts a map posted as JSON into the base64 form that the other endpoints accept. Gson binds
 * the body to a Map object, mapTob64 encodes it, and the result is returned under a data key.
 */
package com.calrirex.api;

import com.google.gson.Gson;
import com.calrirex.beans.Map;
import com.calrirex.utils.ParseUtil;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;

/**
 * Endpoint to serialize a Map
 */

@Path("/serialize")
public class Serialize {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String mustBePost() {
        return  "{\"error\": \"Request must be post\"}";
    }

    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes(MediaType.APPLICATION_JSON)
    public String serialize(String data) {

        Gson gson = new Gson();

        // Here the empty check runs on the raw body, before parseJson.
        if(data == null || data.equals(""))
            return  "{\"error\": \"Need map\"}";

        data = ParseUtil.parseJson(data);

        Map map = gson.fromJson(data, Map.class);

        String encoded = null;

        try {
            encoded = ParseUtil.mapTob64(map);
        } catch (IOException e) {
            return "{\"error\": \"Could not serialize your object\"}";
        }

        return "{\"data\": \"" + encoded + "\"}";
    }

}
