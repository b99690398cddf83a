/*
 * Declares an empty public final class with no members or behavior.
 */
package live.trivia.navigation.playPopup.triviaMaker.models

public final class EpoxyProcessorKotlinExtensionsKt {
}
