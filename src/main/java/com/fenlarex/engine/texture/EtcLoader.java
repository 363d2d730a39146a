package com.fenlarex.engine.texture;

import android.opengl.ETC1;
import android.opengl.GLES10;
import android.opengl.GLES11Ext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Lightweight ETC1-compressed texture loader for OpenGL ES.
 *
 * Supports loading ETC1 textures from PKM files and provides
 * device capability detection for ETC1 support.
 */
public final class EtcLoader {

    /**
     * Load an ETC1-compressed texture from a PKM stream.
     *
     * @param inputStream the input stream containing the ETC texture
     * @return ETC texture data ready for GL upload
     * @throws IOException if the file cannot be parsed or is not valid ETC1
     */
    public static EtcImage loadPkm(InputStream inputStream) throws IOException {
        // Reserve buffer for reading file data
        byte[] buf = new byte[4096];
        // chunkSize is reused: first for the 16-byte header, then for each data chunk.
        int chunkSize;

        // Read the 16-byte PKM header, continuing after short reads
        chunkSize = 0;
        int count;
        while (chunkSize < 16 && (count = inputStream.read(buf, chunkSize, 16 - chunkSize)) > 0) {
            chunkSize += count;
        }
        // Only the end of the stream before 16 bytes aborts loading.
        if (chunkSize != 16) {
            throw new IOException("Unable to read PKM file header.");
        }

        // Parse header
        ByteBuffer headerBuf = ByteBuffer.allocateDirect(16).order(ByteOrder.nativeOrder());
        ((Buffer) headerBuf.put(buf, 0, 16)).position(0);

        // Validate ETC1 magic
        if (!ETC1.isValid(headerBuf)) {
            throw new IOException("Not a PKM file.");
        }

        // Extract texture dimensions
        int width = ETC1.getWidth(headerBuf);
        int height = ETC1.getHeight(headerBuf);
        // ETC1 stores each 4x4 pixel block in 8 bytes, so a 256x256 texture needs 64*64*8 = 32768
        // bytes.
        int dataSize = ETC1.getEncodedDataSize(width, height);

        // Read compressed texture data
        ByteBuffer dataBuf = ByteBuffer.allocateDirect(dataSize).order(ByteOrder.nativeOrder());

        int bytesRead = 0;
        // Data is copied through the 4096-byte array, so 32768 bytes take at least 8 chunks.
        while (bytesRead < dataSize) {
            // A chunk that comes back short is kept and the rest read on the next pass; only the
            // end of the stream fails the load.
            chunkSize = inputStream.read(buf, 0, Math.min(buf.length, dataSize - bytesRead));
            if (chunkSize <= 0) {
                throw new IOException("Unable to read PKM file data.");
            }
            dataBuf.put(buf, 0, chunkSize);
            bytesRead += chunkSize;
        }

        ((Buffer) dataBuf).position(0);
        // The buffer was rewound above, so a GL upload reads from the first byte.
        return new EtcImage(width, height, dataBuf);
    }

    /**
     * Check whether GL_ETC1_RGB8_OES is among the compressed texture
     * formats supported by the current GL context.
     *
     * @return true if ETC1 textures are supported
     */
    public static boolean hasEtc1Extension() {
        int[] formats = new int[20];
        // The first query returns only the format count, in element 0.
        GLES10.glGetIntegerv(GLES10.GL_NUM_COMPRESSED_TEXTURE_FORMATS, formats, 0);
        int formatCount = formats[0];

        // Grow the array when more than 20 formats are reported, so the list fits.
        if (formatCount > formats.length) {
            formats = new int[formatCount];
        }
        GLES10.glGetIntegerv(GLES10.GL_COMPRESSED_TEXTURE_FORMATS, formats, 0);

        // Only the first formatCount entries are valid, even if the array is longer.
        for (int i = 0; i < formatCount; i++) {
            if (formats[i] == GLES11Ext.GL_ETC1_RGB8_OES) {
                return true;
            }
        }
        return false;
    }
}
