/*
 * Plays a looping raw audio track as a started, unbound service, driven by intents whose action is
 * start, pause or stop. onCreate builds a single MediaPlayer. onStartCommand sends start and pause
 * to handleAction, which keeps the paused position in resumePosition so the next start seeks back
 * to it. A stop intent halts playback and ends the service, while onDestroy and onLowMemory stop
 * and release the player. Every failure is caught and only logged.
 */
package live.trivia.services

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import live.trivia.R
import timber.log.Timber

class BackgroundSoundService : Service() {
	private var mediaPlayer: MediaPlayer? = null
	/**
	 * Position in milliseconds, saved on pause. For example, pausing at 42000 makes the next start
	 * seek to 42000, and 0 means no seek.
	 */
	private var resumePosition = 0

	override fun onBind(intent: Intent?): IBinder? = null

	override fun onCreate() {
		super.onCreate()
		try {
			// setup media player from the raw resources
			mediaPlayer = MediaPlayer.create(this, R.raw.premium_full)
			mediaPlayer?.isLooping = true // Set looping
			mediaPlayer?.setVolume(100f, 100f)
		} catch (e: Throwable) {
			Timber.d("Error in onCreate: $e")
		}
	}

	override fun onDestroy() {
		try {
			mediaPlayer?.stop()
			mediaPlayer?.release()
		} catch (e: Throwable) {
			Timber.d("Error in onDestroy: $e")
		}
	}

	override fun onLowMemory() {
		try {
			mediaPlayer?.stop()
			mediaPlayer?.release()
		} catch (e: Throwable) {
			Timber.d("Error in onLowMemory: $e")
		}
	}

	private fun handleAction(action: String) {
		try {
			when (action) {
				ACTION_START -> {
					// The seek is skipped at 0 so that a stopped or fresh player starts without a
					// seek.
					if (resumePosition > 0) mediaPlayer?.seekTo(resumePosition)
					mediaPlayer?.start()
				}

				ACTION_PAUSE -> {
					val isPlaying = mediaPlayer?.isPlaying
					if (isPlaying == true) {
						mediaPlayer?.pause()
						// The position is read after pause(), so a resume continues where playback
						// halted.
						resumePosition = mediaPlayer?.currentPosition ?: 0
					}
				}

				ACTION_STOP -> {
					mediaPlayer?.stop()
					resumePosition = 0
				}

				else -> {
					Timber.d("Unknown action: $action")
					mediaPlayer?.stop()
					resumePosition = 0
				}
			}
		} catch (e: Throwable) {
			// Any failure while handling an action releases the player.
			mediaPlayer?.release()
			Timber.d("Error in safeStart: $e")
		}
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		try {
			when (intent?.action) {
				ACTION_START -> handleAction(ACTION_START)

				ACTION_PAUSE -> handleAction(ACTION_PAUSE)

				// Handled here rather than in handleAction: playback stops and the service stops
				// itself, so resumePosition is left as it was.
				ACTION_STOP -> {
					mediaPlayer?.stop()
					stopSelf()
				}

				else -> Timber.d("Unknown action (onStartCommand): ${intent?.action}")
			}
		} catch (e: Throwable) {
			Timber.d("Error in onStartCommand: $e")
		}
		// START_STICKY asks the system to recreate the service if it kills it.
		return START_STICKY
	}

	@Deprecated("Deprecated in Java")
	override fun onStart(intent: Intent?, startId: Int) {
		// The legacy callback ignores the intent and always starts playback.
		handleAction(ACTION_START)
	}

	companion object {
		internal const val ACTION_START = "ACTION_START"
		internal const val ACTION_PAUSE = "ACTION_PAUSE"
		internal const val ACTION_STOP = "ACTION_STOP"
	}
}
