/*
 * Holds the Application so it can be passed around as one object.
 */
package live.trivia

import android.app.Application

class LiveTriviaApplicationContext(liveTriviaApplication: Application) {
    val app = liveTriviaApplication
}
