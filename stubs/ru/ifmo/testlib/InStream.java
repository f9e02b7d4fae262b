// Stand-in for the testlib checker library (ru.ifmo.testlib), which no package registry serves:
// only what this project's checker and the runner use.
package ru.ifmo.testlib;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.NoSuchElementException;

/**
 * A whole file read as UTF-8 text, consumed from the front.
 */
public class InStream {
    private final String text;
    private int pos = 0;

    public InStream(File file) throws IOException {
        text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
    }

    /**
     * Returns the rest of the current line without its line end ("\n" or "\r\n") and moves past it.
     */
    public String nextLine() {
        if (pos >= text.length())
            throw new NoSuchElementException("end of file");
        int end = text.indexOf('\n', pos);
        if (end < 0)
            end = text.length();
        String line = text.substring(pos, end);
        pos = Math.min(end + 1, text.length());
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    /**
     * Skips white space, line ends included, and tells whether the file has ended.
     */
    public boolean seekEoF() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
            pos++;
        return pos >= text.length();
    }
}
