// Stand-in for the platform's TV provider (android.media.tv.TvContract, authority android.media.tv), which
// Robolectric does not have: it keeps in memory the rows the app publishes for the TV home screen (its preview
// channels, their programs, the watch-next programs) and lists them back, so a test or a run can read what the home
// screen would show. Rows live in tables named by the URI's first segment (channel, preview_program,
// watch_next_program); a "channel" query parameter keeps the programs of one channel. Register it with
// Robolectric.setupContentProvider(TvProviderStub.class, TvContract.AUTHORITY).
package stubs.tvprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TvProviderStub extends ContentProvider {
    private final Map<String, Map<Long, ContentValues>> tables = new HashMap<>();
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private Map<Long, ContentValues> table(Uri uri) {
        return tables.computeIfAbsent(uri.getPathSegments().get(0), name -> new LinkedHashMap<>());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[]{"_id"};
        String channel = uri.getQueryParameter("channel");
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map.Entry<Long, ContentValues> row : table(uri).entrySet()) {
            boolean one = uri.getPathSegments().size() > 1;
            if ((one && row.getKey() != ContentUris.parseId(uri))
                    || (channel != null && !channel.equals(row.getValue().getAsString("channel_id")))) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = columns[i].equals("_id") ? row.getKey() : row.getValue().get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        table(uri).put(id, new ContentValues(values));
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        ContentValues row = table(uri).get(ContentUris.parseId(uri));
        if (row == null) {
            return 0;
        }
        row.putAll(values);
        return 1;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return table(uri).remove(ContentUris.parseId(uri)) == null ? 0 : 1;
    }
}
