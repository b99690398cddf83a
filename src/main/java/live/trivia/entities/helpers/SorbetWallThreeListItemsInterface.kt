package live.trivia.entities.helpers

/**
 * Represents list items data of the Sorbet Wall
 * It conforms to [SorbetWallTwoListItemsInterface]
 */
interface SorbetWallThreeListItemsInterface : SorbetWallTwoListItemsInterface {
}
