/*
 * Records an invitation activity in the game repository from its time, id and source.
 */
package live.trivia

private suspend inline fun sendInvitationActivity(
    source: String,
    mainActivity: MainActivity,
    establishedAt: String,
    invitationId: String,
) {
    mainActivity.triviaGameRepo.createInvitationActivity(establishedAt, invitationId, source)
}
