package com.prirara.funracecaractivitygames.models

/** A line drawn on DrawView, in view coordinates and in raw screen coordinates. */
class LineModel {
    /**
     * Every coordinate is 0 until the line is drawn.
     */
    var startX = 0f
    var startY = 0f
    var endX = 0f
    var endY = 0f
    var startRawX = 0f
    var startRawY = 0f
    var endRawX = 0f
    var endRawY = 0f
}
