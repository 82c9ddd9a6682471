package providers

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import ua.lormelor.androidtv.MainActivity

/**
 * The TV home screen's rows through the platform's TV provider (android.media.tv.TvContract, Android 8 and
 * later): the app's preview channels with their programs, and the "watch next" programs. Each row carries its
 * key as internal provider id, so an update changes the rows still there, adds the new ones and removes the rest.
 */
internal object HomeScreen {
    private const val INTERNAL_ID = TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID

    /** Whether the device has a TV provider to publish to (TV devices have one, phones not). */
    fun available(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            context.contentResolver.acquireContentProviderClient(TvContract.AUTHORITY)?.also { it.close() } != null

    /** The screen's view model (the screen is the context NavigationActivity gives), or null for another context. */
    inline fun <reified T : ViewModel> viewModel(context: Context): T? =
        (context as? ViewModelStoreOwner)?.let { ViewModelProvider(it)[T::class.java] }

    /** The id of the app's preview channel kept under the key; added, titled and opening the app, when missing. */
    fun channel(context: Context, key: String, title: Int): Long {
        ids(context.contentResolver, TvContract.Channels.CONTENT_URI)[key]?.let { return it }
        val values = ContentValues()
        values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW)
        values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, context.getString(title))
        values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, Intent(context, MainActivity::class.java).toUri(Intent.URI_INTENT_SCHEME))
        values.put(INTERNAL_ID, key)
        val id = ContentUris.parseId(context.contentResolver.insert(TvContract.Channels.CONTENT_URI, values)!!)
        TvContract.requestChannelBrowsable(context, id)
        return id
    }

    /** Makes the rows the query lists (rows of the content URI) those given, by key. */
    fun publish(context: Context, content: Uri, query: Uri, rows: Map<String, ContentValues>) {
        val resolver = context.contentResolver
        val old = ids(resolver, query).toMutableMap()
        for ((key, values) in rows) {
            values.put(INTERNAL_ID, key)
            val id = old.remove(key)
            if (id == null) resolver.insert(content, values) else resolver.update(ContentUris.withAppendedId(content, id), values, null, null)
        }
        for (id in old.values) resolver.delete(ContentUris.withAppendedId(content, id), null, null)
    }

    /** The rows the query lists: internal provider id to row id (apps may not filter the TV provider's rows). */
    private fun ids(resolver: ContentResolver, query: Uri): Map<String, Long> {
        val ids = HashMap<String, Long>()
        resolver.query(query, arrayOf(TvContract.BaseTvColumns._ID, INTERNAL_ID), null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) cursor.getString(1)?.let { ids[it] = cursor.getLong(0) }
        }
        return ids
    }
}
