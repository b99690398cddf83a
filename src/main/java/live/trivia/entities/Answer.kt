/*
 * A nullable answer option with an id, its text and an image URL.
 */
package live.trivia.entities

class Answer(val id: String? = null, val answer: String? = null, val imageUrl: String? = null)
