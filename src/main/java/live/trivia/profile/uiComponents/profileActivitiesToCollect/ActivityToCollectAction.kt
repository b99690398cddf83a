/*
 * Click intents a card can emit. Each carries the card and the adapter position captured at bind
 * time, and ActivityToCollectItem picks one from the card's meta.
 */
package live.trivia.profile.uiComponents.profileActivitiesToCollect

sealed class ActivityToCollectAction {
    data class TriviaCollect(
        val activityToCollect: ActivityToCollect,
        val position: Int
    ) : ActivityToCollectAction()

    data class TriviaLost(
        val activityToCollect: ActivityToCollect,
        val position: Int
    ) : ActivityToCollectAction()

    data class StartTriviaPvp(
        val activityToCollect: ActivityToCollect,
        val position: Int
    ) : ActivityToCollectAction()
}
