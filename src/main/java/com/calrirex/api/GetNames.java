/*
 * Returns the list of names reported by the map store, passed straight to Gson and rendered as
 * JSON.
 */
package com.calrirex.api;

import com.google.gson.Gson;
import com.calrirex.database.MapDAO;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

@Path("/get-names")
public class GetNames {


    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String names() {

        Gson gson = new Gson();

        MapDAO db = new MapDAO();

        return gson.toJson(db.getNames());
    }
}
