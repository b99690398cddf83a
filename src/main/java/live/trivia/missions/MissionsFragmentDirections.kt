/*
 * Declares no navigation actions, and the private constructor prevents instantiation.
 */
package live.trivia.missions

class MissionsFragmentDirections private constructor() {

	companion object {


	}
}
