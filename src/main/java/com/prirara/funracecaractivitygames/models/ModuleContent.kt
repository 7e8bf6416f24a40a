/*
 * Gson data classes for one category of a module manifest. Which list is filled depends on the
 * module type: contents for Html, videoList for Video, activityMatchingModules for Matching, and
 * quizCategory for Quiz or Blanks. Every property has a default, so Kotlin generates a no-argument
 * constructor that Gson uses, and keys missing from the JSON keep those defaults; for example, {}
 * gives empty contents. Being Serializable, a category can be put whole into an Intent or Bundle.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One category of a module: Html pages (contents), videos, matching activities, or the quiz of a
 * Quiz or Blanks module.
 */
data class ModuleContent(
    @SerializedName("categoryTitle") val categoryTitle: CategoryTitle = CategoryTitle(),
    @SerializedName("backgroundImage") val backgroundImage: String? = null,
    @SerializedName("backgroundColor") val backgroundColor: String? = null,
    @SerializedName("carouselAudio") val carouselAudio: String? = null,
    @SerializedName("carousel") val carousel: String? = null,
    @SerializedName("style") val style: TextStyle? = null,
    @SerializedName("videoList") val videoList: List<VideoModuleCategory>? = null,
    @SerializedName("backgroundAudio") val backgroundAudio: String? = null,
    @SerializedName("contents") val contents: List<Content> = emptyList(),
    @SerializedName("activityMatchingModules") val activityMatchingModules: List<ActivityMatchingModule>? = null,
    @SerializedName("quizCategory") val quizCategory: QuizCategory? = null
) : Serializable

/**
 * The category's shown name; the content test requires it to be non-null for every shipped
 * category.
 */
data class CategoryTitle(@SerializedName("name") val name: String? = null) : Serializable

/** An Html page; page is its file under Assets/html/, served by the local server. */
data class Content(
    @SerializedName("contentName") val contentName: String? = null,
    @SerializedName("contentId") val contentId: Int = 0,
    @SerializedName("contentDescription") val contentDescription: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("backgroundImage") val backgroundImage: String? = null,
    @SerializedName("lockedGroupId") val lockedGroupId: String? = null,
    @SerializedName("page") val page: String = ""
) : Serializable

/**
 * One video of a category; in the shipped manifests videoUrl ends with videoId, which the content
 * test checks.
 */
data class VideoModuleCategory(
    @SerializedName("videoName") val videoName: String? = null,
    @SerializedName("videoId") val videoId: String? = null,
    @SerializedName("videoUrl") val videoUrl: String = "",
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("cellImage") val cellImage: String? = null
) : Serializable

/**
 * One matching activity; activityId names its file activities/<categoryId>/<activityId>.json
 * inside the module folder.
 */
data class ActivityMatchingModule(
    @SerializedName("contentName") val contentName: String? = null,
    @SerializedName("activityId") val activityId: Int = 0,
    @SerializedName("contentDescription") val contentDescription: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("backgroundImage") val backgroundImage: String? = null,
    @SerializedName("lockedGroupId") val lockedGroupId: String? = null
) : Serializable
