/*
 * Scans a JPEG file's marker segments for the frame width and height and any comment text, without
 * decoding image data. readImageInfo checks the start-of-image marker, then walks segment headers,
 * skipping bodies by their declared length, until it has both size and comment or reaches the
 * start-of-scan marker.
 */
package app.util2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Utility methods for reading information from jpeg files:
 * 1. `readImageInfo`: extracts width, height, format from Jpeg meta info.
 *
 */
public final class JpegReader {
    /**
     * Metadata class for image information extracted from Jpeg file.
     */
    public static class ImageInfo {
        public final int width;
        public final int height;
        public final char[] comment;
        public final String format;

        public ImageInfo(int width, int height, char[] comment, String format) {
            this.width = width;
            this.height = height;
            this.comment = comment;
            this.format = format;
        }

        @Override
        public String toString(){
            // E.g. width 640, height 480 and comment "hi" render as jpeg 640x480 (hi);
            // append(char[]) adds the characters, not an array reference.
            StringBuffer buffer = new StringBuffer();
            buffer.append(this.format);
            buffer.append(" ");
            buffer.append(this.width);
            buffer.append("x");
            buffer.append(this.height);
            if( comment !=null ){
                buffer.append(" (");
                buffer.append(this.comment);
                buffer.append(")");
            }
            return buffer.toString();
        }
    }

    /**
     * Extract Jpeg image info.
     *
     * @param image  the jpeg image
     * @return the image info
     */
    public static final ImageInfo readImageInfo(File image) throws FileNotFoundException, IOException {
        BufferedInputStream in = null;
        int height = 0;
        int width = 0;
        char[] comment = null;
        boolean done = false;
        boolean gotsize = false;
        boolean gotcomment = false;
        try {
            in = new BufferedInputStream(new FileInputStream(image));
            byte[] bytes = new byte[2];
            int n = in.read(bytes, 0, 2);
            if (n < 2) {
                throw new RuntimeException("Not a valid Jpeg file!");
            }
            // Standard JPEG files open with the start-of-image marker FF D8.
            if (bytes[0] == (byte) (0xFF) && bytes[1] == (byte) (0xD8)) {
                int code = 0;
                // 218 is the start-of-scan marker; compressed image data follows it, so scanning
                // stops there.
                while (code != 218 && !done) {
                    while (code != 255) {
                        code = in.read();
                        // End of stream reached before the next marker
                        if (code == -1) {
                            throw new RuntimeException("Not a valid Jpeg file!");
                        }
                    }
                    // Repeated FF bytes are fill before a marker code, so the first non-FF byte
                    // read is the marker.
                    while (code == 255) {
                        code = in.read();
                    }
                    // Big-endian two-byte length that counts its own two bytes; at end of stream
                    // both reads give -1, so length is -257 and the check below throws.
                    int length = in.read() * 256 + in.read();
                    if (length < 2)
                        throw new RuntimeException("Not a valid Jpeg file!");

                    // Frame headers C0 to C3 hold one precision byte, then height and width as two
                    // big-endian bytes each.
                    if (code >= 0xC0 && code <= 0xC3) {
                        in.read();
                        height = in.read() * 256 + in.read();
                        width = in.read() * 256 + in.read();
                        // Skips the rest: the 2 length bytes and the 5 already read are excluded,
                        // so a length of 17 leaves 10 bytes.
                        for (int i = 0; i < length - 2 - 5; ++i) {
                            in.read();
                        }
                        gotsize = true;
                    } else if(code == 0xFE){
                        length-=2;
                        comment = new char[length];
                        for(int i=0; i<length; ++i){
                            comment[i] = (char)in.read();
                        }
                        gotcomment = true;
                    } else {
                        for (int i = 0; i < length - 2; ++i) {
                            in.read();
                        }
                    }
                    // Without a comment the loop runs to start of scan, leaving comment null;
                    // without a frame header width and height stay 0.
                    done = gotsize && gotcomment;
                }
            } else {
                throw new RuntimeException("Not a valid Jpeg file!");
            }
            return new ImageInfo(width, height, comment,"jpeg");
        } finally {
            // Close failures are swallowed so they cannot replace the returned result or an
            // exception already thrown.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore close error
                }
            }
        }
    }
}
