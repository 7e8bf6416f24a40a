/*
 * These are the Gson models of the root manifest. Every constructor parameter has a default, so
 * Kotlin gives each class a no-argument constructor that Gson uses. A key missing from the JSON
 * therefore keeps its default, while an explicit null in the JSON is still stored as null.
 */
package com.prirara.funracecaractivitygames.models

import com.google.gson.annotations.SerializedName

/**
 * The root manifest, Assets/manifest.json.
 */
data class Manifest(
    @SerializedName("appOrientation") val appOrientation: String? = null,
    @SerializedName("bgImage") val bgImage: String? = null,
    @SerializedName("style") val style: ManifestStyle = ManifestStyle(),
    @SerializedName("audio") val audio: String = "",
    @SerializedName("quizRightTickImage") val quizRightTickImage: String? = null,
    @SerializedName("quizWrongTickImage") val quizWrongTickImage: String? = null,
    @SerializedName("defaultBackContentImage") val defaultBackContentImage: String? = null,
    @SerializedName("intro") val intro: Intro = Intro(),
    @SerializedName("startScreen") val startScreen: StartScreen = StartScreen(),
    @SerializedName("modules") val modules: List<ModuleCategory> = emptyList(),
    @SerializedName("quizScoreScreen") val quizScoreScreen: QuizScoreScreen = QuizScoreScreen()
)

/**
 * A missing titleStyle falls back to a default TextStyle.
 */
data class ManifestStyle(@SerializedName("titleStyle") val titleStyle: TextStyle = TextStyle())

data class Intro(@SerializedName("previousButton") val previousButton: ImageButton = ImageButton())

data class StartScreen(
    @SerializedName("headerPremiumButton") val headerPremiumButton: ImageButton = ImageButton()
)

data class ImageButton(@SerializedName("image") val image: String = "")
