/*
 * Base activity that sets the progress container layout as content when created.
 */
package live.trivia

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BasicActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_container)
    }
}
