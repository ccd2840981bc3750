/*
 * Packs a string into lz-string's UTF-16 text and unpacks it again. compress builds a dictionary
 * of phrases already seen and writes each phrase as a code whose bit width grows with the
 * dictionary. decompress rebuilds the same dictionary from the codes, so both sides must widen at
 * the same steps. Local Writer and Reader classes keep the bit cursor between calls.
 */
package com.beltalin.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The lz-string format, UTF-16 variant: 15 bits to a char, each char offset by 32, and a trailing
 * space.
 */
public class LZString {

    private interface IntOperator {
        int apply(int i);
    }

    public static String compressToUTF16(String input) {
        if (input == null)
            return "";
        // Each output char holds 15 bits plus 32, so every char lies from 32 to 32799.
        return compress(input, 15, i -> i + 32) + " ";
    }

    /**
     * An empty input gives null, as the format defines.
     */
    public static String decompressFromUTF16(final String compressed) {
        if (compressed == null)
            return "";
        if (compressed.isEmpty())
            return null;
        // 16384 is bit 14, the top of the 15 data bits in a char.
        return decompress(compressed.length(), 16384, i -> compressed.charAt(i) - 32);
    }

    private static String compress(String uncompressed, final int bitsPerChar, final IntOperator charFunction) {
        final StringBuilder data = new StringBuilder();
        // Values are written least significant bit first, bitsPerChar bits to an output char.
        class Writer {
            int val, position;

            void write(int value, int numBits) {
                for (int i = 0; i < numBits; i++) {
                    // Each bit goes in at the bottom, so the first bit written ends as the char's
                    // top bit, which is where the Reader starts.
                    val = (val << 1) | (value & 1);
                    value >>= 1;
                    if (position == bitsPerChar - 1) {
                        position = 0;
                        data.append((char) charFunction.apply(val));
                        val = 0;
                    } else {
                        position++;
                    }
                }
            }
        }
        Writer out = new Writer();
        HashMap<String, Integer> dictionary = new HashMap<>();
        HashSet<String> toCreate = new HashSet<>();
        String w = "";
        // dictSize starts at 3 because codes 0, 1 and 2 are the markers. numBits grows by one each
        // time enlargeIn runs out, which doubles the room for codes.
        int enlargeIn = 2, dictSize = 3, numBits = 2;
        // The pass after the last char only writes out the pending w.
        for (int ii = 0; ii <= uncompressed.length(); ii++) {
            String c = ii < uncompressed.length() ? String.valueOf(uncompressed.charAt(ii)) : null;
            if (c != null && !dictionary.containsKey(c)) {
                dictionary.put(c, dictSize++);
                toCreate.add(c);
            }
            if (c != null && dictionary.containsKey(w + c)) {
                w += c;
                continue;
            }
            // Only an empty input gets here, and it then yields just the end marker.
            if (w.isEmpty())
                break;
            // For "a", the first pass adds a as code 3 and keeps w = "a". The final pass writes 0
            // in 2 bits and 97 in 8 bits, enlargeIn drops from 2 to 0 and numBits becomes 3. Then
            // 2 goes out in 3 bits and 2 zero bits fill the 15.
            if (toCreate.remove(w)) {
                // A new char: code 0 and 8 bits, or code 1 and 16 bits.
                int code = w.charAt(0);
                out.write(code < 256 ? 0 : 1, numBits);
                out.write(code, code < 256 ? 8 : 16);
                if (--enlargeIn == 0)
                    enlargeIn = 1 << numBits++;
            } else {
                out.write(dictionary.get(w), numBits);
            }
            if (--enlargeIn == 0)
                enlargeIn = 1 << numBits++;
            if (c == null)
                break;
            dictionary.put(w + c, dictSize++);
            w = c;
        }
        // Code 2 ends the stream; zeros fill the last char.
        out.write(2, numBits);
        // position counts the bits already in the open char, so this fills it to bitsPerChar and
        // flushes it.
        out.write(0, bitsPerChar - out.position);
        return data.toString();
    }

    private static String decompress(final int length, final int resetValue, final IntOperator nextValue) {
        // Bits are read least significant first; resetValue is the top bit of an input char.
        class Reader {
            int val = nextValue.apply(0), position = resetValue, index = 1;

            int read(int numBits) {
                int bits = 0;
                for (int power = 1; power != 1 << numBits; power <<= 1) {
                    if ((val & position) > 0)
                        bits |= power;
                    position >>= 1;
                    if (position == 0) {
                        position = resetValue;
                        // Past the end the reader feeds zero bits, and index keeps counting so the
                        // main loop can see the overrun.
                        val = index < length ? nextValue.apply(index) : 0;
                        index++;
                    }
                }
                return bits;
            }
        }
        Reader in = new Reader();
        // Codes 0, 1 and 2 are taken by the markers.
        ArrayList<String> dictionary = new ArrayList<>(Arrays.asList("", "", ""));
        StringBuilder result = new StringBuilder();
        String w = null;
        // Starts where the compressor stands after its first literal: width 3 with 4 codes to go.
        int enlargeIn = 4, numBits = 3;
        while (true) {
            if (w != null && in.index > length)
                return "";
            // The first code is always a literal marker, read in 2 bits to match the compressor's
            // first write.
            int c = in.read(w == null ? 2 : numBits);
            if (c == 2)
                return result.toString();
            if (c < 2) {
                dictionary.add(String.valueOf((char) in.read(c == 0 ? 8 : 16)));
                c = dictionary.size() - 1;
                if (w == null) {
                    w = dictionary.get(c);
                    result.append(w);
                    continue;
                }
                if (--enlargeIn == 0)
                    enlargeIn = 1 << numBits++;
            }
            // A code exactly one past the end is the phrase the compressor built from w and the
            // entry now being read, so it must be w plus w's first char. Any larger code means the
            // input is corrupt.
            String entry = c < dictionary.size() ? dictionary.get(c) : c == dictionary.size() ? w + w.charAt(0) : null;
            if (entry == null)
                return null;
            result.append(entry);
            dictionary.add(w + entry.charAt(0));
            w = entry;
            if (--enlargeIn == 0)
                enlargeIn = 1 << numBits++;
        }
    }
}
