/*
 * Encodes an image as a PNG and writes it to a file. encode lays out one filter byte and three
 * colour bytes for each pixel, and wraps those bytes in a zlib stream. The stream has a two-byte
 * header, stored deflate blocks and an Adler-32 trailer. chunk then frames the header, the data
 * and the end marker, each with its length and a CRC-32 from crc32. The CRC table is built on the
 * first call and shared by all later ones.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

/**
 * Writes images as 8-bit RGB PNG files. CLDC has no java.util.zip, so the image data goes into
 * stored (uncompressed) deflate blocks, with CRC-32 and Adler-32 computed here.
 */
public class Lib_png3 {

    /**
     * Filled once by the first crc32 call.
     */
    public static int[] crc_table;

    /**
     * Writes img as a PNG file at "file:///" + path, creating the file or replacing what it
     * held. Returns 1 on success and 0 on failure.
     */
    public static int save_png(Image img, String path) {

        try {
            byte[] png = encode(img);
            // The file is opened for writing, and an existing file is first cut to zero length so
            // that no old bytes remain after the new ones.
            FileConnection fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
            if (fc.exists()) {
                fc.truncate(0);
            } else {
                fc.create();
            }
            OutputStream os = fc.openOutputStream();
            os.write(png);
            os.close();
            fc.close();
            // This method reports 1 and 0, unlike the -1 convention of the audio class.
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    public static byte[] encode(Image img) throws Exception {

        int w = img.getWidth();
        int h = img.getHeight();
        // A single row buffer is refilled for each scanline, so only one line of pixels is held at
        // a time.
        int[] rgb = new int[w];

        // Each scanline is filter type 0 followed by its red, green and blue bytes.
        byte[] raw = new byte[h * (1 + 3 * w)];
        int n = 0;
        for (int y = 0; y < h; y++) {
            img.getRGB(rgb, 0, w, 0, y, w, 1);
            raw[n++] = 0;
            for (int x = 0; x < w; x++) {
                // The byte casts keep the low eight bits of each shift, taking red, green and blue
                // out of 0xAARRGGBB. Alpha is dropped.
                raw[n++] = (byte) (rgb[x] >> 16);
                raw[n++] = (byte) (rgb[x] >> 8);
                raw[n++] = (byte) rgb[x];
            }
        }

        ByteArrayOutputStream zlib = new ByteArrayOutputStream();
        // 0x78 0x01 is a zlib header for deflate with a 32 KB window; 0x7801 is 31 × 991, as the
        // header check requires.
        zlib.write(0x78);
        zlib.write(0x01);
        int pos = 0;
        do {
            // A stored block holds at most 65535 bytes. A 176x220 screen gives 220 × 529 = 116380
            // raw bytes, which become blocks of 65535 and 50845 bytes. With no raw bytes, the
            // do-while still writes one empty final block.
            int len = Math.min(65535, raw.length - pos);
            // The first header byte sets BFINAL on the last block only; its block type bits stay
            // 00, meaning stored.
            zlib.write(pos + len == raw.length ? 1 : 0);
            // LEN is written low byte first, followed by NLEN, its ones' complement. For len 65535
            // this gives FF FF 00 00.
            zlib.write(len);
            zlib.write(len >> 8);
            zlib.write(~len);
            zlib.write(~len >> 8);
            zlib.write(raw, pos, len);
            pos += len;
        } while (pos < raw.length);
        // Adler-32 covers the uncompressed bytes, with both sums reduced modulo 65521. writeInt
        // stores b above a, high byte first.
        int a = 1, b = 0;
        for (int i = 0; i < raw.length; i++) {
            a = (a + (raw[i] & 0xff)) % 65521;
            b = (b + a) % 65521;
        }
        new DataOutputStream(zlib).writeInt((b << 16) | a);

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        // These are the bit depth 8, colour type 2 (RGB), and compression, filter and interlace
        // methods 0.
        hd.write(new byte[] {8, 2, 0, 0, 0});

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The standard eight-byte PNG signature must come before the first chunk.
        out.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", zlib.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    public static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {

        byte[] typeAndData = new byte[4 + data.length];
        // Chunk types are four ASCII letters, so getBytes yields exactly four bytes.
        System.arraycopy(type.getBytes(), 0, typeAndData, 0, 4);
        System.arraycopy(data, 0, typeAndData, 4, data.length);
        DataOutputStream d = new DataOutputStream(out);
        // The length counts only the data. The CRC covers the type and the data but not the
        // length.
        d.writeInt(data.length);
        d.write(typeAndData);
        d.writeInt(crc32(typeAndData));
    }

    public static int crc32(byte[] data) {

        // The table uses the reflected polynomial 0xEDB88320, so bits are processed low bit first.
        if (crc_table == null) {
            crc_table = new int[256];
            for (int i = 0; i < 256; i++) {
                int c = i;
                for (int k = 0; k < 8; k++) {
                    c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
                }
                crc_table[i] = c;
            }
        }
        // The CRC starts as all ones and is inverted at the end. The & 0xff discards the sign
        // extension of negative bytes.
        int crc = -1;
        for (int i = 0; i < data.length; i++) {
            crc = crc_table[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
        }
        return ~crc;
    }
}
