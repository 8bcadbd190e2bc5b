/*
 * Decodes a whole GIF held in memory into a list of full-size ARGB bitmaps, one per image block.
 * read() buffers the stream into mData, readHeader() sets the canvas size and global colour table,
 * and readContents() walks the blocks, with each graphic control block setting disposal and
 * transparency for the next readFrame(). Each frame is LZW-decoded by decodeImageData() and drawn
 * onto the shared mCanvas after the last frame's disposal is applied, and a bitmap is made from
 * the result. Every byte goes through read(), which turns running past the end into
 * STATUS_FORMAT_ERROR, so decoding stops at the next status check and the frames made so far
 * remain.
 */
package com.amazon.traffic.automation.notification.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes a GIF image into its frames, each a full-size Bitmap with the frames before it composed
 * underneath as the GIF's disposal methods say.
 */
public class PushNotificationGifDecoder {

    public static final String TAG = PushNotificationGifDecoder.class.getSimpleName();

    /** The GIF was read without error. */
    public static final int STATUS_OK = 0;
    /** The data is not a GIF, or is cut short. */
    public static final int STATUS_FORMAT_ERROR = 1;
    /** The stream could not be read. */
    public static final int STATUS_OPEN_ERROR = 2;

    /**
     * Upper bound of LZW table entries, GIF's 12-bit code limit; it also sizes the prefix, suffix
     * and pixel stack arrays.
     */
    private static final int MAX_STACK_SIZE = 4096;

    private final List<Bitmap> mFrames = new ArrayList<Bitmap>();
    private byte[] mData;
    private int mPosition;
    private int mStatus;
    private int mWidth;
    private int mHeight;
    /**
     * Stays null when the header has no global table; a frame with no local table then fails.
     */
    private int[] mGlobalColorTable;
    /**
     * Row-major, mWidth ints per row, so pixel (x, y) is at y * mWidth + x.
     */
    private int[] mCanvas;
    private int[] mSavedCanvas;

    // Graphic control of the next frame, and the disposal of the last one
    private int mDispose;
    private boolean mTransparency;
    private int mTransparentIndex;
    private int mLastDispose;
    private int mLastX, mLastY, mLastWidth, mLastHeight;

