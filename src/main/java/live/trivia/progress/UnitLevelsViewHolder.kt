/*
 * Holds one unit-level row's views, each looked up once by id, so binding code can set its title,
 * count, path, icon, badge and lock without repeated findViewById calls.
 */
package live.trivia.progress

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import live.trivia.R

class UnitLevelsViewHolder(unitView: View) : RecyclerView.ViewHolder(unitView) {
    /**
     * Taken from the row view, so it is the context the row was inflated with.
     */
    val context: Context = unitView.context
    val titleText: TextView = unitView.findViewById(R.id.text_title)
    val pathImage: ImageView = unitView.findViewById(R.id.path)
    val countText: TextView = unitView.findViewById(R.id.text_count)
    val iconImage: ImageView = unitView.findViewById(R.id.image_icon)
    val badgeImage: ImageView = unitView.findViewById(R.id.image_badge)
    val lockImage: ImageView = unitView.findViewById(R.id.image_lock)
}
