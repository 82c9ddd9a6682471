package ua.lormelor.common.models

import o8.c_2

/**
 * Both values are plain Ints; no unit or range is checked here.
 */
data class AuthSmsSendResponse(
    @c_2("codeLength")
    val codeLength: Int,
    @c_2("ttl")
    val ttl: Int
)
