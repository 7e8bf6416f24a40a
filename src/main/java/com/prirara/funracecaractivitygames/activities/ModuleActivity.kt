/*
 * Builds the home grid from the root manifest: each module's categories become tiles, and each
 * tile is remembered with its module and category index so a tap opens the right screen for the
 * module type. A tile is locked when its module manifest gives the category a non-empty
 * lockedGroupId, and a locked tile shows the lock dialog until the purchase flag is set. On create
 * it also requests the ads config and the in-house app ad, and the responses fill BaseActivity's
 * shared fields. onResume clears the analytics path, starts music and rebinds the grid.
 */
package com.prirara.funracecaractivitygames.activities

import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.FillInTheBlankModule.FillInTheBlankActivity
import com.prirara.funracecaractivitygames.activities.htmlModules.ModuleSubCategoryAcivity
import com.prirara.funracecaractivitygames.activities.quizModule.LearnAndQuizActivity
import com.prirara.funracecaractivitygames.adapter.GeneralModuleAdapter
import com.prirara.funracecaractivitygames.callbacks.IAdClickListener
import com.prirara.funracecaractivitygames.dialogs.IDialogSingle
import com.prirara.funracecaractivitygames.dialogs.LevelLockDialog
import com.prirara.funracecaractivitygames.models.AdsFrequencyModel
import com.prirara.funracecaractivitygames.models.AppAd
import com.prirara.funracecaractivitygames.models.CarouselModel
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.ModuleCategory
import com.prirara.funracecaractivitygames.models.ModuleVersion
import com.prirara.funracecaractivitygames.network.ApiClient
import com.prirara.funracecaractivitygames.network.ApiConstants
import com.prirara.funracecaractivitygames.network.CallApi
import com.prirara.funracecaractivitygames.network.IResponse
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import com.prirara.funracecaractivitygames.utility.setForMuteImage
import kotlinx.android.synthetic.main.activity_category.list_horizontal
import kotlinx.android.synthetic.main.activity_category.muteUnMuteIv
import kotlinx.android.synthetic.main.activity_category.parentSectionIv
import java.io.File

/**
 * The home screen: one tile per category of every module, opening the category by module type.
 */
class ModuleActivity : BaseActivity(), IAdClickListener, IDialogSingle, IResponse {

