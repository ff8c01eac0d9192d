/*
 * Produces random alphanumeric names that do not clash with existing temp files or stored map
 * names.
 */
package com.calrirex.utils;

import com.calrirex.database.MapDAO;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.RandomStringUtils;

public class GenerateUtil {

    public static String generateRandomString(int len) {
        return RandomStringUtils.random(len, true, true);
    }
    /**
     * Only the .txt file in path is checked; the loop retries 10-character names until none
     * exists.
     */
    public static String generateFileName(String path) {
        String fileName;
        File file;
        do {
            fileName = GenerateUtil.generateRandomString(10);
            file = new File(path+"/"+fileName+".txt");
        } while (file.exists());
        return fileName;
    }

    public static String generateMapName() {
        MapDAO db = new MapDAO();
        // Names are fetched once; if getNames fails it returns an empty or partial list, so fewer
        // names are excluded.
        ArrayList<String> existingNames = db.getNames();
        String name;
        do {
            name = GenerateUtil.generateRandomString(50);
        } while (existingNames.contains(name));
        return name;
    }
}
