/*
 * Runs LoginActivity against ApiServer, a stub server started before each test and stopped after
 * it. open builds the screen from an intent carrying a login type's ordinal, or from a given
 * intent. submit fills either the four register fields or the two login fields, taps submit and
 * idles. Replies arrive off the main thread, so waitFor polls a condition while draining the main
 * looper. The tests cover register, AlmostDone and login in sequence, server errors and offline
 * messages, and form checks that stop before any request.
 */
package com.prirara.funracecaractivitygames.login

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.widget.EditText
import android.widget.TextView
import apistub.ApiServer
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.Membership.AlmostDoneActivity
import com.prirara.funracecaractivitygames.activities.parent.LoginActivity
import com.prirara.funracecaractivitygames.activities.parent.LoginActivity.LoginType
import com.prirara.funracecaractivitygames.network.ApiClient
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private val mContext: Context = RuntimeEnvironment.getApplication()
    private lateinit var mServer: ApiServer

    @Before
    fun setUp() {
        // A new server for each test, so every test talks to its own running instance.
        mServer = ApiServer().startServer()
    }

    @After
    fun tearDown() = mServer.stopServer()

    private fun open(type: LoginType, intent: Intent? = null) = Robolectric.buildActivity(
        LoginActivity::class.java,
        intent ?: Intent(mContext, LoginActivity::class.java).putExtra("arg_login_type", type.ordinal)
    ).setup().get()

    private fun LoginActivity.submit(vararg values: String) {
        // Four values means the register form; anything else fills only email and password. zip
        // stops at the shorter list.
        val ids = if (values.size == 4) listOf(R.id.et_first_name, R.id.et_last_name, R.id.et_email, R.id.et_password)
        else listOf(R.id.et_email, R.id.et_password)
        ids.zip(values).forEach { (id, value) -> findViewById<EditText>(id).setText(value) }
        findViewById<TextView>(R.id.btn_submit).performClick()
        shadowOf(getMainLooper()).idle()
    }

    /**
     * An empty string means no error is shown.
     */
    private val LoginActivity.error get() = findViewById<TextView>(R.id.tv_error).text.toString()

    private fun waitFor(condition: () -> Boolean) {
        // Allows 10 seconds and then fails with "timed out". The 20 ms sleep between polls gives
        // the network threads time to answer.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun registerReachesAlmostDoneAndLoginKeepsTheUser() {
        val register = open(LoginType.REGISTER)
        register.submit("Ann", "Lee", "ann@mail.example", "secret1")
        // The register screen finishes once registration succeeds, and its next intent is
        // AlmostDone.
        waitFor { register.isFinishing }
        val almostDone = shadowOf(register).nextStartedActivity
        assertEquals(AlmostDoneActivity::class.java.name, almostDone.component?.className)

        val done = Robolectric.buildActivity(AlmostDoneActivity::class.java, almostDone).setup().get()
        done.findViewById<TextView>(R.id.btn_got_to_login).performClick()
        val login = open(LoginType.LOGIN, shadowOf(done).nextStartedActivity)
        login.submit("ann@mail.example", "wrong")
        // A wrong password shows the server's message in tv_error.
        waitFor { login.error.isNotEmpty() }
        assertEquals("Wrong email or password.", login.error)

        login.submit("ann@mail.example", "secret1")
        waitFor { login.isFinishing }
        val prefs = SharedPrefManager.getInstance(mContext)
        // On success the stored user record contains the email, and the purchase flag stays false.
        assertTrue(prefs.getStringByKey(LoginActivity.KEY_USER)!!.contains("ann@mail.example"))
        assertFalse(prefs.getBooleanByKey("is_item_purchased"))

        // The password travels in the form body, not in the address.
        val calls = listOf(ApiClient.api.loginUser("ann@mail.example", "secret1", "Android", "app"),
            ApiClient.api.registerUser("Ann", "Lee", "Female", "ann@mail.example", "secret1", "Android", "app"))
        calls.forEach { assertFalse(it.request().url().toString().contains("secret1")) }
    }

    @Test
    fun serverAndNetworkErrorsAreShown() {
        val first = open(LoginType.REGISTER)
        first.submit("Bo", "Ray", "bo@mail.example", "pw")
        // The first registration must finish before the second, so the second meets an existing
        // email.
        waitFor { first.isFinishing }
        val again = open(LoginType.REGISTER)
        again.submit("Bo", "Ray", "bo@mail.example", "pw")
        waitFor { again.error.isNotEmpty() }
        assertEquals("This email is already registered.", again.error)

        // With serverError set, the stub fails the request, the message is shown and the screen
        // stays open.
        mServer.serverError = true
        again.submit("Bo", "Ray", "bo2@mail.example", "pw")
        waitFor { again.error.isNotEmpty() }
        assertEquals("Internal server error.", again.error)
        assertFalse(again.isFinishing)

        val connectivity = mContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Without an active network, check_internet appears as soon as submit returns, with no
        // waiting.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        again.submit("Bo", "Ray", "bo3@mail.example", "pw")
        assertEquals(mContext.getString(R.string.check_internet), again.error)
    }

    @Test
    fun invalidFormIsRefusedBeforeAnyCall() {
        val register = open(LoginType.REGISTER)
        // An empty first name gives error_field_empty, and "cy@host" gives error_email_invalid.
        register.submit("", "Lee", "cy@mail.example", "pw")
        assertEquals(mContext.getString(R.string.error_field_empty), register.error)
        register.submit("Cy", "Lee", "cy@host", "pw")
        assertEquals(mContext.getString(R.string.error_email_invalid), register.error)

        val login = open(LoginType.LOGIN)
        login.submit("cy@mail.example", "")
        assertEquals(mContext.getString(R.string.error_field_empty), login.error)
        // No dialog was ever shown during these refused submits.
        assertNull(ShadowDialog.getLatestDialog())
    }
}