    /**
     * Reads a GIF from the stream and decodes all its frames.
     *
     * @return STATUS_OK, or an error status; the frames decoded before an error are kept.
     */
    public int read(InputStream inputStream) {
        mFrames.clear();
        mStatus = STATUS_OK;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // The whole stream is buffered first so the parser can move mPosition freely, e.g. to
            // jump over blocks.
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            mData = out.toByteArray();
        } catch (IOException e) {
            Log.d(TAG, "Can't read the GIF", e);
            return mStatus = STATUS_OPEN_ERROR;
        }
        mPosition = 0;
        readHeader();
        if (mStatus == STATUS_OK) {
            readContents();
        }
        mData = null;
        return mStatus;
    }

    /**
     * @return the number of decoded frames.
     */
    public int getFrameCount() {
        return mFrames.size();
    }

    /**
     * @return the frame at the index, or null if there is none.
     */
    public Bitmap getFrame(int index) {
        return index >= 0 && index < mFrames.size() ? mFrames.get(index) : null;
    }

    private void readHeader() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            id.append((char) read());
        }
        // Only the first three of the six signature bytes are checked, so either version suffix is
        // accepted.
        if (!id.toString().startsWith("GIF")) {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }
        mWidth = readShort();
        mHeight = readShort();
        int packed = read();
        read(); // background colour index
        read(); // pixel aspect ratio
        // Bit 7 flags a global colour table; the low 3 bits n give 2 << n colours, e.g. n = 7
        // gives 256 and n = 0 gives 2.
        if ((packed & 0x80) != 0) {
            mGlobalColorTable = readColorTable(2 << (packed & 7));
        }
        mCanvas = new int[mWidth * mHeight];
    }

    private void readContents() {
        // Stops at the trailer or at the first error, including running past the end of the data.
        while (mStatus == STATUS_OK) {
            int code = read();
            // Per the GIF format, 0x2C starts an image, 0x21 an extension whose label 0xF9 marks
            // graphic control; zero bytes between blocks are passed over.
            if (code == 0x2C) {
                readFrame();
            } else if (code == 0x21) {
                if (read() == 0xF9) {
                    readGraphicControl();
                } else {
                    skipBlocks();
                }
            } else if (code == 0x3B) {
                return;
            } else if (code != 0) {
                mStatus = STATUS_FORMAT_ERROR;
            }
        }
    }

    private void readGraphicControl() {
        read(); // block size
        int packed = read();
        // Bits 2 to 4 hold the disposal, e.g. packed 0x09 gives disposal 2 with transparency on.
        mDispose = (packed & 0x1C) >> 2;
        mTransparency = (packed & 1) != 0;
        readShort(); // delay
        // These stay set until readFrame resets them, so they apply to the next image only.
        mTransparentIndex = read();
        read(); // block terminator
    }

    private void readFrame() {
        int x = readShort();
        int y = readShort();
        int width = readShort();
        int height = readShort();
        int packed = read();
        // Bit 6 flags interlaced rows; bit 7 a local table that replaces the global one for this
        // frame only.
        boolean interlaced = (packed & 0x40) != 0;
        int[] colorTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : mGlobalColorTable;
        // The status is checked too, since a colour table that ran past the end is filled with
        // zeros.
        if (colorTable == null || mStatus != STATUS_OK) {
            mStatus = STATUS_FORMAT_ERROR;
            return;
        }
        byte[] pixels = decodeImageData(width * height);

        // Dispose of the last frame, then keep the canvas if this frame is to be undone
        if (mLastDispose == 2) {
            // Disposal 2 clears the last frame's rectangle to transparent, 3 puts back the canvas
            // saved before it; 0 and 1 leave it as drawn.
            fill(mLastX, mLastY, mLastWidth, mLastHeight);
        } else if (mLastDispose == 3 && mSavedCanvas != null) {
            System.arraycopy(mSavedCanvas, 0, mCanvas, 0, mCanvas.length);
        }
        // Taken after the last disposal and before this frame draws, so restoring it undoes only
        // this frame.
        if (mDispose == 3) {
            mSavedCanvas = mCanvas.clone();
        }

        // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1; e.g. height 10 maps stream rows to 0, 8, 4, 2, 6, 1, 3, 5, 7,
        // 9.
        int pass = 1;
        int increment = 8;
        int line = 0;
        for (int row = 0; row < height; row++) {
            int targetRow = row;
            if (interlaced) {
                while (line >= height && pass < 4) {
                    pass++;
                    line = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    increment = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                targetRow = line;
                line += increment;
            }
            int canvasRow = y + targetRow;
            // Rows and columns outside the canvas are clipped.
            if (canvasRow >= mHeight) {
                continue;
            }
            for (int column = 0; column < width && x + column < mWidth; column++) {
                int index = pixels[row * width + column] & 0xFF;
                // Transparent pixels and indexes past the palette keep the pixel left by earlier
                // frames.
                if (!(mTransparency && index == mTransparentIndex) && index < colorTable.length) {
                    mCanvas[canvasRow * mWidth + x + column] = colorTable[index];
                }
            }
        }
        // Built from the canvas as composed so far, so a frame covering part of the image still
        // shows all of it.
        mFrames.add(Bitmap.createBitmap(mCanvas, mWidth, mHeight, Bitmap.Config.ARGB_8888));

        mLastDispose = mDispose;
        mLastX = x;
        mLastY = y;
        mLastWidth = width;
        mLastHeight = height;
        // Reset so a frame without its own graphic control block draws opaque with no disposal.
        mDispose = 0;
        mTransparency = false;
    }

    private void fill(int x, int y, int width, int height) {
        // Each row is cut at its right edge, e.g. mWidth 10, x 8, width 5 clears only columns 8
        // and 9.
        for (int row = y; row < y + height && row < mHeight; row++) {
            int start = row * mWidth + x;
            Arrays.fill(mCanvas, start, Math.min(start + width, row * mWidth + mWidth), 0);
        }
    }

    /**
     * LZW-decodes the frame's colour indexes; missing pixels stay 0.
     */
    private byte[] decodeImageData(int pixelCount) {
        // Pixels never reached, because the data ends or decoding stops, stay palette index 0.
        byte[] pixels = new byte[pixelCount];
        int dataSize = read();
        // For a minimum code size of 8, clear is 256, end-of-information 257, the first free code
        // 258, and codes start 9 bits wide with mask 511.
        int clear = 1 << dataSize;
        int endOfInformation = clear + 1;
        int available = clear + 2;
        int oldCode = -1;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        // Entry c stands for the string of prefix[c] followed by suffix[c]; codes below clear are
        // single colour indexes.
        short[] prefix = new short[MAX_STACK_SIZE];
        byte[] suffix = new byte[MAX_STACK_SIZE];
        // A code's string is walked from its last byte back, so it is pushed here and popped in
        // order.
        byte[] pixelStack = new byte[MAX_STACK_SIZE + 1];
        for (int code = 0; code < clear && code < MAX_STACK_SIZE; code++) {
            suffix[code] = (byte) code;
        }

        int datum = 0;
        int bits = 0;
        int first = 0;
        int top = 0;
        int pixelIndex = 0;
        int blockLeft = 0;
        boolean ended = false;
        while (pixelIndex < pixelCount) {
            if (top == 0) {
                if (bits < codeSize) {
                    // Data comes in sub-blocks led by a length byte; a zero length ends the image
                    // and has already been consumed.
                    if (blockLeft == 0) {
                        blockLeft = read();
                        if (blockLeft <= 0) {
                            ended = true;
                            break;
                        }
                    }
                    // Bits are packed low first, so each new byte goes above those held and codes
                    // come off the bottom.
                    datum += read() << bits;
                    bits += 8;
                    blockLeft--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                // A code past the next free entry can't be decoded, and end-of-information ends
                // the image early; the rest stays 0.
                if (code > available || code == endOfInformation) {
                    break;
                }
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear has no earlier string to extend, so it is emitted
                // alone and adds no entry.
                if (oldCode == -1) {
                    pixelStack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // This code names the entry being made: its string is the previous one plus that
                // one's first byte, which is pushed first since the stack pops in reverse.
                if (code == available) {
                    pixelStack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    pixelStack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xFF;
                // With all 4096 entries used, decoding stops.
                if (available >= MAX_STACK_SIZE) {
                    break;
                }
                pixelStack[top++] = (byte) first;
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                // The width grows when the next free code needs another bit, e.g. available 512
                // with mask 511 gives 10-bit codes and mask 1023, up to 12 bits.
                if ((available & codeMask) == 0 && available < MAX_STACK_SIZE) {
                    codeSize++;
                    codeMask += available;
                }
                oldCode = inCode;
            }
            top--;
            pixels[pixelIndex++] = pixelStack[top];
        }
        // Skip the rest of this block and the blocks after it, up to the terminator
        if (!ended) {
            // Skips the rest of this sub-block and every later one up to the terminator, leaving
            // mPosition at the next block for readContents.
            mPosition += blockLeft;
            skipBlocks();
        }
        return pixels;
    }

    private int[] readColorTable(int colorCount) {
        int[] table = new int[colorCount];
        for (int i = 0; i < colorCount; i++) {
            // Three bytes, red, green, blue, made opaque, e.g. 0x12 0x34 0x56 gives 0xFF123456.
            table[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
        }
        return table;
    }

    private void skipBlocks() {
        int size;
        while ((size = read()) > 0) {
            mPosition += size;
        }
    }

    private int read() {
        // Returns 0 with a format error so callers finish their step and the status ends the
        // loops.
        if (mPosition >= mData.length) {
            mStatus = STATUS_FORMAT_ERROR;
            return 0;
        }
        return mData[mPosition++] & 0xFF;
    }

    private int readShort() {
        // Little-endian, e.g. bytes 0x40 0x01 give 320.
        return read() | (read() << 8);
    }
}
