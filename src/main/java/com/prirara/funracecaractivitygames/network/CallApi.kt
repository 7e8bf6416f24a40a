/*
 * Runs a Retrofit call asynchronously and reports its outcome to an IResponse listener, tagged
 * with the endpoint string so one listener can tell requests apart. callService checks
 * connectivity first, shows a progress dialog for every endpoint except the ad ones, and then
 * enqueues the call. Both callbacks dismiss the dialog. A 2xx, 400 or 500 reply reaches onSuccess
 * with its body text, and any other code reaches onError. A transport failure reaches onFailed and
 * then, for timeouts and I/O errors, also onError with a localized message. Calling
 * setLoadingMessage beforehand makes the dialog non-cancelable and gives it text.
 */
package com.prirara.funracecaractivitygames.network

import android.app.ProgressDialog
import android.content.Context

import com.prirara.funracecaractivitygames.R

import java.io.IOException
import java.net.SocketTimeoutException

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CallApi(
    private val context: Context,
    private val iResponse: IResponse
) {
    /**
     * Created at construction from the given Context, so that Context has to be one that can host
     * a dialog.
     */
    private var progressDialog: ProgressDialog? = ProgressDialog(context)
    private var loadingMessage: String? = null

    fun setLoadingMessage(message: String) {
        this.loadingMessage = message
        progressDialog!!.setCancelable(false)
        progressDialog!!.setTitle("")
        progressDialog!!.setMessage(loadingMessage)
    }

    fun callService(call: Call<ResponseBody>, endPoint: String) {
        if (NetworkUtility.isConnectedToNetwork(context)) {
            // APP_ADS must match exactly, while ADS_CONFIG matches as a substring, so any endpoint
            // containing "adsconfig/" runs without a dialog.
            if (endPoint != ApiConstants.APP_ADS && !endPoint.contains(
                    ApiConstants.ADS_CONFIG
                )
            ) {
                showLoadingDialog(true)
            }
            // Retrofit delivers both callbacks on Android's main thread, which is why they can
            // touch the dialog directly.
            call.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {
                    try {
                        if (response == null) {
                            return
                        }
                        // response received from server
                        showLoadingDialog(false)
                        if (response.isSuccessful) {
                            // string() reads the whole body, and orEmpty turns a missing body into
                            // an empty string.
                            successResponse(response.body()?.string().orEmpty(), endPoint)
                        } else if (response.code() == 400) {
                            successResponse(response.errorBody()?.string().orEmpty(), endPoint)
                        } else if (response.code() == 500) {
                            successResponse(response.errorBody()?.string().orEmpty(), endPoint)
                        } else {
                            iResponse.onError(response.errorBody()?.string().orEmpty(), endPoint)
                        }
                    } catch (e: Exception) {
                        showLoadingDialog(false)
                        e.printStackTrace()
                        iResponse.onError(context.getString(R.string.server_not_available), endPoint)
                    }
                }

                override fun onFailure(
                    call: Call<ResponseBody>,
                    t: Throwable
                ) {
                    // onFailed runs for every failure before the dialog closes. Throwables other
                    // than IOException get no onError call and are only printed.
                    iResponse.onFailed(t, endPoint)
                    showLoadingDialog(false)
                    // SocketTimeoutException is a subclass of IOException, so it must be tested
                    // first or timeouts would get the check_internet message.
                    if (t is SocketTimeoutException) {
                        iResponse.onError(context.getString(R.string.server_not_available), endPoint)
                    } else if (t is IOException) {
                        iResponse.onError(context.getString(R.string.check_internet), endPoint)
                    } else {
                        t.printStackTrace()
                    }
                }
            })
        } else {
            // Without connectivity, nothing is enqueued and the dialog is never shown.
            iResponse.onError(context.getString(R.string.check_internet), endPoint)
        }
    }

    /**
     * onResponse has already dismissed the dialog, and this second dismiss runs after the listener
     * returns.
     */
    private fun successResponse(
        serverJson: String,
        endPoint: String
    ) {
        iResponse.onSuccess(serverJson, endPoint)
        showLoadingDialog(false)
    }

    // show progress dialog until we get response from server
    private fun showLoadingDialog(isShow: Boolean) {
        if (progressDialog == null) {
            return
        }
        // Showing only when not already visible keeps repeated show requests from stacking.
        if (isShow && !progressDialog!!.isShowing) {
            progressDialog!!.show()
        } else if (!isShow) {
            progressDialog!!.dismiss()
        }
    }
}
