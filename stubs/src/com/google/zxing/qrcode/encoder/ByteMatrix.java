// A stand-in for ZXing core's com.google.zxing.qrcode.encoder.ByteMatrix (ZXing is not served here):
// only the members the app calls.
package com.google.zxing.qrcode.encoder;

public final class ByteMatrix {
    private final byte[][] bytes;
    private final int width;
    private final int height;

    public ByteMatrix(int width, int height) {
        this.bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public byte[][] getArray() {
        return bytes;
    }
}
