package live.trivia.entities.helpers

/**
 * Represents list items data of the Sorbet Wall
 */
interface SorbetWallTwoListItemsInterface {
}
