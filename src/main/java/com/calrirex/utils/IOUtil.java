/*
 * Reads and writes per-request temporary files under the Constants directories, loads the emoji
 * lookup table and removes the files afterwards. All files for one request share one generated
 * name: emoji and parsed files get .txt, the asm file gets .asm, and map and result files get no
 * extension, the same scheme deleteTmpFiles uses to find them. Write methods return "Ok" or a
 * failure message, so callers test the returned string.
 */
package com.calrirex.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Scanner;

import org.apache.commons.io.FileUtils;

public class IOUtil {

    /**
     * FileUtils.writeByteArrayToFile creates missing parent directories, so EMOJI_DIR need not
     * exist beforehand.
     */
    public static String writeEmoji(byte[] toWrite, String fileName) {
        File file = new File(Constants.EMOJI_DIR+"/" + fileName + ".txt");
        try {
            FileUtils.writeByteArrayToFile(file , toWrite);
        } catch (IOException e) {
            return "Couldn't write data to file";
        }
        return "Ok";
    }

    /**
     * FileWriter does not create PARSED_DIR; if it is missing, the write fails and the message
     * below is returned.
     */
    public static String writeParsed(String fileName, String toWrite) {
        File file = new File(Constants.PARSED_DIR+"/" + fileName + ".txt");
        try (FileWriter myWriter = new FileWriter(file)) {
            myWriter.write(toWrite);
        } catch (IOException e) {
            return "Couldn't write parsed file";
        }
        return "Ok";
    }

    public static String writeMap(String fileName, String toWrite) {

        try {
            // createDirectories also succeeds when the directory already exists, so it is safe to
            // run on every call.
            Files.createDirectories(Paths.get(Constants.MAP_DIR));
        } catch (IOException e) {
            return "Something went wrong";
        }

        File file = new File(Constants.MAP_DIR+"/"+fileName);

        try (FileWriter myWriter = new FileWriter(file)) {
            myWriter.write(toWrite);
        } catch (IOException e) {
            e.printStackTrace();
            return "Something went wrong";

        }
        return "Ok";
    }

    public static String writeResult(String fileName, String toWrite) {

        try {
            Files.createDirectories(Paths.get(Constants.RESULT_DIR));
        } catch (IOException e) {
            return "Something went wrong";
        }

        File file = new File(Constants.RESULT_DIR+"/"+fileName);

        try (FileWriter myWriter = new FileWriter(file)) {
            myWriter.write(toWrite);
        } catch (IOException e) {
            e.printStackTrace();
            return "Something went wrong";

        }
        return "Ok";
    }

    /**
     * A file that is absent or cannot be deleted is only logged, so later files are still tried
     * and nothing is thrown.
     */
    public static void deleteTmpFiles(String fileName) {
        File toDelete = new File(Constants.EMOJI_DIR+"/" + fileName + ".txt");
        if (toDelete.exists() && toDelete.delete()){
            System.out.println(toDelete.getPath() + " deleted");
        } else {
            System.out.println("Couldn't delete or didnt exist "+toDelete.getPath());
        }

        toDelete = new File(Constants.PARSED_DIR+"/" + fileName + ".txt");
        if (toDelete.exists() && toDelete.delete()){
            System.out.println(toDelete.getPath() + " deleted");
        } else {
            System.out.println("Couldn't delete or didnt exist "+toDelete.getPath());
        }

        toDelete = new File(Constants.ASM_DIR+"/" + fileName + ".asm");
        if (toDelete.exists() && toDelete.delete()){
            System.out.println(toDelete.getPath() + " deleted");
        } else {
            System.out.println("Couldn't delete or didnt exist "+toDelete.getPath());
        }

        toDelete = new File(Constants.MAP_DIR+"/" + fileName);
        if (toDelete.exists() && toDelete.delete()){
            System.out.println(toDelete.getPath() + " deleted");
        } else {
            System.out.println("Couldn't delete or didnt exist "+toDelete.getPath());
        }

        toDelete = new File(Constants.RESULT_DIR+"/" + fileName);
        if (toDelete.exists() && toDelete.delete()){
            System.out.println(toDelete.getPath() + " deleted");
        } else {
            System.out.println("Couldn't delete or didnt exist "+toDelete.getPath());
        }
    }

    /**
     * Scanner.next splits on whitespace, so each token must be one key,value entry without spaces.
     * A double quote in the value becomes a comma, which lets values hold commas the separator
     * would otherwise split. Example: token K,a"b maps K to a,b; token K,a,b keeps only a; a token
     * without a comma throws ArrayIndexOutOfBoundsException. A later duplicate key overwrites the
     * earlier one.
     */
    public static HashMap<String, String> getEmojiMap(String path){
        HashMap<String, String> map = new HashMap<>();
        Scanner sc;

        try {
            sc = new Scanner(new File(path), StandardCharsets.UTF_8);
            while(sc.hasNext()) {
                String[] data = sc.next().split(",");
                map.put(data[0], data[1].replace("\"", ","));
            }

            sc.close();
        } catch (IOException e) { throw new RuntimeException(e); }

        return map;
    }

    /**
     * Lines are joined with no separator, so base64 wrapped over several lines is rejoined; a
     * missing file raises RuntimeException.
     */
    public static String readMap(String fileName) {
        StringBuilder b64 = new StringBuilder();
        File input = new File( Constants.MAP_DIR + "/" + fileName);

        try {
            Scanner myReader = new Scanner(input, StandardCharsets.UTF_8);
            while (myReader.hasNextLine())
                b64.append(myReader.nextLine());
            myReader.close();

        } catch (IOException e) { throw new RuntimeException(e); }

        return b64.toString();
    }

    /**
     * Unlike readMap, each line keeps a trailing newline. Any IOException, a missing result file
     * included, yields the fixed JSON error text instead of an exception.
     */
    public static String readResult(String fileName) {
        StringBuilder result = new StringBuilder();
        File input = new File(Constants.RESULT_DIR + "/" + fileName);

        try {
            Scanner myReader = new Scanner(input, StandardCharsets.UTF_8);
            while (myReader.hasNextLine()){
                result.append(myReader.nextLine());
                result.append("\n");
            }
            myReader.close();

        } catch (IOException e) {
            return "{\"error\": \"Code (probably) hit execution time limit (10 secs)\"}";
        }
        return result.toString();
    }
}
