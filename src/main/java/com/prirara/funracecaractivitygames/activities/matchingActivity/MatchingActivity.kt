package com.prirara.funracecaractivitygames.activities.matchingActivity

import android.content.Context
import android.content.Intent
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.models.ActivityMatchingModule

class MatchingActivity : BaseActivity() {

    companion object {
        private const val ARG_FILE_DIR_ASSETS = "arg_file_dir_assets"
        private const val ARG_SELECTED_POSITION = "arg_selected_position"
        private const val ARG_MODULES = "arg_modules"

        fun navigateToMe(context: Context, fileDirAssets: String, position: Int, modules: ArrayList<ActivityMatchingModule>) {
            val intent = Intent(context, MatchingActivity::class.java)
            intent.putExtra(ARG_FILE_DIR_ASSETS, fileDirAssets)
            intent.putExtra(ARG_SELECTED_POSITION, position)
            intent.putExtra(ARG_MODULES, modules)
            context.startActivity(intent)
        }
    }
}
