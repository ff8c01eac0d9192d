/*
 * Reads and inserts stored maps, each keyed by a name and holding base64 data, a public key and a
 * signature. Every method opens its own connection through BaseDAO, runs one parameterised
 * statement and closes the connection in finally. Exceptions are printed and turned into null, an
 * empty or partial list, or an error message, rather than thrown.
 */
package com.calrirex.database;

import java.sql.ResultSet;
import java.util.ArrayList;

public class MapDAO extends BaseDAO {

    private static final String _SELECT_ALL_NAMES = "SELECT Name FROM Map;";
    private static final String _SELECT_MAP_NAME = "SELECT Data FROM Map WHERE Name = ?;";
    private static final String _SELECT_PUBKEY = "SELECT Pubkey FROM Map WHERE Name = ?;";
    private static final String _SELECT_SIGNATURE = "SELECT Signature FROM Map WHERE Name = ?;";

    private static final String _INSERT_MAP = "INSERT INTO Map (Name, Data, Pubkey, Signature) VALUES (?, ?, ?, ?);";

    /**
     * Returns an empty list when the table is empty or the query fails before any row is read.
     */
    public ArrayList<String> getNames() {

        ArrayList<String> names = new ArrayList<String>();

        try {
            openDb();

            ResultSet resultSet = executeSelectQuery(_SELECT_ALL_NAMES);
            while (resultSet.next())
                names.add(resultSet.getString("Name"));

            resultSet.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeDb();
        }
        return names;
    }

    /**
     * Returns the Data column of the first matching row, or null both when no row matches and when
     * the query fails.
     */
    public String getMapFromName(String name) {
        String b64 = null;
        try {
            openDb();

            Object[] params = { name };

            ResultSet resultSet = (ResultSet) executeQuery(_SELECT_MAP_NAME, params);
            if (resultSet.next())
                b64 = resultSet.getString("Data");

            resultSet.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeDb();
        }
        return b64;
    }


    /**
     * Returns a status message instead of throwing: success, duplicate name or failure.
     */
    public String addMap(String name, String b64, String key, String signature) {
        String result = null;
        try {
            // The existence check must run before openDb, because getMapFromName opens and closes
            // its own connection, and BaseDAO.openDb throws while a connection is already open.
            if (this.getMapFromName(name) == null) {
                // Removes line feeds and the PEM header and footer, leaving only the base64 key
                // body; three lines of header, body and footer become just the body.
                key = key.replaceAll("\\n", "").replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "");
                this.openDb();
                Object[] params = { name, b64, key, signature };

                // The update count returned by executeQuery is ignored.
                this.executeQuery(_INSERT_MAP, params);
                result = "All done";
            } else
                result = "A map with the specified name already exist";

        } catch(Exception exc) {
            exc.printStackTrace();
            result = "An error occurred while trying to insert the map";
        } finally {
            this.closeDb();
        }
        return result;
    }

    /**
     * Like getMapFromName: the first matching row's value, or null when there is no row or the
     * query fails.
     */
    public String getPubkey(String name) {
        String pubkey = null;

        try {
            openDb();

            Object[] params = { name };

            ResultSet resultSet = (ResultSet) executeQuery(_SELECT_PUBKEY, params);
            if (resultSet.next())
                pubkey = resultSet.getString("Pubkey");

            resultSet.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeDb();
        }
        return pubkey;
    }

    /**
     * Same pattern as getPubkey, reading the Signature column.
     */
    public String getSignature(String name) {
        String sig = null;

        try {
            openDb();

            Object[] params = { name };

            ResultSet resultSet = (ResultSet) executeQuery(_SELECT_SIGNATURE, params);
            if (resultSet.next())
                sig = resultSet.getString("Signature");

            resultSet.close();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            closeDb();
        }
        return sig;
    }
}
