/*
 * Callbacks the store list calls when its purchase banners are tapped.
 */
package live.trivia.store

interface OnStoreInnerActions {
    fun onUpdateToPremiumClick()

    fun onHintsPackClick()

    fun onAvatarsPackClick()
}
