package connection

fun String.addProtocol(protocol: String = "https"): String {
    return if (!startsWith("http")) "$protocol:$this" else this
}
