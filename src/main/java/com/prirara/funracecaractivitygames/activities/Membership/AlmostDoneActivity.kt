/*
 * Shows a post-signup screen that asks the user to verify their email, with a button to the login
 * screen and a tappable support address that opens an email chooser. onCreate sets the layout and
 * calls setOrientation, which reads the root manifest to lock landscape or portrait; every branch
 * ends in setLayoutData, which styles the texts and wires the click handlers. When landscape is
 * requested but the device is not yet landscape, the layout stays invisible until
 * onConfigurationChanged makes it visible and fills it again.
 */
package com.prirara.funracecaractivitygames.activities.Membership

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.parent.LoginActivity
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.utility.setStyle

class AlmostDoneActivity : BaseActivity() {

    /**
     * Filled by setOrientation from rootManifest(this), and null-checked before its appOrientation
     * is read.
     */
    var mRootManifest: Manifest? = null
    val LOG_TAG = "AlmostDoneTAG"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_almost_done)
        firebaseAnalyticsInstance()
        setOrientation()
    }

    /**
     * Can run twice, once from setOrientation and once from onConfigurationChanged; each run
     * restyles the same views and replaces their click listeners, so handlers don't stack.
     */
    private fun setLayoutData() {
        val tvTitleAlmostDone = findViewById<TextView>(R.id.tv_title_almost_done)
        tvTitleAlmostDone.setStyle(
            getString(R.string.almost_done),
            "OpenSans-Bold.ttf",
            R.color.black,
            30,
            true
        )

        val tvVerificationDesc = findViewById<TextView>(R.id.tv_verification_desc)
        tvVerificationDesc.setStyle(
            getString(R.string.verification_desc),
            "OpenSans-Regular.ttf", R.color.black,
            35,
            false
        )

        val tvMailNotReceivedDesc = findViewById<TextView>(R.id.tv_mail_not_received_desc)
        tvMailNotReceivedDesc.setStyle(
            getString(R.string.email_not_verified_desc),
            "OpenSans-Regular.ttf", R.color.black,
            30,
            false
        )

        val tvEmailSupport = findViewById<TextView>(R.id.tv_email_support)
        tvEmailSupport.setStyle(
            getString(R.string.support_email),
            "OpenSans-Bold.ttf", R.color.blue,
            30,
            false
        )

        val btnGotToLogin: TextView = findViewById(R.id.btn_got_to_login)
        btnGotToLogin.setOnClickListener {
            // The login type travels as an Int ordinal, so the receiver must map it back by
            // position in LoginType.
            LoginActivity.navigateToMe(
                this,
                LoginActivity.LoginType.LOGIN.ordinal
            )
        }

        tvEmailSupport.setOnClickListener {
            mailSupport()
        }

    }

    private fun mailSupport() {
        // An ACTION_SEND intent with EXTRA_EMAIL as a one-element array prefills the recipient,
        // and the chooser lists the apps that can send it.
        val i = Intent(Intent.ACTION_SEND)
        i.type = "text/plain"
        i.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf(getString(R.string.support_email))
        )
        startActivity(Intent.createChooser(i, "Send Email"))
    }

    private fun setOrientation() {
        mRootManifest = rootManifest(this)
        // The match is case-sensitive because ignoreCase is false, so only the exact value
        // "Landscape" counts.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && mRootManifest?.appOrientation != null && mRootManifest?.appOrientation!!.equals("Landscape", false)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val layoutParent: ConstraintLayout = findViewById(R.id.layout_almost_done)
            layoutParent.visibility = View.VISIBLE
            setLayoutData()
        } else {
            // Hidden until the requested orientation change has been applied
            val layoutParent: ConstraintLayout = findViewById(R.id.layout_almost_done)
            layoutParent.visibility = View.INVISIBLE
            // For example, a phone held in portrait with appOrientation "Landscape" lands here: it
            // locks landscape and fills the data while the layout is still hidden.
            if (mRootManifest?.appOrientation != null && mRootManifest?.appOrientation!!.equals(
                    "Landscape",
                    false
                )
            ) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setLayoutData()
            } else {
                // A null manifest, a null orientation, or any other value such as "landscape"
                // falls through to portrait, and the layout is shown at once.
                layoutParent.visibility = View.VISIBLE
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                setLayoutData()
            }
        }
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val layoutParent: ConstraintLayout = findViewById(R.id.layout_almost_done)
        layoutParent.visibility = View.VISIBLE
        setLayoutData()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

}
