/*
 * Holds an icon, answer text and a boolean result; Serializable so instances can be
 * Java-serialized.
 */
package com.prirara.funracecaractivitygames.models

import java.io.Serializable

data class Answers(
    val icon: String,
    val answer: String,
    val result: Boolean
) : Serializable
