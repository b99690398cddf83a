/*
 * Closed set of animation kinds: three singletons plus one variant that carries an animation name.
 */
package live.trivia.utils

sealed class TriviaAnimation {

    object Confetti : TriviaAnimation()

    object StarExplosion : TriviaAnimation()

    object StarAndConfettiExplosion : TriviaAnimation()

    data class AvatarAchievement(val animationName: String) : TriviaAnimation()
}
