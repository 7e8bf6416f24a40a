// Stand-in for the app's API server (not available here): register and login (users in memory,
// passwords checked), app ads, ads config and module versions on http://localhost:8089/.
// Replies to register/login are {"status": Boolean, "message": String, "user": {...}}; errors come
// with 400 (or 500 while serverError is set). It never reports a membership.
package apistub

import com.google.gson.Gson
import com.prirara.funracecaractivitygames.models.AdsFrequencyModel
import com.prirara.funracecaractivitygames.models.AppAd
import com.prirara.funracecaractivitygames.models.Blanks
import com.prirara.funracecaractivitygames.models.Html
import com.prirara.funracecaractivitygames.models.Matching
import com.prirara.funracecaractivitygames.models.ModuleVersion
import com.prirara.funracecaractivitygames.models.ModuleVersions
import com.prirara.funracecaractivitygames.models.Quiz
import com.prirara.funracecaractivitygames.network.ApiConstants
import fi.iki.elonen.NanoHTTPD
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

class ApiServer : NanoHTTPD(PORT) {

    private val mUsers = HashMap<String, Map<String, String>>()
    private val mGson = Gson()

    var adsConfig = AdsFrequencyModel(
        true, 0, true, 1f, true, 1f, true, true, true,
        Quiz(true, 1f, true, 1f, true, 1f, true, 1f, true, 1f, true, 1f),
        Matching(true, 1f), Blanks(true, 1f), Html(true, 1f)
    )
    var appAd = AppAd("com.prirara.funracecaractivitygames", null, "https://www.edu-studio.example/", "30", "${BASE}ad.png")
    var moduleVersions = ModuleVersions(
        listOf("html", "video", "matching", "quiz", "blanks").flatMap { t -> (1..2).map { ModuleVersion("$t$it", 1) } }
    )
    /** While set, every request is answered with a 500. */
    @Volatile var serverError = false

    fun startServer() = apply { start(SOCKET_READ_TIMEOUT, true) }

    fun stopServer() = stop()

    override fun serve(session: IHTTPSession): Response {
        // The password comes in the form body, the other fields in the query.
        if (session.method == Method.POST) session.parseBody(HashMap())
        val p = session.parameters.mapValues { it.value.firstOrNull().orEmpty() }
        val email = p["Email"].orEmpty().lowercase()
        val uri = session.uri.trimStart('/')
        if (serverError) return reply(Response.Status.INTERNAL_ERROR, "Internal server error.")
        return synchronized(mUsers) {
            when {
                uri == ApiConstants.REGISTER && mUsers.containsKey(email) ->
                    reply(Response.Status.BAD_REQUEST, "This email is already registered.")
                uri == ApiConstants.REGISTER -> {
                    mUsers[email] = p
                    reply(Response.Status.OK, "Registered. Please verify your email.")
                }
                uri == ApiConstants.LOGIN && p["Password"].let { it != null && it == mUsers[email]?.get("Password") } ->
                    reply(Response.Status.OK, "Logged in.", mUsers[email]!! - "Password")
                uri == ApiConstants.LOGIN -> reply(Response.Status.BAD_REQUEST, "Wrong email or password.")
                uri == ApiConstants.APP_ADS -> json(appAd)
                uri.startsWith(ApiConstants.ADS_CONFIG) -> json(adsConfig)
                uri == ApiConstants.MODULE_VERSION -> json(moduleVersions)
                uri == "ad.png" -> newFixedLengthResponse(Response.Status.OK, "image/png", AD_PNG.inputStream(), AD_PNG.size.toLong())
                else -> newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found")
            }
        }
    }

    private fun json(body: Any) = newFixedLengthResponse(Response.Status.OK, "application/json", mGson.toJson(body))

    private fun reply(status: Response.Status, message: String, user: Map<String, String>? = null) =
        newFixedLengthResponse(
            status, "application/json",
            mGson.toJson(mapOf("status" to (status == Response.Status.OK), "message" to message, "user" to user))
        )

    companion object {
        const val PORT = 8089
        const val BASE = "http://localhost:$PORT/"

        /** The app ad's image: a plain orange banner. */
        val AD_PNG: ByteArray by lazy {
            val image = BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = java.awt.Color(0xFF9800); fillRect(0, 0, 320, 100); dispose() }
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}
