// Backend stand-in: draws a captcha code as a small PNG (a 3x5 pixel digit font, scaled up, with noise dots).
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Captcha {
    /** Rows of each digit 0-9, 3 bits per row (left bit first). */
    private static final int[][] FONT = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7},
    };
    private static final int SCALE = 4;

    /** The PNG bytes showing {@code code} (digits only). */
    public static byte[] png(String code) throws IOException {
        int cell = 4 * SCALE;
        int w = code.length() * cell + 2 * SCALE;
        int h = 5 * SCALE + 2 * SCALE;
        int[] rgb = new int[w * h];
        Random random = new Random(code.hashCode());
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] = 0xF2F2E6;
        }
        for (int n = 0; n < w * h / 12; n++) {
            rgb[random.nextInt(rgb.length)] = 0xB0B0B0;
        }
        for (int c = 0; c < code.length(); c++) {
            int digit = code.charAt(c) - '0';
            if (digit < 0 || digit > 9) {
                continue;
            }
            int x0 = SCALE + c * cell;
            int y0 = SCALE + random.nextInt(SCALE / 2 + 1);
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((FONT[digit][row] & (4 >> col)) != 0) {
                        for (int dy = 0; dy < SCALE; dy++) {
                            for (int dx = 0; dx < SCALE; dx++) {
                                int y = y0 + row * SCALE + dy;
                                int x = x0 + col * SCALE + dx;
                                if (y < h) {
                                    rgb[y * w + x] = 0x1A3D8F;
                                }
                            }
                        }
                    }
                }
            }
        }
        return encode(w, h, rgb);
    }

    private static byte[] encode(int w, int h, int[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int p = rgb[y * w + x];
                raw.write(p >> 16 & 0xff);
                raw.write(p >> 8 & 0xff);
                raw.write(p & 0xff);
            }
        }
        Deflater deflater = new Deflater(9);
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
