/*
 * Empty holder for navigation directions: it cannot be instantiated and its companion declares no
 * actions.
 */
package live.trivia.triviaGame.triviaSelection

class TriviaGameSelectSubCategoriesFragmentDirections private constructor() {
  companion object {
  }
}
