/*
 * Shows the content items of one module category as a grid carousel and opens the chosen item in
 * an HTML, video or matching screen. onCreate reads the serialized ModuleContent, the
 * ModuleCategory and the selected category index from the intent, loads the root and user
 * manifests, and fixes the screen orientation. initialize runs on every resume and configuration
 * change; it rebuilds the carousel from the module manifest's moduleType and rewires the header
 * buttons. A tap on a locked item, when the "is_item_purchased" flag is false, opens
 * LevelLockDialog. Any other tap plays an explosion animation and then calls typeOfModuleSelected,
 * which routes by the same moduleType.
 */
package com.prirara.funracecaractivitygames.activities.htmlModules

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.activities.BaseActivity
import com.prirara.funracecaractivitygames.activities.matchingActivity.MatchingActivity
import com.prirara.funracecaractivitygames.activities.videoModule.VideoPlayerActivity
import com.prirara.funracecaractivitygames.adapter.GeneralModuleAdapter
import com.prirara.funracecaractivitygames.callbacks.IAdClickListener
import com.prirara.funracecaractivitygames.callbacks.IExplosionAnimListener
import com.prirara.funracecaractivitygames.callbacks.IItemPurchased
import com.prirara.funracecaractivitygames.customViews.explosionView.ExplosionField
import com.prirara.funracecaractivitygames.dialogs.IDialogSingle
import com.prirara.funracecaractivitygames.dialogs.LevelLockDialog
import com.prirara.funracecaractivitygames.enums.AdSubType
import com.prirara.funracecaractivitygames.enums.AdType
import com.prirara.funracecaractivitygames.helper.Constants
import com.prirara.funracecaractivitygames.helper.RecyclerScrollHelper
import com.prirara.funracecaractivitygames.models.ActivityMatchingModule
import com.prirara.funracecaractivitygames.models.CarouselModel
import com.prirara.funracecaractivitygames.models.Category
import com.prirara.funracecaractivitygames.models.Content
import com.prirara.funracecaractivitygames.models.Manifest
import com.prirara.funracecaractivitygames.models.ModuleCategory
import com.prirara.funracecaractivitygames.models.ModuleContent
import com.prirara.funracecaractivitygames.models.ModuleManifest
import com.prirara.funracecaractivitygames.models.UserModel
import com.prirara.funracecaractivitygames.models.VideoModuleCategory
import com.prirara.funracecaractivitygames.utility.FirebaseAnalyticsTracking
import com.prirara.funracecaractivitygames.utility.ImageUtility
import com.prirara.funracecaractivitygames.utility.MusicUtility
import com.prirara.funracecaractivitygames.utility.SharedPrefManager
import com.prirara.funracecaractivitygames.utility.setBackgroundFromFile
import com.prirara.funracecaractivitygames.utility.setForMuteImage
import com.prirara.funracecaractivitygames.utility.setImageFromFile
import com.prirara.funracecaractivitygames.utility.setStyle
import kotlinx.android.synthetic.main.activity_category.*

