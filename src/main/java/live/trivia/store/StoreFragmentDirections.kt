/*
 * Holder that cannot be instantiated; its empty companion defines no navigation actions.
 */
package live.trivia.store

class StoreFragmentDirections private constructor() {
    companion object {
    }
}
