/*
 * Told by ExplosionField once its burst animation has ended.
 */
package com.prirara.funracecaractivitygames.callbacks

interface IExplosionAnimListener {
    fun onAnimEnd()
}
