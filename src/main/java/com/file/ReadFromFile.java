package com.file;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ReadFromFile {

    /**
     * The whole file as a ByteBuffer (position 0, limit and capacity its length); a file that
     * cannot be read gives an empty buffer, never null.
     */
    public static ByteBuffer readFileByBytes(String fileName) {
        try {
            return ByteBuffer.wrap(Files.readAllBytes(Paths.get(fileName)));
        } catch (IOException | RuntimeException e) {
            return ByteBuffer.allocate(0);
        }
    }
}