    /**
     * Read once in onCreate; onResume and setTiles use it with !!, so a missing root manifest
     * throws there.
     */
    private var mRootManifest: Manifest? = null
    /** The module and category index of each tile, in tile order. */
    private val mTiles = ArrayList<Pair<ModuleCategory, Int>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_module)
        firebaseAnalyticsInstance()
        mRootManifest = rootManifest(this)
        setParentSectionImage(parentSectionIv)
        parentSectionIv.setOnClickListener { openParentSection() }
        // The tiles need each module manifest, read from files synchronously here.
        setTiles()
        // Both requests share one CallApi answering to this activity; the endpoint constant passed
        // with each tells onSuccess which response arrived.
        val callApi = CallApi(this, this)
        // The ads config address is the ADS_CONFIG endpoint followed by the package name.
        callApi.callService(ApiClient.api.getAdsFrequency(ApiConstants.ADS_CONFIG + packageName), ApiConstants.ADS_CONFIG)
        callApi.callService(ApiClient.api.getAppAds(), ApiConstants.APP_ADS)
    }

    override fun onResume() {
        super.onResume()
        // Back at home the analytics screen path starts over; opening a category appends its name.
        FirebaseAnalyticsTracking.hierarchy.clear()
        setForMuteImage(muteUnMuteIv, this, mRootManifest!!.audio)
        setBackgroundMusic(mRootManifest!!.audio)
        // Rebinds every tile each time this screen returns to the front.
        list_horizontal.adapter?.notifyDataSetChanged()
    }

    private fun setTiles() {
        val tiles = ArrayList<CarouselModel>()
        // Every module needs a moduleId; a null one throws at the !! below.
        for (module in mRootManifest!!.modules) {
            val moduleManifest = moduleManifest(module.moduleId!!, this)
            module.categories.orEmpty().forEachIndexed { index, category ->
                val lockedGroupId = moduleManifest?.categories?.getOrNull(index)?.quizCategory?.lockedGroupId
                tiles.add(
                    CarouselModel(
                        category.categoryName,
                        module.moduleId,
                        category.categoryId,
                        module.name,
                        fileDirectoryPath() + "Assets/" + category.icon,
                        fileDirectoryPath() + "Assets/" + category.backgroundImage,
                        lockedGroupId?.takeIf { it.isNotEmpty() }
                    )
                )
                // Added in step with tiles, so tile position n is described by mTiles[n].
                mTiles.add(Pair(module, index))
            }
        }
        list_horizontal.adapter = GeneralModuleAdapter(this, this, tiles, mRootManifest!!, null) { _, data, position ->
            MusicUtility(this).onSelection()
            // A tile with a lockedGroupId opens LevelLockDialog, which reports back through
            // IDialogSingle, until is_item_purchased is true; any other tile opens at once.
            if (data.lockedGroupId != null && !SharedPrefManager.getInstance(this).getBooleanByKey("is_item_purchased")) {
                with(LevelLockDialog()) {
                    setIDialogSingle(this@ModuleActivity)
                    show(supportFragmentManager, "Module Activity")
                }
            } else {
                openCategory(position)
            }
        }
        // Three columns only when appOrientation is exactly "Landscape", otherwise two.
        list_horizontal.layoutManager =
            GridLayoutManager(this, if (mRootManifest!!.appOrientation == "Landscape") 3 else 2)
    }

    private fun openCategory(position: Int) {
        // Assumes the adapter's tap position indexes the tile list built in setTiles.
        val (module, index) = mTiles[position]
        // Reads the module manifest again at tap time; if it has gone nothing opens.
        val moduleManifest = moduleManifest(module.moduleId!!, this) ?: return
        // Throws when the module manifest lists fewer categories than the root manifest.
        val content = moduleManifest.categories[index]
        FirebaseAnalyticsTracking.append(module.categories!![index].categoryName)
        // Quiz and Blanks modules need a quizCategory on the content; any other module type opens
        // the sub-category screen with the whole content.
        when (moduleManifest.moduleType) {
            "Quiz" -> LearnAndQuizActivity.navigateToMe(this, content.quizCategory!!, module.moduleId)
            "Blanks" -> FillInTheBlankActivity.navigateToMe(this, content.quizCategory!!, module.moduleId)
            else -> ModuleSubCategoryAcivity.navigateToMe(this, content, module, index)
        }
    }

    /**
     * True when the module's manifest file is on the device; the path is joined with no separator.
     */
    fun checkIfModuleFileExists(moduleId: String?): Boolean =
        File(fileDirectoryPath() + "Module/" + moduleId + "/manifest.json").exists()

    /** True when the server's version of the module is newer than the one on the device. */
    fun isModuleUpdateAvailable(version: ModuleVersion?, item: CarouselModel): Boolean {
        // No moduleId or no local manifest gives false, so a module not on the device is never
        // reported as updatable.
        val localVersion = moduleManifest(item.moduleId ?: return false, this)?.version ?: return false
        // Compared with >, so a server version of 3 against a local 2 gives true and equal
        // versions give false.
        return version != null && version.version > localVersion
    }

    override fun onSuccess(serverJson: String, endPoint: String) {
        // Only the app-ads and ads-config requests are made here, so any endpoint that is not
        // APP_ADS is taken as the ads config.
        if (endPoint == ApiConstants.APP_ADS) {
            mAppAd = Gson().fromJson(serverJson, AppAd::class.java)
            list_horizontal.adapter?.let { it.notifyItemChanged(it.itemCount - 1) }
        } else {
            // Until this arrives showAds returns false on every screen.
            mAdsFrequency = Gson().fromJson(serverJson, AdsFrequencyModel::class.java)
        }
    }

    /**
     * Errors and failures are only logged, and the shared ad fields keep their earlier values.
     */
    override fun onError(message: String, endPoint: String) {
        Log.w(TAG, "$endPoint: $message")
    }

    override fun onFailed(t: Throwable, endPoint: String) {
        Log.w(TAG, "$endPoint failed", t)
    }

    companion object {
        private const val TAG = "ModuleActivity"
    }
}
