/*
 * Looks up the public key stored with a named map and returns it inside a JSON object. A request
 * with no name, or a name for which the store returns null, gets an error object instead.
 */
package com.calrirex.api;

import com.calrirex.database.MapDAO;

import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

@Path("/get-pubkey")
public class GetPubkey {

    @GET
    @Produces(MediaType.APPLICATION_JSON)
    public String mustGiveName() {
        return "{\"error\": \"You must specify a name map\"}";
    }


    @GET
    @Produces(MediaType.APPLICATION_JSON)
    @Path("/{name}")
    public String getPubkey(@PathParam("name") String name) {

        MapDAO db = new MapDAO();

        String pk = db.getPubkey(name);
        if (pk == null) return "{\"error\": \"Couldn't find map with specified name\"}";

        return "{\"pubkey\": \"" + pk + "\"}";
    }
}
