/*
 * Class that cannot be instantiated, with only an empty companion object.
 */
package live.trivia.login

class LoginFragmentDirections private constructor() {
    companion object
}
