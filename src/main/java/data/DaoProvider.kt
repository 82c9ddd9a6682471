package data

/** Holds the database DAO that App.onCreate opens. */
object DaoProvider {
    @JvmStatic
    var dao: Any? = null
}
