/*
 * Looks up, once at construction, the views of a row that covers four levels: one path image plus
 * four labels and four icons. Label N and icon N belong to the same level. ProgressAdapter casts
 * each icon to LottieAnimationView, so the layout must supply that type or binding fails with a
 * ClassCastException.
 */
package live.trivia.progress

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import live.trivia.R

class BaseLevelsViewHolder(baseLevelView: View) : RecyclerView.ViewHolder(baseLevelView) {
    val pathView: ImageView = baseLevelView.findViewById(R.id.path)
    val label1: TextView = baseLevelView.findViewById(R.id.label_1)
    val label2: TextView = baseLevelView.findViewById(R.id.label_2)
    val label3: TextView = baseLevelView.findViewById(R.id.label_3)
    val label4: TextView = baseLevelView.findViewById(R.id.label_4)
    val icon1: ImageView = baseLevelView.findViewById(R.id.level_icon_1)
    val icon2: ImageView = baseLevelView.findViewById(R.id.level_icon_2)
    val icon3: ImageView = baseLevelView.findViewById(R.id.level_icon_3)
    val icon4: ImageView = baseLevelView.findViewById(R.id.level_icon_4)
    /**
     * ProgressAdapter uses this context to resolve colors when it styles the labels and icons.
     */
    val context: Context = baseLevelView.context
}