class ModuleSubCategoryAcivity : BaseActivity(), IItemPurchased, IDialogSingle,
    IAdClickListener {

    // Copied from the ModuleCategory extra. It is used to match user-manifest locked items, to
    // look up the module manifest and to build the matching asset path.
    private var moduleId: String? = null
    private var contentModule: ModuleContent? = null
    private var mModuleCategory: ModuleCategory? = null
    // Its lockedItems list is what getLockedItems searches. Code that reads it with !! assumes
    // setDataFromIntent has already run.
    private var mUserManifest: UserModel? = null
    // File name under "Assets/" for the back button. initialize picks it again on every call.
    private var backImage: String = ""
    private var mCategory: Category? = null
    private var mMainModuleManifest: ModuleManifest? = null

    // Column count handed to GridLayoutManager in setAdapter. setOrientation sets it to 3 for
    // landscape and 2 for portrait, so it must run before the carousel is built.
    private var mGridColumnCount = 3
    // Index into mModuleCategory.categories. It falls back to 0 when the intent has no such extra.
    private var mSelectedPositionModuleCategory: Int? = null

    private var mRootManifest: Manifest? = null

    // The carousel is not built here; onResume, which follows onCreate, calls initialize after the
    // intent data and orientation are in place.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)

        firebaseAnalyticsInstance()
        ImageUtility.heartbeatAnimationOfView(tv_premium_header)

        FirebaseAnalyticsTracking.screenTracking(
            "Screen_Hierarchy",
            "",
            false,
            getFirebaseAnalytics()
        )

        setDataFromIntent()
        setOrientation()

    }

    // Finds the first locked-item entry whose moduleId equals this module's and whose subFolderNum
    // is the 1-based position as a string. For example, position 0 matches "1" and position 4
    // matches "5". It returns that entry's groupId, or null when nothing matches, which means
    // unlocked.
    private fun getLockedItems(position: Int): String? {
        var lockedGroupId: String? = null

        for (element in mUserManifest!!.lockedItems) {
            if (element.moduleId == this.moduleId && element.subFolderNum == "${position + 1}") {

                lockedGroupId = element.groupId
                break
            }
        }
        return lockedGroupId
    }

    // The non-null casts and the !! index into categories fail if an extra is missing or the
    // selected index is out of range. Both manifests are loaded here once per creation.
    private fun setDataFromIntent() {
        contentModule = intent.getSerializableExtra(ARG_CONTENT_OBJECT) as ModuleContent
        mModuleCategory = intent.getSerializableExtra(ARG_MODULE_MODEL) as ModuleCategory
        mSelectedPositionModuleCategory = intent.getIntExtra(ARG_MODULE_MODEL_SELECTED_POSITION, 0)
        moduleId = mModuleCategory?.moduleId

        mCategory = mModuleCategory?.categories!![mSelectedPositionModuleCategory!!]

        mRootManifest = rootManifest(this)
        mUserManifest = userManifest(this)
    }


    // The first branch applies only when the device is already landscape and the root manifest
    // asks for exactly "Landscape" (case-sensitive). It sets 3 columns and shows the layout at
    // once.
    private fun setOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRootManifest?.appOrientation.equals(
                    "Landscape",
                    false
                )
            ) {
                mGridColumnCount = 3
                this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                setCategoryListMargin()
                layout_activity_module.visibility = View.VISIBLE
                return
            }
        }
        // In every other case the layout starts hidden. A landscape request then only locks the
        // orientation, and onConfigurationChanged makes the layout visible after the rotation.
        // Portrait is shown at once with 2 columns.
        layout_activity_module.visibility =
            View.INVISIBLE
        if (mRootManifest?.appOrientation == "Landscape") {

            mGridColumnCount = 3
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            mGridColumnCount = 2
            layout_activity_module.visibility = View.VISIBLE

            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        }

    }

    // On any configuration change the list margin is reapplied only in landscape, the layout is
    // made visible, and the whole carousel is rebuilt. mGridColumnCount is not recomputed here.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setCategoryListMargin()
        }
        layout_activity_module.visibility = View.VISIBLE

        initialize()


    }

    // Can run many times per instance, from onResume and onConfigurationChanged. Each call
    // replaces the adapter and reassigns every click listener, so none accumulate.
    fun initialize() {
        this.setParentSectionImage(parentSectionIv)

        parentSectionIv.setOnClickListener {
            this.openParentSection()

        }
        setupCarouselLayout()

        // The default back icon is used only when defaultBackContentImage is null.
        backImage = if (mRootManifest!!.defaultBackContentImage == null) {
            "icon-back.png"
        } else {
            mRootManifest!!.defaultBackContentImage!!
        }

        // The premium header appears only in membership builds whose purchase flag is still false.
        // Otherwise it is removed from layout with GONE.
        val isPurchased = SharedPrefManager.getInstance(this).getBooleanByKey(
            "is_item_purchased")
        if (Constants.IS_MEMBERSHIP_APP && !isPurchased) {
            tv_premium_header.setImageFromFile(
                this.fileDirectoryPath() + "Assets/" + mRootManifest!!.startScreen.headerPremiumButton.image,
                false
            )
            tv_premium_header.visibility = View.VISIBLE
        } else {
            tv_premium_header.visibility = View.GONE
        }

        tv_premium_header.setOnClickListener {
            buyMembership()
        }



        backIv.setImageFromFile(this.fileDirectoryPath() + "Assets/" + backImage)
        // The click plays the selection sound, drops the last analytics path entry, then leaves
        // through onBackPressed.
        backIv.setOnClickListener {
            MusicUtility(this).onSelection()
            FirebaseAnalyticsTracking.removeLastItem()
            onBackPressed()
        }

        moduleTitleTV.setStyle(
            if (contentModule!!.categoryTitle.name == null) "" else contentModule!!.categoryTitle.name!!,
            mRootManifest!!.style.titleStyle
        )

        setForMuteImage(muteUnMuteIv, this, mRootManifest!!.audio)
        setOnIItemPurchased(this)
        // Connects the carousel list with the scroll-down indicator icon.
        RecyclerScrollHelper(this.list_horizontal, iv_scroll_down)

        // check background music and play if enabled
        setBackgroundMusic(mRootManifest!!.audio)
    }

    /*
        Method to setup carousel layout associated with particular module
    */
    private fun setupCarouselLayout() {

        // The module manifest's moduleType decides which of contentModule's lists fills the
        // carousel.
        mMainModuleManifest = moduleManifest(
            moduleId!!, this
        )

        val bgImage = mRootManifest!!.bgImage
        layout_activity_module.setBackgroundFromFile(bgImage)

        val carouselModels = ArrayList<CarouselModel>()
        // Each branch adds one CarouselModel per source item in list order. Carousel position
        // therefore equals the index in the source list, and typeOfModuleSelected, moveToHtml and
        // moveToMatching depend on that. "Quiz" and unknown types leave the list empty.
        when (mMainModuleManifest!!.moduleType) {

            "Video" -> {
                for (videoPosition in 0 until contentModule!!.videoList!!.size) {

                    val model = contentModule?.videoList?.get(videoPosition)
                    val videoName = model?.videoName.toString()
                    val videoId = model?.videoId.toString()
                    val videoUrl = model?.videoUrl
                    val videoIcon = this.fileDirectoryPath() + "Assets/" + model?.icon
                    val videoCellImage = this.fileDirectoryPath() + "Assets/" + model?.cellImage
                    // Video lock state comes only from the user manifest. The search is skipped
                    // when lockedItems is empty, and lockedItems must not be null.
                    val lockedGroupId =
                        if (mUserManifest?.lockedItems!!.isEmpty()) null else getLockedItems(
                            videoPosition
                        )

                    carouselModels.add(
                        CarouselModel(
                            videoName,
                            null,
                            videoId,
                            videoUrl,
                            videoIcon,
                            videoCellImage,
                            lockedGroupId
                        )
                    )
                }
            }

            "Quiz" -> {
            }
            "Html" -> {
                for (index in 0 until contentModule!!.contents.size) {
                    val contentModel = contentModule!!.contents[index]
                    // A lockedGroupId on the content item itself wins. The user manifest entry for
                    // the same index is used only when the item has none.
                    val lockedGroupId = contentModel.lockedGroupId ?: getLockedItems(index)
                    carouselModels.add(
                        CarouselModel(
                            contentModel.contentName,
                            null,
                            contentModel.contentId.toString(),
                            contentModel.contentDescription,
                            this.fileDirectoryPath() + "Assets/" + contentModel.icon,
                            this.fileDirectoryPath() + "Assets/" + contentModel.backgroundImage,
                            lockedGroupId
                        )
                    )
                }
            }
            "Matching" -> {
                for (pos in 0 until contentModule!!.activityMatchingModules!!.size) {
                    val contentModel = contentModule!!.activityMatchingModules!![pos]
                    // Same precedence as the HTML branch: the module's own lockedGroupId first,
                    // then the user manifest by index.
                    val lockedGroupId = contentModel.lockedGroupId ?: getLockedItems(pos)
                    carouselModels.add(
                        CarouselModel(
                            contentModel.contentName,
                            null,
                            contentModel.activityId.toString(),
                            contentModel.contentDescription,
                            this.fileDirectoryPath() + "Assets/" + contentModel.icon,
                            this.fileDirectoryPath() + "Assets/" + contentModel.backgroundImage,
                            lockedGroupId
                        )
                    )
                }
            }
        }

        setAdapter(carouselModels)
    }

    private fun setAdapter(carouselItemList: ArrayList<CarouselModel>) {
        val mAdapter = GeneralModuleAdapter(
            this, this,
            carouselItemList,
            mRootManifest!!, null
        ) { view, data, position ->
            MusicUtility(this)
                .run {
                    onSelection()
                }
            // A locked item stays blocked only while the purchase flag is false. Once purchased,
            // every item opens.
            if (data.lockedGroupId != null && !SharedPrefManager.getInstance(this).getBooleanByKey(
                    "is_item_purchased")) {
                MusicUtility(this).onSelection()
                with(LevelLockDialog()) {
                    setIDialogSingle(this@ModuleSubCategoryAcivity)
                    this.show(supportFragmentManager, "SubCategory Activity")
                }
            } else {
                // Navigation waits for onAnimEnd, so the screen changes only after the explosion
                // finishes. If attaching or exploding throws, the item opens at once so the tap is
                // not lost.
                try {
                    val mExplosionField =
                        ExplosionField.attach2Window(this@ModuleSubCategoryAcivity, object :
                            IExplosionAnimListener {
                            override fun onAnimEnd() {
                                typeOfModuleSelected(position)

                            }
                        })
                    mExplosionField.explode(view)
                    MusicUtility(this).onSelection()
                } catch (e: Exception) {
                    e.printStackTrace()
                    typeOfModuleSelected(position)
                }
            }
        }
        list_horizontal.setHasFixedSize(true)
        list_horizontal.adapter = mAdapter
        // Uses the column count current at this call, so an orientation change affects the grid
        // only after the next rebuild.
        list_horizontal.layoutManager = GridLayoutManager(this, mGridColumnCount)
    }

    // position is a carousel index, which is also the index into the list chosen by moduleType.
    // Each branch appends the item's name to the analytics path, may show an interstitial, then
    // navigates.
    internal fun typeOfModuleSelected(position: Int) {
        when (mMainModuleManifest!!.moduleType) {
            "Html" -> {
                val contentModel: Content =
                    contentModule?.contents?.get(position)!!

                FirebaseAnalyticsTracking.append(contentModel.contentName)
                FirebaseAnalyticsTracking.screenTracking(
                    "Screen_Hierarchy",
                    "",
                    false,
                    getFirebaseAnalytics()
                )
                if (showAds(AdType.INTERSTITIAL, AdSubType.HTML)) {
                    checkInterstitialAds()
                }


                this.moveToHtml(position)

            }
            "Video" -> {
                val contentModel: VideoModuleCategory = contentModule?.videoList?.get(position)!!

                FirebaseAnalyticsTracking.append(contentModel.videoName)

                if (showAds(AdType.INTERSTITIAL, AdSubType.MATCHING_NEXT)) {
                    checkInterstitialAds()
                }

                this.moveToVideo(position)
            }
            "Matching" -> {
                val contentModel: ActivityMatchingModule =
                    contentModule?.activityMatchingModules?.get(position)!!

                FirebaseAnalyticsTracking.append(contentModel.contentName)
                if (showAds(AdType.INTERSTITIAL, AdSubType.MATCHING_NEXT)) {
                    checkInterstitialAds()
                }

                this.moveToMatching(position)

            }
            "Quiz" -> {
            }
        }
    }

    // Passes only the video id and index to the player. Nothing happens when videoList is null.
    private fun moveToVideo(position: Int) {
        val mModule = contentModule?.videoList?.get(position)
        if (mModule != null) {
            VideoPlayerActivity.navigateToMe(
                this,
                mModule.videoId.toString(), position
            )
        }
    }

    private fun moveToHtml(position: Int) {
        // Locked pages are dropped when nothing is purchased, as in moveToMatching.
        val purchased = SharedPrefManager.getInstance(this).getBooleanByKey("is_item_purchased")
        // Worked example: contents A, B (locked), C with no purchase give [A, C]. A tap on C
        // (position 2) is then passed below as index 1.
        val contents = contentModule!!.contents.filterIndexed { index, content ->
            purchased || (content.lockedGroupId ?: getLockedItems(index)) == null
        }
        // The copy keeps the unlocked HTML contents and drops the video list and matching modules,
        // which are passed as null.
        val moduleContents = ModuleContent(
            contentModule!!.categoryTitle,
            contentModule!!.backgroundImage,
            contentModule!!.backgroundColor,
            contentModule!!.carouselAudio,
            contentModule!!.carousel,
            contentModule!!.style,
            null,
            contentModule!!.backgroundAudio,
            contents, null, null
        )
        // The category name is taken from the same categories entry as mCategory. The start index
        // is found with indexOf, so the first equal item is used.
        ContentActivity.navigateToMe(
            this, moduleContents, this.moduleId!!,
            mModuleCategory!!.categories!![mSelectedPositionModuleCategory!!].categoryName,
            contents.indexOf(contentModule!!.contents[position]),
            isScreenshotEnable()
        )

    }


    // Strips a leading "com." from the package name and compares the rest. For example,
    // "com.prirara.mycoloringadventure" becomes "prirara.mycoloringadventure", which returns true;
    // every other package returns false.
    private fun isScreenshotEnable(): Boolean {
        return when (packageName.removePrefix("com.")) {
            "paid.prirara.mycoloringadventure", "prirara.mycoloringadventure" -> {
                true
            }
            else -> {
                false
            }
        }
    }

    private fun moveToMatching(position: Int) {
        // Locked matching activities are dropped when nothing is purchased, so the tapped module is
        // passed by its index in the shorter list.
        val matchingModel: ArrayList<ActivityMatchingModule> = ArrayList()
        // return@forEachIndexed skips only the current element, like continue. The kept list holds
        // unlocked modules in their original order, or all modules when purchased.
        contentModule!!.activityMatchingModules!!.forEachIndexed { index, module: ActivityMatchingModule ->
            if ((module.lockedGroupId ?: getLockedItems(index)) != null && !SharedPrefManager.getInstance(this)
                    .getBooleanByKey("is_item_purchased")) {
                return@forEachIndexed
            }
            matchingModel.add(module)
        }
        // Asset folder for the selected category's matching activities. For example, moduleId "m1"
        // and categoryId "c2" give "Module/m1/activities/c2/".
        val fileDirAssets =
            "Module/" + moduleId + "/" + "activities/" + mCategory!!.categoryId + "/"

        // The start index is looked up in the filtered list, not the full one, so it stays correct
        // after locked modules are dropped.
        MatchingActivity.navigateToMe(this, fileDirAssets,
            matchingModel.indexOf(contentModule!!.activityMatchingModules!![position]), matchingModel)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // After a purchase the cells are redrawn, the banner is removed and the list margin is
    // recomputed. Lock checks read the flag on each tap, so taps take effect without a rebuild.
    override fun OnItemSuccessfullyPurchased() {
        list_horizontal.adapter!!.notifyDataSetChanged()
        removeBanner()
        setCategoryListMargin()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    // Runs after onCreate and on every return from a player screen. It refreshes the margin, mute
    // icon and ads, then rebuilds the carousel through initialize.
    override fun onResume() {
        super.onResume()
        setCategoryListMargin()

        setForMuteImage(muteUnMuteIv, this, mRootManifest!!.audio)
        checkForAds(AdSubType.CATEGORY_BANNER, AdSubType.HTML)
        initialize()
    }

    // The extra keys are private, so navigateToMe is the only code here that builds a matching
    // intent.
    companion object {

        private const val ARG_MODULE_MODEL_SELECTED_POSITION: String = "arg_selected_position"
        private const val ARG_CONTENT_OBJECT: String = "arg_content_value"
        private const val ARG_MODULE_MODEL: String = "arg_module_model"

        /**
         * selectedPosition must be a valid index into moduleCategoryModel.categories, because
         * setDataFromIntent indexes that list with it.
         */
        fun navigateToMe(
            context: Context,
            contentModule: ModuleContent,
            moduleCategoryModel: ModuleCategory,
            selectedPosition: Int
        ) {
            val intent = Intent(context, ModuleSubCategoryAcivity::class.java)
            intent.putExtra(ARG_CONTENT_OBJECT, contentModule)
            intent.putExtra(ARG_MODULE_MODEL, moduleCategoryModel)
            intent.putExtra(ARG_MODULE_MODEL_SELECTED_POSITION, selectedPosition)
            context.startActivity(intent)
        }
    }


}
