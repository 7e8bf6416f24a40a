/*
 * Callbacks of a server request, each tagged with the request's endpoint.
 */
package com.prirara.funracecaractivitygames.network

interface IResponse {
    fun onSuccess(serverJson: String, endPoint: String)
    fun onError(message: String, endPoint: String)
    fun onFailed(t: Throwable, endPoint: String)
}
