/*
 * Sets up the process when the application is created. It first turns on Datadog logs, traces,
 * crash reports and RUM, and routes Timber logging into Datadog. Then it starts Koin dependency
 * injection with the app's modules. Monitoring comes first so that Timber output from later
 * startup code already reaches Datadog. It also exposes a coroutine scope that lasts as long as
 * the application.
 */
package live.trivia

import android.app.Application
import com.datadog.android.Datadog
import com.datadog.android.core.configuration.Configuration
import com.datadog.android.core.configuration.Credentials
import com.datadog.android.log.Logger
import com.datadog.android.privacy.TrackingConsent
import com.datadog.android.rum.GlobalRum
import com.datadog.android.rum.RumMonitor
import com.datadog.android.rum.tracking.MixedViewTrackingStrategy
import com.datadog.android.timber.DatadogTree
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import live.trivia.di.adsModule
import live.trivia.di.billingModule
import live.trivia.di.chatsModule
import live.trivia.di.contextModule
import live.trivia.di.leaderBoardModule
import live.trivia.di.loginModule
import live.trivia.di.mainActivityModule
import live.trivia.di.networkModule
import live.trivia.di.profileModule
import live.trivia.di.progressModule
import live.trivia.di.triviaModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class LiveTriviaApplication : Application() {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings or the scope. No
     * dispatcher is given, so launches run on the default dispatcher.
     */
    val applicationScope: CoroutineScope = CoroutineScope(SupervisorJob())

    private fun initMonitoring() {
        val configuration = Configuration.Builder(
            logsEnabled = true,
            tracesEnabled = true,
            crashReportsEnabled = true,
            rumEnabled = true
        ).apply {
            // Records user taps, screen views of activities and fragments, and long main-thread
            // tasks.
            trackInteractions()
            useViewTrackingStrategy(MixedViewTrackingStrategy(true))
            trackLongTasks()
        }.build()

        val credentials = Credentials(
            clientToken = "<DATADOG_CLIENT_TOKEN>",
            envName = "release",
            variant = "live-trivia-native",
            rumApplicationId = "<DATADOG_APPLICATION_ID>"
        )

        // Consent is fixed to granted, so collected data is uploaded with no consent step in this
        // code.
        Datadog.initialize(this, credentials, configuration, TrackingConsent.GRANTED)
        // The global RUM monitor is registered only after Datadog is initialized.
        GlobalRum.registerMonitor(RumMonitor.Builder().build())

        // Each log also goes to logcat and carries network info plus the active RUM view and
        // trace.
        val logger = Logger.Builder()
            .setLogcatLogsEnabled(true)
            .setNetworkInfoEnabled(true)
            .setBundleWithRumEnabled(true)
            .setBundleWithTraceEnabled(true)
            .build()
        // From here on, every Timber call is forwarded to Datadog through this logger.
        Timber.plant(DatadogTree(logger))
    }

    @ExperimentalCoroutinesApi
    override fun onCreate() {
        super.onCreate()
        initMonitoring()
        startKoin {
            // declare used Android context
            androidContext(this@LiveTriviaApplication)
            // declare used modules
            modules(
                adsModule,
                loginModule,
                mainActivityModule,
                chatsModule,
                triviaModule,
                leaderBoardModule,
                profileModule,
                contextModule,
                networkModule,
                progressModule,
                billingModule
            )
        }
    }

}
