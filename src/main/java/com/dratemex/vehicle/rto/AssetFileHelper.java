/*
 * Reads a file from the app's assets into memory, undoes a byte scrambling step, and decompresses
 * the result as gzip. decodeAssetFile chains three steps. First, byteArrayFromFileName loads the
 * raw bytes. Next, unscrambleBytes pulls eight key bytes out of fixed positions and XORs the
 * remaining bytes with them. Finally, gunzip inflates what is left. A failure at any step yields
 * null rather than an exception.
 */
package com.dratemex.vehicle.rto;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AssetFileHelper {
    /**
     * Copies the input stream into outputStream in 4096-byte chunks until read returns -1, then
     * closes both streams and returns the same buffer it was given. If read throws, neither stream
     * is closed here.
     */
    private static ByteArrayOutputStream getByteArrayOutputStream(ByteArrayOutputStream outputStream, InputStream inputStream) throws IOException {
        byte[] buffer = new byte[4096];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        outputStream.close();
        inputStream.close();

        return outputStream;
    }

    /**
     * Returns null when the asset cannot be opened or read, because the exception is swallowed and
     * bytes keeps its initial value.
     */
    public static byte[] byteArrayFromFileName(String fileName, Context ctx) {
        byte[] bytes = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            bytes = getByteArrayOutputStream(outputStream, ctx.getAssets().open(fileName)).toByteArray();
        } catch (Exception e) {
        }
        return bytes;
    }

    public static byte[] decodeAssetFile(String fileName, Context ctx) {
        try {
            // A null from byteArrayFromFileName makes unscrambleBytes throw on input.length, and
            // gunzip wraps its failures in a RuntimeException. Both are caught below, so the
            // caller sees null either way.
            return gunzip(unscrambleBytes(byteArrayFromFileName(fileName, ctx)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Input must be at least 80 bytes, or reading input[79] throws, and output is 8 bytes shorter
     * than input. Example: input bytes 0 to 8 become output 0 to 8, XORed with key[0..7] and then
     * key[0] again. Input 9 is dropped. Input 10 becomes output 9, XORed with key[1], because the
     * key index follows outputIndex % 8, not the input position.
     */
    private static byte[] unscrambleBytes(byte[] input) {
        // The 8 key bytes are embedded at every tenth position (9, 19, ..., 79);
        // they are dropped and the remaining bytes are XORed with the key.

        byte[] password = new byte[8]; // 8 bytes: password
        byte[] output = new byte[input.length - 8]; // skip past the
        // password
        password[0] = input[9];
        password[1] = input[19];
        password[2] = input[29];
        password[3] = input[39];
        password[4] = input[49];
        password[5] = input[59];
        password[6] = input[69];
        password[7] = input[79];
        int outputIndex = 0;
        int skipped = 0;
        for (int i = 0; i < input.length; i++) {
            // Only the first eight positions where i % 10 == 9 (9 through 79) are treated as key
            // bytes. Later such positions, like 89, are decoded the same as any other byte.
            if ((i > 0) && ((i % 10) == 9) && (skipped < 8)) {
                // skip past the embedded password byte
                skipped++;
            } else {
                output[outputIndex] = (byte) (input[i] ^ password[outputIndex % 8]);
                outputIndex++;
            }
        }

        return output;
    }

    /**
     * Inflates a whole gzip byte array into memory, using the 1024-byte buffer size both for the
     * gzip stream and for each read. Any error, such as a malformed header, is rethrown wrapped in
     * a RuntimeException. The streams are closed only on success.
     */
    private static byte[] gunzip(byte[] input) {
        byte[] output = null;
        byte[] buffer = new byte[1024];
        int bytesRead;
        try {
            ByteArrayInputStream byteInput = new ByteArrayInputStream(input);
            ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
            GZIPInputStream gzipInput = new GZIPInputStream(byteInput, buffer.length);
            while ((bytesRead = gzipInput.read(buffer)) != -1) {
                byteOutput.write(buffer, 0, bytesRead);
            }
            output = byteOutput.toByteArray();
            gzipInput.close();
            byteInput.close();
            byteOutput.close();
        } catch (Throwable p) {
            throw new RuntimeException(p);
        }
        return output;
    }
}
