/*
 * Holds the display values for one mission row. Meta keeps the source Mission, and progress is a
 * percentage.
 */
package live.trivia.missions

import live.trivia.utils.formatInteger

class MissionViewHolder(
    @JvmField var title: String,
    @JvmField var lifeTimeTheme: String? = null,
    @JvmField var stars: Double,
    @JvmField var avatar: String? = null,
    @JvmField var progress: Int = 100,
    @JvmField var actionsProgress: String,
    @JvmField var onProgress: Boolean = true,
    @JvmField var collected: Boolean = false,
    @JvmField var meta: Any? = null,
    @JvmField var index: Int = 0
) {
    // Formats both numbers of a "done/total" progress label
    val actionsLabel: String
        get() {
            // A blank label is returned as it is, so the status and collect holders, which pass an
            // empty string, never reach the split.
            return if (this.actionsProgress.isBlank()) {
                this.actionsProgress
            } else {
                // Needs a label with a slash, as in "2/3" from the builders. Each half is
                // formatted on its own and then rejoined.
                val steps: List<String> = this.actionsProgress.split("/")
                "${steps[0].formatInteger()}/${steps[1].formatInteger()}"
            }
        }
}
