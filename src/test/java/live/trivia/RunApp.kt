package live.trivia

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Runs the app (README: "Run the app"): LiveTriviaApplication and MainActivity under Robolectric, pointed at the
 * game-server stand-in. It saves the screen it starts on to target/start.png, then plays as a guest and saves the
 * play screen to target/play.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RunApp : AppTest() {
    private fun View.saveTo(name: String) {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        val file = File("target", name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
    }

    @Test
    fun run() {
        val activity = startMainActivity()
        val screen = activity.window.decorView
        screen.saveTo("start.png")

        activity.findViewById<View>(R.id.playAsGuest).performClick()
        idle(5)
        screen.saveTo("play.png")
    }
}
