/*
 * Navigation holder with a private constructor and an empty companion object.
 */
package live.trivia.profile

class ProfileFragmentDirections private constructor() {
  companion object
}
