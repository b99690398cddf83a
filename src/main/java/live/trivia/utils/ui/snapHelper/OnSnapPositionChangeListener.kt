package live.trivia.utils.ui.snapHelper

/**
 * Receives the adapter position of a newly snapped view, or RecyclerView.NO_POSITION.
 */
interface OnSnapPositionChangeListener {
    fun onSnapPositionChanged(position: Int)
}
