package live.trivia.http.apiEndpoints

//noinspection SpellCheckingInspection
object PowerUpsEndPoints {
}
