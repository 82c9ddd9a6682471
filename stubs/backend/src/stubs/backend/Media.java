package stubs.backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;

/**
 * What the stand-in streams and shows: HLS playlists whose segments all carry the same short clip
 * (stubs/backend/segment.ts: one second of H.264 64x36 pictures and AAC sound in MPEG-TS, made with ffmpeg), each
 * after a discontinuity so that players restart its timestamps, and a small PNG for each image URL. A stream's master
 * playlist offers it in the qualities its JSON lists, with audio and subtitle renditions: every media playlist is
 * over the same segments (the subtitles' over one WebVTT cue a second).
 */
final class Media {
    static final int SEGMENTS = 6;
    static final File SEGMENT = new File("stubs/backend/segment.ts");
    /** The qualities (kbps) a stream's JSON lists and its master playlist offers. */
    static final int[] BITRATES = {1500, 3000, 6000};
    /** The segment's first presentation time (90 kHz), to which the subtitles' cues are mapped. */
    private static final long SEGMENT_PTS = 126000;

    private Media() {
    }

    /**
     * A master playlist: a variant per BITRATES (v{kbps}.m3u8) and a rendition per audio (a{i}.m3u8) and subtitle
     * (s{i}.m3u8), named as given, the first audio the default; each media playlist's URI keeps the query (the
     * session, an archive's start).
     */
    static String master(List<String> audios, List<String> subtitles, String query) {
        String q = query == null || query.isEmpty() ? "" : "?" + query;
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:4\n");
        for (int i = 0; i < audios.size(); i++) {
            sb.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"audio\",NAME=\"").append(audios.get(i))
                    .append(i == 0 ? "\",DEFAULT=YES" : "\",DEFAULT=NO").append(",AUTOSELECT=YES,URI=\"a").append(i)
                    .append(".m3u8").append(q).append("\"\n");
        }
        for (int i = 0; i < subtitles.size(); i++) {
            sb.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(subtitles.get(i))
                    .append("\",DEFAULT=NO,AUTOSELECT=NO,URI=\"s").append(i).append(".m3u8").append(q).append("\"\n");
        }
        for (int b : BITRATES) {
            sb.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(b * 1000).append(",RESOLUTION=64x36,CODECS=\"avc1.42c00a,mp4a.40.2\"")
                    .append(audios.isEmpty() ? "" : ",AUDIO=\"audio\"").append(subtitles.isEmpty() ? "" : ",SUBTITLES=\"subs\"")
                    .append('\n').append('v').append(b).append(".m3u8").append(q).append('\n');
        }
        return sb.toString();
    }

    /** The subtitles' media playlist beside a media playlist: the same seconds, a WebVTT file each. */
    static String subtitles(String media) {
        return media.replace(".ts\n", ".vtt\n");
    }

    /** The subtitles of one second: a cue over the whole segment. */
    static String cue(long second) {
        return "WEBVTT\nX-TIMESTAMP-MAP=MPEGTS:" + SEGMENT_PTS + ",LOCAL:00:00:00.000\n\n00:00:00.000 --> 00:00:01.000\nSecond "
                + second + "\n";
    }

    /** A video or trailer: SEGMENTS seconds from its start, then the end. */
    static String playlist() {
        return playlist(0, SEGMENTS, true);
    }

    /** A channel live: the last SEGMENTS seconds up to now, the list growing as time goes on. */
    static String live(long nowSeconds) {
        return playlist(nowSeconds - SEGMENTS, SEGMENTS, false);
    }

    /** A channel's recording from start to stop (seconds since the epoch), then the end. */
    static String archive(long start, long stop) {
        return playlist(start, (int) (stop - start), true);
    }

    /** Segments named by their second (the media sequence), a discontinuity before each but the first. */
    private static String playlist(long first, int count, boolean ended) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:1\n")
                .append("#EXT-X-MEDIA-SEQUENCE:").append(first).append('\n')
                .append("#EXT-X-DISCONTINUITY-SEQUENCE:").append(first).append('\n');
        for (int i = 0; i < count; i++) {
            sb.append(i > 0 ? "#EXT-X-DISCONTINUITY\n" : "").append("#EXTINF:1.0,\n").append(first + i).append(".ts\n");
        }
        return ended ? sb.append("#EXT-X-ENDLIST\n").toString() : sb.toString();
    }

    static byte[] segment() {
        try {
            return Files.readAllBytes(SEGMENT.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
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
