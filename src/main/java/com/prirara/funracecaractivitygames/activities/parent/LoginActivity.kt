/*
 * The screen either signs a user in or registers a new one, and an int extra compared with the
 * LoginType ordinals picks the mode. onCreate reads that extra once into mIsRegister. That flag
 * then decides which fields show and which labels are set, and in submit it decides which fields
 * must be filled and which API call is sent. submit checks the input in a fixed order and stops at
 * the first error, then hands the call to CallApi with this activity as its IResponse. onSuccess
 * parses the reply into ServerReply, either opens AlmostDoneActivity or stores the user, and
 * closes the screen.
 */
package com.prirara.funracecaractivitygames.activities.parent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.Membership.AlmostDoneActivity
import com.prirara.funracecaractivitygames.helper.Validator
import com.prirara.funracecaractivitygames.network.ApiClient
import com.prirara.funracecaractivitygames.network.ApiConstants
import com.prirara.funracecaractivitygames.network.CallApi
import com.prirara.funracecaractivitygames.network.IResponse
import com.prirara.funracecaractivitygames.utility.SharedPrefManager

class LoginActivity : BaseActivity(), IResponse {

    /**
     * Only the ordinal travels: navigateToMe takes an Int, and onCreate treats any value other
     * than REGISTER.ordinal as a login.
     */
    enum class LoginType { LOGIN, REGISTER }

    /** The server's reply to login and register, also sent with a 400 or 500. */
    class ServerReply(val status: Boolean = false, val message: String? = null, val user: JsonObject? = null)

    /**
     * Set only in onCreate, so the mode stays fixed for as long as this screen is open.
     */
    private var mIsRegister = false
    private lateinit var mEtFirstName: EditText
    private lateinit var mEtLastName: EditText
    private lateinit var mEtEmail: EditText
    private lateinit var mEtPassword: EditText
    private lateinit var mTvError: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        firebaseAnalyticsInstance()
        // A missing extra defaults to LOGIN.ordinal, so a plain start of this activity opens the
        // login form.
        mIsRegister = intent.getIntExtra(ARG_LOGIN_TYPE, LoginType.LOGIN.ordinal) == LoginType.REGISTER.ordinal
        mEtFirstName = findViewById(R.id.et_first_name)
        mEtLastName = findViewById(R.id.et_last_name)
        mEtEmail = findViewById(R.id.et_email)
        mEtPassword = findViewById(R.id.et_password)
        mTvError = findViewById(R.id.tv_error)
        findViewById<View>(R.id.layout_register_fields).visibility = if (mIsRegister) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tv_login_title).setText(if (mIsRegister) R.string.register_title else R.string.login_title)
        val btnSubmit = findViewById<TextView>(R.id.btn_submit)
        btnSubmit.setText(if (mIsRegister) R.string.register_button else R.string.login_button)
        btnSubmit.setOnClickListener { submit() }
    }

    private fun submit() {
        Validator.hideError(mTvError)
        // In login mode the name fields are neither shown nor checked. Fields are checked in
        // screen order, so if both first name and email are blank, the error goes to first name.
        val fields = if (mIsRegister) listOf(mEtFirstName, mEtLastName, mEtEmail, mEtPassword) else listOf(mEtEmail, mEtPassword)
        // isBlank treats a field holding only spaces as empty.
        val emptyField = fields.firstOrNull { it.text.isBlank() }
        if (emptyField != null) {
            Validator.showError(emptyField, getString(R.string.error_field_empty), mTvError)
            return
        }
        // The email is trimmed, but the password is sent exactly as typed, spaces included.
        val email = mEtEmail.text.toString().trim()
        if (!Validator.isEmailValid(email)) {
            Validator.showError(mEtEmail, getString(R.string.error_email_invalid), mTvError)
            return
        }
        val password = mEtPassword.text.toString()
        if (mIsRegister) {
            // Any checked button other than rb_female sends the male string, and so does no
            // selection at all (checkedRadioButtonId is -1).
            val gender = getString(
                if (findViewById<RadioGroup>(R.id.rg_gender).checkedRadioButtonId == R.id.rb_female) R.string.gender_female else R.string.gender_male
            )
            val call = ApiClient.api.registerUser(
                mEtFirstName.text.toString().trim(), mEtLastName.text.toString().trim(), gender, email, password, PLATFORM, packageName
            )
            CallApi(this, this).callService(call, ApiConstants.REGISTER)
        } else {
            CallApi(this, this).callService(ApiClient.api.loginUser(email, password, PLATFORM, packageName), ApiConstants.LOGIN)
        }
    }

    override fun onSuccess(serverJson: String, endPoint: String) {
        // A body that Gson cannot parse becomes null and is then handled like a failed reply.
        val reply = try {
            Gson().fromJson(serverJson, ServerReply::class.java)
        } catch (e: Exception) {
            null
        }
        // A null reply and a reply with status false both end here. The server's message is shown
        // if there is one, otherwise the generic server_not_available text.
        if (reply?.status != true) {
            onError(reply?.message ?: getString(R.string.server_not_available), endPoint)
            return
        }
        if (endPoint == ApiConstants.REGISTER) {
            startActivity(Intent(this, AlmostDoneActivity::class.java))
        } else {
            // Login keeps the returned user object as JSON text under the public key KEY_USER.
            SharedPrefManager.getInstance(this).setStringForKey(reply.user.toString(), KEY_USER)
        }
        // Both successful paths close the screen.
        finish()
    }

    override fun onError(message: String, endPoint: String) {
        // Every error is shown against the email field, whatever the endpoint.
        Validator.showError(mEtEmail, message, mTvError)
    }

    override fun onFailed(t: Throwable, endPoint: String) {}

    companion object {
        private const val ARG_LOGIN_TYPE = "arg_login_type"
        private const val PLATFORM = "Android"
        const val KEY_USER = "logged_in_user"

        /**
         * loginType should be a LoginType ordinal; any other value opens the login form.
         */
        fun navigateToMe(context: Context, loginType: Int) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(ARG_LOGIN_TYPE, loginType)
            context.startActivity(intent)
        }
    }
}
