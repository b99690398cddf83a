/*
 * Shows the username-choice popup, styled as a dialog, with params as data.
 */
package live.trivia

import live.trivia.popups.GamePopup

private suspend inline fun showWelcomePopup(mainActivity: MainActivity, params: Map<String, Any?>) {
    GamePopup.Builder(mainActivity, R.style.PopupDialog)
        .setLayout(R.layout.choose_username_popup)
        .setData(params)
        .show()
}
