// Stand-in for Brigadier's StringReader, not the real library: a cursor over a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public void expect(char c) throws CommandSyntaxException {
        if (!canRead() || string.charAt(cursor) != c) {
            throw new CommandSyntaxException("Expected '" + c + "' at position " + cursor);
        }
        cursor++;
    }

    /** Up to the next space. */
    public String readUnquotedString() {
        int start = cursor;
        // Any non-space character is read here; Brigadier stops at characters other than letters,
        // digits and _ - . +
        while (canRead() && string.charAt(cursor) != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** A "quoted string", with \ escaping the next character, or one word. */
    public String readString() throws CommandSyntaxException {
        // Brigadier also accepts single quotes and rejects other escapes.
        if (!canRead() || string.charAt(cursor) != '"') {
            return readUnquotedString();
        }
        StringBuilder out = new StringBuilder();
        for (cursor++; canRead(); ) {
            char c = string.charAt(cursor++);
            if (c == '"') {
                return out.toString();
            }
            out.append(c == '\\' && canRead() ? string.charAt(cursor++) : c);
        }
        throw new CommandSyntaxException("Unclosed quoted string");
    }

    public String readRemaining() {
        String rest = string.substring(cursor);
        cursor = string.length();
        return rest;
    }
}
