/*
 * Actions an inner profile view reports: dismissal, package choice and restoring purchases.
 */
package live.trivia.profile

interface OnProfileInnerActions {

    fun onDismiss()

    fun onPackageSelected(packageId: String)

    fun onRestorePurchases()
}
