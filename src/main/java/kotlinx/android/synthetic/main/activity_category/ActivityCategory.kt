// The views of layout activity_category, as the retired Kotlin Android Extensions plugin exposed them.
package kotlinx.android.synthetic.main.activity_category

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prirara.funracecaractivitygames.R

/**
 * Each getter calls findViewById again on every access, so it works only after the activity's
 * content holds that id. A missing id or a view of another type makes the access throw.
 */
val Activity.tv_premium_header: ImageView get() = findViewById(R.id.tv_premium_header)
val Activity.layout_activity_module: View get() = findViewById(R.id.layout_activity_module)
val Activity.parentSectionIv: ImageView get() = findViewById(R.id.parentSectionIv)
val Activity.backIv: ImageView get() = findViewById(R.id.backIv)
val Activity.moduleTitleTV: TextView get() = findViewById(R.id.moduleTitleTV)
val Activity.muteUnMuteIv: ImageView get() = findViewById(R.id.muteUnMuteIv)
/**
 * The horizontal list of the category screen; the ads test scrolls it to position 10 to reach the
 * ad tile.
 */
val Activity.list_horizontal: RecyclerView get() = findViewById(R.id.list_horizontal)
val Activity.iv_scroll_down: ImageView get() = findViewById(R.id.iv_scroll_down)
