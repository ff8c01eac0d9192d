/*
 * Fixed locations of the temporary working directories and bundled resources, plus a timeout
 * value.
 */
package com.calrirex.utils;

public class Constants {
    public static final String EMOJI_DIR = "/tmp/emoji";
    public static final String PARSED_DIR = "/tmp/parsed";
    public static final String ASM_DIR = "/tmp/asm";
    public static final String MAP_DIR = "/tmp/map";
    public static final String RESULT_DIR = "/tmp/result";
    public static final String EMOJI_MAP_PATH = "/resources/emoji.csv";
    public static final String INTERPRETER_PATH = "/resources/interpreter.jar";

    /**
     * Kept as a string; the error text in IOUtil.readResult cites a 10 second limit.
     */
    public static final String TIMEOUT = "10";
}
