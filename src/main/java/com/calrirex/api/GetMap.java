/*
 * Serves a stored map as JSON by name. The base64 text stored for that name is decoded into a Map
 * object, its prize field is overwritten, and Gson renders the result. A request with no name gets
 * a fixed error.
 */
package com.calrirex.api;

import com.google.gson.Gson;
import com.calrirex.beans.Map;
import com.calrirex.database.MapDAO;
import com.calrirex.utils.ParseUtil;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;

@Path("/get-map")
public class GetMap {
    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String mustGiveName() {
        return "{\"error\": \"You must specify a name map\"}";
    }

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    public String getMap(@PathParam("name") String name) {
        Gson gson = new Gson();

        MapDAO db = new MapDAO();

        String b64 = db.getMapFromName(name);
        // A null from the lookup means nothing is stored under that name. Any other value is
        // treated as base64 and decoded below.
        if (b64 == null) return "{\"error\": \"Couldn't find map with specified name\"}";

        try {
            Map map = ParseUtil.b64ToMap(b64);
            map.setPrize("redacted");
            return gson.toJson(map);
        } catch (IOException | ClassNotFoundException e) {
            return "{\"error\": \"Couldn't decode the asked map\"}";
        }
    }
}
