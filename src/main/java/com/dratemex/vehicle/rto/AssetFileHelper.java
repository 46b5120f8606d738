package com.dratemex.vehicle.rto;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class AssetFileHelper {
    private static ByteArrayOutputStream getByteArrayOutPutStream(ByteArrayOutputStream a_baostream, InputStream a_istream) throws IOException {
        byte[] _a_byebuffer = new byte[4096];
        int _a_iNo = 0;
        while ((_a_iNo = a_istream.read(_a_byebuffer)) != -1) {
            a_baostream.write(_a_byebuffer, 0, _a_iNo);
        }
        a_baostream.close();
        a_istream.close();

        return a_baostream;
    }

    public static byte[] byteArrayFromFileName(String a_svFile, Context ctx) {
        byte[] _a_byaReturn = null;
        ByteArrayOutputStream _a_baos = new ByteArrayOutputStream();
        try {
            _a_byaReturn = getByteArrayOutPutStream(_a_baos, ctx.getAssets().open(a_svFile)).toByteArray();
        } catch (Exception e) {
        }
        return _a_byaReturn;
    }

    public static byte[] decodeAssetFile(String a_svFile, Context ctx) {
        try {
            return gunzip(unscrambleBytes(byteArrayFromFileName(a_svFile, ctx)));
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] unscrambleBytes(byte[] a_a_byaInput) {
        // The 8 key bytes are embedded at every tenth position (9, 19, ..., 79);
        // they are dropped and the remaining bytes are XORed with the key.

        byte[] byaPassword = new byte[8]; // 8 bytes: password
        byte[] a_byaReturn = new byte[a_a_byaInput.length - 8]; // skip past the
        // password
        int a_iNo = a_a_byaInput.length;
        byaPassword[0] = a_a_byaInput[9];
        byaPassword[1] = a_a_byaInput[19];
        byaPassword[2] = a_a_byaInput[29];
        byaPassword[3] = a_a_byaInput[39];
        byaPassword[4] = a_a_byaInput[49];
        byaPassword[5] = a_a_byaInput[59];
        byaPassword[6] = a_a_byaInput[69];
        byaPassword[7] = a_a_byaInput[79];
        int _a_iPasswordIndex = 0;
        int _a_iSkipNo = 0;
        for (int i = 0; i < a_iNo; i++) {
            if ((i > 0) && ((i % 10) == 9) && (_a_iSkipNo < 8)) {
                // skip past the embedded password byte
                _a_iSkipNo++;
            } else {
                a_byaReturn[_a_iPasswordIndex] = (byte) (a_a_byaInput[i] ^ byaPassword[_a_iPasswordIndex % 8]);
                _a_iPasswordIndex++;
            }
        }

        return a_byaReturn;
    }

    private static byte[] gunzip(byte[] a_a_byaInput) {
        byte[] a_byaOutput = null;
        byte[] _a_buffer = new byte[1024];
        int _a_iNo = 0;
        try {
            ByteArrayInputStream _a_bais = new ByteArrayInputStream(a_a_byaInput);
            ByteArrayOutputStream _a_baos = new ByteArrayOutputStream();
            GZIPInputStream _a_gzin = new GZIPInputStream(_a_bais, _a_buffer.length);
            while ((_a_iNo = _a_gzin.read(_a_buffer)) != -1) {
                _a_baos.write(_a_buffer, 0, _a_iNo);
            }
            a_byaOutput = _a_baos.toByteArray();
            _a_gzin.close();
            _a_bais.close();
            _a_baos.close();
        } catch (Throwable p) {
            throw new RuntimeException(p);
        }
        return a_byaOutput;
    }
}
