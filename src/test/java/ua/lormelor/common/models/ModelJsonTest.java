/*
 * Parses server-shaped JSON into Channel, Program and Video with a Gson configured in this class.
 * Each value must reach its getter, including nested objects and lists and a duration derived from
 * two dates.
 */
package ua.lormelor.common.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

import org.junit.Test;

import ua.lormelor.common.models.vod.Video;

/** Server JSON reaches the models through Gson set up as the app sets it up (snake_case keys, one date format). */
public class ModelJsonTest {

    /**
     * With LOWER_CASE_WITH_UNDERSCORES, a field such as searchHelp reads the key search_help. The
     * date pattern is parsed in the JVM's default time zone.
     */
    private final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    @Test
    public void channelWithCategoriesAndStreamMapsFromSnakeCaseKeys() {
        String json = "{\"id\":7,\"name\":\"One\",\"number\":3,\"url\":\"one\",\"image\":\"i.png\","
                + "\"banner\":\"b.png\",\"search_help\":\"first\",\"is_favorite\":true,\"is_adult\":false,"
                + "\"is_available\":true,\"is_user_available\":true,\"is_has_archive\":true,\"has_epg\":true,"
                + "\"source\":{\"stream\":{\"url\":\"https://cas/7\"}},"
                + "\"categories\":[{\"id\":26,\"name\":\"News\",\"channels\":[{\"id\":8,\"name\":\"Two\"}]}]}";
        Channel channel = gson.fromJson(json, Channel.class);

        assertEquals(7, channel.getId());
        assertEquals("first", channel.getSearchHelp());
        assertTrue(channel.isFavorite());
        assertTrue(channel.isUserAvailable());
        assertTrue(channel.isHasArchive());
        assertTrue(channel.hasEpg());
        assertEquals("https://cas/7", channel.getSource().getStream().getUrl());
        assertEquals(26L, channel.getCategories().get(0).getId());
        assertEquals("Two", channel.getCategories().get(0).getChannels().get(0).getName());

        Program program = gson.fromJson("{\"id\":1,\"channel_id\":7,\"title\":\"News\","
                + "\"start\":\"2024-05-01 10:00:00\",\"stop\":\"2024-05-01 10:30:00\",\"is_has_archive\":true}", Program.class);
        // Stop minus start: 10:30 less 10:00 is 30 minutes, which is 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, program.getDuration());
        // Calendar.getInstance uses the same default zone as the parse, so 10:00 in the JSON reads
        // back as hour 10 on any machine.
        Calendar start = Calendar.getInstance();
        start.setTime(program.getStart());
        assertEquals(10, start.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void videoTakesLikesAndSeasonEpisodesFromServerNames() {
        String json = "{\"id\":42,\"slug\":\"film\",\"title\":\"Film\",\"imdb_rating\":\"7.1\",\"like\":12,\"dislike\":3,"
                + "\"vote\":1,\"serial\":true,\"image\":{\"small\":\"s.jpg\",\"fullscreen\":\"f.jpg\"},"
                + "\"seasons\":[{\"id\":1,\"title\":\"S1\",\"videos\":{\"list\":[{\"id\":100,\"title\":\"E1\",\"duration\":1500}]}}]}";
        Video video = gson.fromJson(json, Video.class);

        assertEquals(42L, video.getId());
        assertEquals("7.1", video.getImdbRating());
        assertEquals(12L, video.getLike());
        assertEquals(3L, video.getDislike());
        assertEquals(1, video.getMVote());
        // Passing true picks the fullscreen entry of the image object, f.jpg rather than s.jpg.
        assertEquals("f.jpg", video.getImage(true));
        // The episode sits three levels down: in seasons, then in videos, then in list.
        assertEquals(100L, video.getSeasons().get(0).getVideos().getList().get(0).getId());
        assertEquals(-1, video.getContinueSeasonIdx());
    }
}
