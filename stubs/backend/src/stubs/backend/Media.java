package stubs.backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Locale;

/**
 * What the stand-in streams and shows: an HLS playlist of a few short MPEG-TS segments for each channel and
 * video, and a small PNG for each image URL. The segments are valid transport streams (a PAT and a PMT that
 * announce one H.264 stream, then padding) with no pictures: players accept them, nothing decodes.
 */
final class Media {
    static final int SEGMENTS = 3;
    static final double SEGMENT_SECONDS = 2.0;

    private Media() {
    }

    static String playlist() {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            sb.append(String.format(Locale.US, "#EXTINF:%.1f,\n%d.ts\n", SEGMENT_SECONDS, i));
        }
        return sb.append("#EXT-X-ENDLIST\n").toString();
    }

    static byte[] segment(int index) {
        int packets = 8;
        byte[] out = new byte[packets * 188];
        // PAT: program 1 with its PMT on PID 0x1000
        packet(out, 0, 0x0000, section(0x00, 0x0001, new byte[]{0x00, 0x01, (byte) 0xF0, 0x00}), index);
        // PMT: PCR on PID 0x100, one H.264 stream (type 0x1B) on PID 0x100, no descriptors
        byte[] pmtBody = {(byte) 0xE1, 0x00, (byte) 0xF0, 0x00, 0x1B, (byte) 0xE1, 0x00, (byte) 0xF0, 0x00};
        packet(out, 1, 0x1000, section(0x02, 0x0001, pmtBody), index);
        for (int p = 2; p < packets; p++) {
            int o = p * 188;
            out[o] = 0x47;
            out[o + 1] = 0x1F;
            out[o + 2] = (byte) 0xFF;
            out[o + 3] = 0x10;
            for (int i = 4; i < 188; i++) {
                out[o + i] = (byte) 0xFF;
            }
        }
        return out;
    }

    /** A PSI section: table id, section syntax, the given id (stream or program), version 0, then the body and its CRC. */
    private static byte[] section(int tableId, int id, byte[] body) {
        int length = 5 + body.length + 4;
        byte[] s = new byte[3 + length];
        s[0] = (byte) tableId;
        s[1] = (byte) (0xB0 | ((length >> 8) & 0x0F));
        s[2] = (byte) length;
        s[3] = (byte) (id >> 8);
        s[4] = (byte) id;
        s[5] = (byte) 0xC1;
        s[6] = 0x00;
        s[7] = 0x00;
        System.arraycopy(body, 0, s, 8, body.length);
        int crc = crc32(s, s.length - 4);
        s[s.length - 4] = (byte) (crc >>> 24);
        s[s.length - 3] = (byte) (crc >>> 16);
        s[s.length - 2] = (byte) (crc >>> 8);
        s[s.length - 1] = (byte) crc;
        return s;
    }

    private static void packet(byte[] out, int n, int pid, byte[] section, int counter) {
        int o = n * 188;
        out[o] = 0x47;
        out[o + 1] = (byte) (0x40 | (pid >> 8));
        out[o + 2] = (byte) pid;
        out[o + 3] = (byte) (0x10 | (counter & 0x0F));
        out[o + 4] = 0x00;
        System.arraycopy(section, 0, out, o + 5, section.length);
        for (int i = o + 5 + section.length; i < o + 188; i++) {
            out[i] = (byte) 0xFF;
        }
    }

    /** CRC-32/MPEG-2, as PSI sections carry it. */
    private static int crc32(byte[] data, int length) {
        int crc = 0xFFFFFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 24;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        return crc;
    }

    /**
     * A PNG in one dark colour taken from the image's name, so different images differ, at the size the screens show that
     * kind of image (told by its name): startup popups 1280x720, banners and backdrops 1920x1080, posters and photos
     * 400x600, channel and app logos 320x180, the other cards 640x360. Made once per name.
     */
    static byte[] image(String name) {
        return IMAGES.computeIfAbsent(name, Media::draw);
    }

    private static final java.util.Map<String, byte[]> IMAGES = new java.util.concurrent.ConcurrentHashMap<>();

    private static byte[] draw(String name) {
        int[] size = name.startsWith("popup") ? new int[]{1280, 720}
                : name.matches(".*(banner|-wide|-full|-bg|-splash).*") ? new int[]{1920, 1080}
                : name.matches("[vp]\\d+\\.png") ? new int[]{400, 600}
                : name.matches("(ch|logo)\\d+\\.png") ? new int[]{320, 180}
                : new int[]{640, 360};
        BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7F7F7F; // dark, so the light texts over it stay readable
        for (int x = 0; x < size[0]; x++) {
            for (int y = 0; y < size[1]; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
