/*
 * Styles gathers stateless UI helpers. It scales a pixel count by a factor from dimension
 * resources and converts the result through font scaling. It loads typefaces from the assets fonts
 * folder, either by a key mapped through customFontFamily to the companion's file-name constants
 * or by a raw file name. It also expands short hex colors before parsing and scales opacity
 * fractions to the alpha range. No method depends on another being called first.
 */
package com.prirara.funracecaractivitygames.helper

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.Log
import android.util.TypedValue
import com.prirara.funracecaractivitygames.R
import com.prirara.funracecaractivitygames.utility.AppUtility
import com.prirara.funracecaractivitygames.utility.getFloat

class Styles {

    /**
     * Multiplies px by a resource factor and returns the product treated as sp, which is a pixel
     * amount scaled by scaledDensity; for example, px 10 with factor 1.5 gives 15 sp, which at
     * scaledDensity 2.0 returns 30.
     */
    fun convertPixelsToDp(px: Int, context: Context): Float {

        var dimensionFloat= TypedValue()

        // The factor resource is picked by whether AppUtility reports bottom soft keys on this
        // device; getFloat, a utility extension, receives the TypedValue, the context and the
        // resource id.
        val factor:Float = if(AppUtility().isMobileOfBottomSoftKeys(context))
            dimensionFloat.getFloat(context,
            R.dimen.textView_factor_float_bottom_bar)
        else
            dimensionFloat.getFloat(context,
                R.dimen.textView_factor_float)

        val value=px*factor
        Log.d("TLA_LOG", "Pixels = ${px.toFloat()}")
        Log.d("TLA_LOG", "Float factor = $factor")
        Log.d("TLA_LOG", "Value (${px.toFloat()} * $factor) = $value")

        val margin=value*context.resources.displayMetrics.scaledDensity
        Log.d("TLA_LOG", "Result value ($value * ${context.resources.displayMetrics.scaledDensity}) = $margin")


       // applyDimension with COMPLEX_UNIT_SP uses the display metrics for font scaling, so the
       // result is in pixels.
       return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,value,context.resources.displayMetrics)

    }

    /**
     * Loads "fonts/" plus the file name from customFontFamily. An unknown key maps to an empty
     * name, leaving the path as just "fonts/". Any RuntimeException from createFromAsset, such as
     * a missing asset, makes this return null.
     */
    fun fontStyle(type: String, context: Context):Typeface?{
       return  try {
             Typeface.createFromAsset(context.assets, "fonts/" + customFontFamily(type))
          } catch (e: RuntimeException) {
           null
        }
    }

    /**
     * Keys are mostly the asset name without its extension, but "Raleway-Bold.ttf" and
     * "Raleway-ExtraLight.ttf" must include it. Matching is exact and case-sensitive, OpenSans
     * constants have no key here, and every branch returns non-null.
     */
    private fun customFontFamily(fontName:String): String?
    {
        when (fontName)
        {
            "Angella-Regular"->return Angella_Regular
            "CAPRICASANSITALICPERSONALUSE"->return CAPRICASANSITALICPERSONALUSE

            "AntipastoPro-Demi"->return AntipastoPro_Demi

            "Cartwheel"->return Cartwheel

            "Raleway-Black"->return Raleway_Black
            "Raleway-BlackItalic"->return Raleway_BlackItalic
            "Raleway-Bold.ttf"->return Raleway_Bold

            "Raleway-ExtraLight.ttf"->return Raleway_ExtraLight
            "Raleway-ExtraBold"->return Raleway_ExtraBold
            "Raleway-ExtraBoldItalic"->return Raleway_ExtraBoldItalic

            "Raleway-ExtraLightItalic"->return Raleway_ExtraLightItalic
            "Raleway-Italic"->return Raleway_Italic
            "Raleway-Light"->return Raleway_Light
            "Raleway-LightItalic"->return Raleway_LightItalic

            "Raleway-Medium"->return Raleway_Medium
            "Raleway-MediumItalic"->return Raleway_MediumItalic
            "Raleway-Regular"->return Raleway_Regular

            "Raleway-ThinItalic"->return Raleway_ThinItalic
            "Raleway-Thin"->return Raleway_Thin
            "Raleway-BoldItalic"->return Raleway_BoldItalic
            "Raleway-SemiBold"->return Raleway_SemiBold
            "Raleway-SemiBoldItalic"->return Raleway_SemiBoldItalic
            "ANGRYBIRDS-REGULAR"->return ANGRYBIRDS_REGULAR

            "Angella-Narrow-Regular"->return Angella_Narrow_Regular
            "Angry-Bird-Movie"->return AngryBirdMovie

            else->return ""
        }

    }

    /**
     * Skips the key lookup, so type must be the full file name with its extension; it returns null
     * on RuntimeException as fontStyle does.
     */
    fun customFontStyle(type: String, context: Context):Typeface?{
        return  try {
            Typeface.createFromAsset(context.assets, "fonts/$type")
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Only a length of exactly 4 triggers expansion, turning "#FFF" into "#FFFFFF". Every other
     * string goes straight to Color.parseColor, which throws IllegalArgumentException on a format
     * it rejects.
     */
    fun parseColor(color: String): Int {
        return if (color.length == 4){  //four digit color "#FFF"
            val colorFourDigit = parseFourDigit(color)
            Color.parseColor(colorFourDigit)
        } else
            Color.parseColor(color)
    }

    /**
     * Doubles each of the three characters after index 0, so "#a3c" becomes "#aa33cc"; the first
     * character is skipped without being checked.
     */
    private fun parseFourDigit(color: String?): String {
        val colorPart1 = color?.substring(1,2)?.repeat(2)
        val colorPart2 = color?.substring(2,3)?.repeat(2)
        val colorPart3 = color?.substring(3,4)?.repeat(2)
        return "#$colorPart1$colorPart2$colorPart3"
    }

    /**
     * Multiplies the fraction by 255 with no rounding or clamping; for example, 0.5 gives 127.5.
     */
    fun setOpacity(type: Double): Float {
        return  type.toFloat() * 255
    }

    /**
     * Font file names under the assets fonts folder, returned by customFontFamily; extension and
     * case are part of each name.
     */
    companion object
    {
        const val OpenSans_Regular = "OpenSans-Regular.ttf"
        const val OpenSans_SemiBold = "OpenSans-SemiBold.ttf"
        const val OpenSans_Bold = "OpenSans-Bold.ttf"
        const val OpenSans_ExtraBold = "OpenSans-ExtraBold.ttf"
        const val OpenSans_Light = "OpenSans-Light.ttf"

        const val Raleway_Black="Raleway-Black.ttf"
        const val Raleway_BlackItalic="Raleway-BlackItalic.ttf"
        const val Raleway_Bold="Raleway-Bold.ttf"
        const val Raleway_BoldItalic="Raleway-BoldItalic.ttf"

        const val Raleway_ExtraBold="Raleway-ExtraBold.ttf"
        const val Raleway_ExtraBoldItalic="Raleway-ExtraBoldItalic.ttf"
        const val Raleway_ExtraLight="Raleway-ExtraLight.ttf"
        const val Raleway_ExtraLightItalic="Raleway-ExtraLightItalic.ttf"

        const val Raleway_Italic="Raleway-Italic.ttf"
        const val Raleway_Light="Raleway-Light.ttf"
        const val Raleway_LightItalic="Raleway-LightItalic.ttf"
        const val Raleway_Medium="Raleway-Medium.ttf"

        const val Raleway_MediumItalic="Raleway-MediumItalic.ttf"
        const val Raleway_Regular="Raleway-Regular.ttf"
        const val Raleway_SemiBold="Raleway-SemiBold.ttf"
        const val Raleway_SemiBoldItalic="Raleway-SemiBoldItalic.ttf"

        const val Raleway_Thin="Raleway-Thin.ttf"
        const val Raleway_ThinItalic="Raleway-ThinItalic.ttf"
        const val Cartwheel="Cartwheel.otf"
        const val AntipastoPro_Demi="AntipastoPro_Demi.ttf"

        const val Angella_Regular="Angella_Regular.otf"
        const val CAPRICASANSITALICPERSONALUSE="CAPRICASANSITALICPERSONALUSE.TTF"
        const val AngryBirdMovie="AngryBirdsMovie.ttf"
        const val Angella_Narrow_Regular="Angella_Narrow_Regular.otf"

        const val ANGRYBIRDS_REGULAR="ANGRYBIRDS-REGULAR.TTF"



    }
}
