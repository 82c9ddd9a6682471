package app.util

import connection.BadgeTextFormatter

/** This object as JSON, e.g. a list of ids [1,2,3], for the local database. */
fun Any?.toJson(): String = BadgeTextFormatter.toJson(this)
