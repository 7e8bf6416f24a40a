package com.prirara.funracecaractivitygames.activities.parent

import android.content.Context
import android.content.Intent
import com.prirara.funracecaractivitygames.activities.BaseActivity

class LoginActivity : BaseActivity() {

    enum class LoginType { LOGIN, REGISTER }

    companion object {
        private const val ARG_LOGIN_TYPE = "arg_login_type"

        fun navigateToMe(context: Context, loginType: Int) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(ARG_LOGIN_TYPE, loginType)
            context.startActivity(intent)
        }
    }
}
