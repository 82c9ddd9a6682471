/*
 * A Gson model of an SMS send reply: codeLength and ttl.
 */
package ua.lormelor.common.models

import com.google.gson.annotations.SerializedName

data class AuthSmsSendResponse(
    @SerializedName("codeLength")
    val codeLength: Int,
    @SerializedName("ttl")
    val ttl: Int
)
