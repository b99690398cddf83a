/*
 * Hosts the navigation host and ties the toolbar, the bottom navigation bar and a set of popups to
 * view-model and Firebase events. onCreate loads the two preference files, binds the layout and
 * registers observers. On the first pre-draw it sets the navigation graph, whose start destination
 * depends on whether a Firebase user is signed in. onStart prepares the NavController, registers a
 * network callback, parses dynamic links and starts mission tracking. onStop unregisters the
 * network callback, and background sound follows onResume and onPause. Each user event refreshes
 * the toolbar and the hourly-bonus badge, then picks the PvP-invitation flow or the plain
 * welcome-popup flow.
 */
package live.trivia

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.common.util.CollectionUtils
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import live.trivia.base.ViewModelStateFactory
import live.trivia.billing.BillingRepo
import live.trivia.billing.BillingViewModel
import live.trivia.databinding.ActivityMainBinding
import live.trivia.entities.Avatar
import live.trivia.entities.User
import live.trivia.login.LoginViewModel
import live.trivia.missions.MissionsTrackerViewModel
import live.trivia.popups.GamePopup
import live.trivia.referrals.Referral
import live.trivia.repositories.AvatarRepo
import live.trivia.repositories.PowerUpsRepo
import live.trivia.repositories.TriviaGameRepo
import live.trivia.repositories.UserRepo
import live.trivia.services.BackgroundSoundService
import live.trivia.triviaGame.triviaMaker.ProgrammaticTriviaGameViewModel
import live.trivia.ugc.UgcCreateFragment
import live.trivia.utils.DateTimeUtils
import live.trivia.utils.FirebaseActivitiesQueryLiveData
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.isLoggedIn
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.navigateWithLogging
import live.trivia.utils.observeSafely
import live.trivia.utils.randomInt
import live.trivia.utils.sharedPreferences.CacheSharedPreferencesKeys
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.sharedPreferences.saveUser
import live.trivia.utils.sharing.DynamicLinksHelper
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.ProgressBarAnimation
import live.trivia.utils.ui.isInternetOn
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import kotlin.jvm.internal.Ref
import kotlin.math.floor

class MainActivity : AppCompatActivity() {
    /**
     * Set to true only when the user approves the rationale popup. While it is true, a later grant
     * re-sends the FCM token. A denial resets it to false.
     */
    private var notificationPermissionPending = false
    /**
     * Makes trackMissionsProgress attach its three observers once per activity instance; later
     * onStart calls only refresh the missions.
     */
    private var missionsTracked = false
    /**
     * Holds the callback only while it is registered, so onStop can unregister it. Stays null when
     * no ConnectivityManager was returned.
     */
    private var connectionCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Boxed so that this activity and ConnectionCallback read and replace the same current popup.
     */
    private val connectionPopup = Ref.ObjectRef<GamePopup?>()
    /**
     * Boxed for the same reason as connectionPopup; onStop and monitorConnection cancel whatever
     * job it holds.
     */
    private val connectionResumeJob = Ref.ObjectRef<Job>()
    /**
     * Created on first use and reused; each start or stop request only changes its action.
     */
    private var backgroundSoundIntent: Intent? = null
    private var bottomNavigationView: BottomNavigationView? = null
    /**
     * Written by the destination listener in ensureNavController; the toolbar click handlers read
     * it to skip navigating to the screen already shown.
     */
    private var currentDestinationLabel: String? = null
    /**
     * Assigned in onCreate and read with !! in several places, so nothing may touch it before
     * setContentView has run.
     */
    internal var binding: ActivityMainBinding? = null
    internal var userPreferences: SharedPreferences? = null
    internal var cachePreferences: SharedPreferences? = null
    internal var navController: NavController? = null
    /**
     * Assigned only in setupBottomNavigationBar; onSupportNavigateUp reads it, so that method must
     * run first or the lateinit access throws.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration

    /**
     * View models come from Koin's activity-scoped viewModel delegate, and repositories from
     * inject; both resolve lazily on first access.
     */
    private val loginViewModel: LoginViewModel by viewModel()
    internal val missionsTrackerViewModel: MissionsTrackerViewModel by viewModel()
    internal val mainActivityViewModel: MainActivityViewModel by viewModel()
    internal val programmaticGameViewModel: ProgrammaticTriviaGameViewModel by viewModel()
    internal val avatarRepo: AvatarRepo by inject()
    internal val userRepo: UserRepo by inject()
    internal val powerUpsRepo: PowerUpsRepo by inject()
    private val billingViewModel: BillingViewModel by viewModel()
    internal val triviaGameRepo: TriviaGameRepo by inject()
    private val billingRepo: BillingRepo by inject()

    /**
     * Registered as a property initializer, so registration happens during construction, before
     * the activity is started, as the Activity Result API requires.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // A grant that comes from the direct request in requestNotificationPermission does
                // not set the flag. Such a grant uploads no token here, unless an earlier popup
                // approval already left the flag true.
                if (notificationPermissionPending) {
                    // The user id is read before launching, so the coroutine works with the user
                    // signed in when the grant arrived.
                    val userId: String? = FirebaseAuth.getInstance().currentUser?.uid
                    // Runs off the main thread because await suspends until the FCM token task
                    // completes. Any failure, including from updateFcmToken, is only logged.
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            if (userId != null) {
                                loginViewModel.updateFcmToken(FirebaseMessaging.getInstance().token.await(), userId)
                            }
                        } catch (e: Throwable) {
                            Timber.e("Fetching FCM registration token failed $e")
                        }
                    }
                }
            } else {
                notificationPermissionPending = false
            }
        }

    /**
     * Keyed by invitation kind. The "triviaPVPInvitation" entry carries the opponentId, action and
     * templateId strings that checkIfShowingWelcomePopupFromInvitePvp reads.
     */
    internal val pendingInvitations: MutableMap<String, Map<String, String>> =
        mutableMapOf()

    /**
     * Shared by two observe calls in onCreate. Events for which getContentIfNotHandled returns
     * null are skipped entirely.
     */
    private val triviaUserObserver: Observer<LiveDataEvent<User>> =
        Observer { state ->
            val user: User? = state.getContentIfNotHandled()
            if (user != null) {
                userPreferences?.let { saveUser(it, user) }
                binding!!.toolbarBinding.titleText.text = user.userName
                binding!!.toolbarBinding.subtitleText.text = user.titleRank
                // For example, rank 7 shows as "Rank 7".
                binding!!.toolbarBinding.labelText.text = "Rank " + user.rank
                binding!!.toolbarBinding.countText.text = user.stars.toString()
                val profileImage = binding!!.toolbarBinding.avatarImage
                ImageUtils.loadImage(profileImage, user.avatarUrl)
                // Runs on every user event. Only ranks 2, 5, 10 and 20 lead to a log call.
                logRankReachedEvent(user)
                userPreferences?.let { saveUser(it, user) }
                // The ranks are fetched off the main thread. triviaUserRankUpdate switches to Main
                // for the toolbar and the progress bar, and rankUpPop5thRank posts its popup
                // through lifecycleScope on Main.
                CoroutineScope(Dispatchers.Default).launch {
                    triviaUserRankUpdate(this@MainActivity, user)
                }
                // Both calls run on the main thread for every user event, so the welcome check and
                // the badge state are re-evaluated each time.
                checkForWelcomePopup()
                updateHourlyBonus()
            }
        }

    /**
     * Each call builds a new query live data and observes it for the activity's lifecycle. The
     * logo is shown when the query content is non-empty. INVISIBLE keeps the logo's layout space
     * when hidden. onCreate calls this once.
     */
    fun checkProfileBreadcrumb() {
        val firebaseActivitiesQueryLiveData: FirebaseActivitiesQueryLiveData =
            FirebaseActivitiesQueryLiveData()

        firebaseActivitiesQueryLiveData.observe(
            this,
        ) { showProfileNotifications ->
            if (showProfileNotifications.getContent().isEmpty()) {
                binding?.toolbarBinding?.logoImage?.visibility = View.INVISIBLE
            } else {
                binding?.toolbarBinding?.logoImage?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * getOrCreateBadge reuses an existing badge for the item, so repeated calls only restyle it.
     * Any color string other than "green" gives a red background. withColor = false greys the
     * text. For example, updateHourlyBonus passes (hourly_bonus, 0, false), which gives a green
     * badge showing 0 in the fuzzyGrey text color.
     */
    internal fun updateBadge(
        menuItemId: Int,
        value: Int,
        withColor: Boolean = true,
        color: String = "green"
    ) {
        val colorWhite: Int = ContextCompat.getColor(applicationContext, R.color.whiteSmoke)
        ContextCompat.getColor(applicationContext, R.color.blackColor)
        val colorRed: Int = ContextCompat.getColor(applicationContext, R.color.defRedColor)
        val colorGreen: Int = ContextCompat.getColor(applicationContext, R.color.triviaGreen)
        val colorInvalid: Int = ContextCompat.getColor(applicationContext, R.color.fuzzyGrey)

        val badge: BadgeDrawable? = bottomNavigationView?.getOrCreateBadge(menuItemId)
        if (badge != null) {
            badge.horizontalOffset = 15
            badge.verticalOffset = 10
            if (color == "green") badge.backgroundColor = colorGreen
            else badge.backgroundColor = colorRed
            badge.badgeTextColor = colorWhite
            // Allows up to 10 characters before the badge truncates its number.
            badge.maxCharacterCount = 10
            badge.number = value
            if (!withColor) {
                // Applied after the white text color, so it overrides it.
                badge.badgeTextColor = colorInvalid
            }
        }
    }

    /**
     * Safe to call when no badge exists for the item.
     */
    internal fun removeBadge(menuItemId: Int) {
        bottomNavigationView?.removeBadge(menuItemId)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startBackgroundSound in onResume, so the sound runs only while the activity
        // is in the foreground.
        stopBackgroundSound()
    }

    fun startBackgroundSound() {
        sendBackgroundSoundAction("ACTION_START")
    }

    fun stopBackgroundSound() {
        sendBackgroundSoundAction("ACTION_STOP")
    }

    /**
     * Both start and stop go through startService; only the intent action tells the service what
     * to do. startService can throw, for example when Android refuses to start a service while the
     * app is in the background. Such errors are logged and not rethrown.
     */
    private fun sendBackgroundSoundAction(action: String) {
        try {
            if (backgroundSoundIntent == null) {
                backgroundSoundIntent =
                    Intent(this, BackgroundSoundService::class.java)
            }
            backgroundSoundIntent?.action = action
            startService(backgroundSoundIntent)
        } catch (e: Throwable) {
            Timber.d(e, "failed to start BackgroundSoundService")
        }
    }

    /**
     * Inflates a fresh graph and chooses its start destination from the login state: mainFragment
     * for a signed-in user, loginFragment otherwise. Assigning the graph to the controller
     * navigates to that start destination. The only caller is the first-pre-draw listener in
     * onCreate.
     */
    private fun setNavHostGraph(isUserLogged: Boolean) {
        val navHostFragment: NavHostFragment =
            supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        navController = navHostFragment.navController
        val navGraph: NavGraph? = navController?.navInflater?.inflate(R.navigation.nav_graph)
        navGraph?.setStartDestination(if (isUserLogged) R.id.mainFragment else R.id.loginFragment)
        if (navGraph != null) {
            navController?.graph = navGraph
        }
    }

    @SuppressLint("RestrictedApi")
    private fun setupBottomNavigationBar() {
        // AppBarConfiguration treats these destinations as roots, so the action bar shows no up
        // arrow on them.
        val topLevelDestinations: Set<Int> =
            CollectionUtils.setOf(
                R.id.profileFragment,
                R.id.triviaMainFragment,
                R.id.myProgressFragment,
                R.id.leaderboardFragment,
                R.id.missionsFragment
            )
        // Selecting a bottom item navigates to the destination whose id matches the menu item id,
        // and the selection follows later navigation.
        navController?.let { controller ->
            bottomNavigationView?.setupWithNavController(controller)
        }

        appBarConfiguration = AppBarConfiguration(topLevelDestinations)

        // Requires appBarConfiguration to be set first, which the line above does.
        navController?.let { controller ->
            setupActionBarWithNavController(controller, appBarConfiguration)
        }
    }

    private fun checkForWelcomePopup() {
        // pendingInvitations is filled asynchronously by checkDynamicLinks. Whether this path runs
        // depends on whether parsing finished before the user event arrived. The entry is removed
        // here, so a later user event does not accept the invitation again.
        if (pendingInvitations.containsKey("triviaPVPInvitation")) {
            // Launched on Main because the invitation handler is a suspending function. If two
            // user events arrive before this runs, the second remove returns null, and the handler
            // returns at once.
            CoroutineScope(Dispatchers.Main).launch {
                val pvpInvitationFlowData: Map<String, String>? =
                    pendingInvitations.remove("triviaPVPInvitation")
                try {
                    checkIfShowingWelcomePopupFromInvitePvp(pvpInvitationFlowData)
                } catch (e: Throwable) {
                    Timber.e("checkIfShowingWelcomePopupFromInvitePvp $e")
                }
            }
        } else {
            checkIfShowingWelcomePopup()
        }
    }

    /**
     * Does nothing once navController is set, so the destination listener is attached once per
     * controller. onCreate calls it only when there is no saved state. onStart calls it on every
     * start, so a restored activity also gets the listener.
     */
    private fun ensureNavController() {
        if (navController == null) {
            val navHostFragment: NavHostFragment =
                supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
            navController = navHostFragment.navController
            navController?.addOnDestinationChangedListener { _, destination, _ ->
                val hideBottomNav: Boolean = destination.label == "ProfileFragment" ||
                    destination.label == "MissionsFragment" ||
                    destination.label == "MissionsTab" ||
                    destination.label == "LoginFragment" ||
                    destination.label == "ProfileSettingsFragment" ||
                    destination.label == "AvatarsFragment" ||
                    destination.label == "ChatRoomFragment"

                currentDestinationLabel = destination.label.toString()
                showBottomNav(!hideBottomNav)
                showToolbarArea(destination.label != "LoginFragment")
                // Every destination change refreshes the missions.
                missionsTrackerViewModel.refreshMissions()
            }
            setupBottomNavigationBar()
        }
    }

    // Returns whether the welcome popup was already seen and marks it as seen.
    private fun consumeWelcomePopupFlag(): Boolean {
        // A missing key reads as false. For example, the first call returns false and stores true,
        // and every later call returns true. commit writes synchronously, so the flag is stored
        // before any popup appears. If cachePreferences is null, the result is false and nothing
        // is written.
        val showWelcomePopupCache: Boolean? =
            cachePreferences?.getBoolean("HAS_SEEN_WELCOME_POPUP", false)
        cachePreferences
            ?.edit()
            ?.let {
                it.putBoolean("HAS_SEEN_WELCOME_POPUP", true)
                it.commit()
            }
        return showWelcomePopupCache ?: false
    }

    /**
     * Returns early when the invitation data or CURRENT_USER_ID is missing. The welcome flag is
     * consumed before opponentId, action and templateId are checked, so an invitation missing one
     * of them still marks the popup as seen.
     */
    private suspend fun checkIfShowingWelcomePopupFromInvitePvp(pvpInvitationFlowData: Map<String, String>?) {
        if (pvpInvitationFlowData == null) return
        // A missing flag counts as anonymous.
        val isAnonymous: Boolean = userPreferences?.getBoolean("IS_ANONYMOUS", true) ?: true
        val userId: String = userPreferences?.getString("CURRENT_USER_ID", null) ?: return
        val showWelcomePopup: Boolean = consumeWelcomePopupFlag()
        val opponentId: String = pvpInvitationFlowData["opponentId"] ?: return
        val action: String = pvpInvitationFlowData["action"] ?: return
        val templateId: String = pvpInvitationFlowData["templateId"] ?: return
        // async followed by await suspends this Main coroutine without blocking it until the
        // invitation activity exists. An exception is rethrown by await and reaches the catch in
        // checkForWelcomePopup.
        CoroutineScope(Dispatchers.Default).async {
            triviaGameRepo.createInvitationActivity(templateId, opponentId, userId)
        }.await()
        // Wrapped as a function so it can run right away or after the welcome popup is submitted.
        val goToPvpGame: () -> Unit = NavigateToPvpGameAction(this, action, templateId)
        // An anonymous user who has not seen the welcome popup gets it first. Submitting it stores
        // the chosen avatar image, updates the user and then opens the game. Everyone else goes
        // straight to the game.
        if (!showWelcomePopup && isAnonymous) {
            val submitCallback: (userName: String, selectedAvatarId: String, selectedAvatarImageUrl: String) -> Unit =
                { userName: String, selectedAvatarId: String, selectedAvatarImageUrl: String ->
                    cachePreferences?.let {
                        val editor: SharedPreferences.Editor = it.edit()
                        editor.putString("TEMP_USER_FIRST_AVATAR", selectedAvatarImageUrl)
                        editor.commit()
                    }
                    updateUserAfterWelcomePopup(userName, selectedAvatarId)
                    goToPvpGame()
                }
            CoroutineScope(Dispatchers.Default).launch {
                // When no three avatars are available, the coroutine ends with no popup, and
                // goToPvpGame is not called on this path.
                val getAvatarsData = getWelcomeAvatars() ?: return@launch
                val extraData = mapOf(
                    "submitCallback" to submitCallback,
                    "welcomeAvatars" to getAvatarsData.first,
                    "welcomeAvatarsIds" to getAvatarsData.second,
                    "isFromInvite" to true,
                    "opponent" to userRepo.getUserById(opponentId)
                )
                // The popup is built and shown on the main thread.
                withContext(Dispatchers.Main) {
                    GamePopup.Builder(this@MainActivity)
                        .setLayout(R.layout.welcome_popup)
                        .setExtras(extraData)
                        .show()
                }
            }
        } else {
            goToPvpGame()
        }
    }

    private fun checkIfShowingWelcomePopup() {
        // Same gating as the invitation path: only an anonymous user who has not seen the popup
        // gets it. Here no user id is required.
        val showWelcomePopup: Boolean = consumeWelcomePopupFlag()
        val isAnonymous: Boolean = userPreferences?.getBoolean("IS_ANONYMOUS", true) ?: true

        if (!showWelcomePopup && isAnonymous) {
            // Posts a TriviaGameFromTemplate created with a null argument as new state of
            // programmaticGameViewModel.
            val openSimpleQueryGame = {
                val template = ProgrammaticTriviaGameViewModel.TriviaGameSource.TriviaGameFromTemplate(null)
                programmaticGameViewModel.stateFactory.postState(ViewModelStateFactory.State(data = template))
            }
            val submitCallback: (userName: String, selectedAvatarId: String, selectedAvatarImageUrl: String) -> Unit =
                { userName: String, selectedAvatarId: String, selectedAvatarImageUrl: String ->
                    cachePreferences?.let {
                        val editor: SharedPreferences.Editor = it.edit()
                        editor.putString("TEMP_USER_FIRST_AVATAR", selectedAvatarImageUrl)
                        editor.commit()
                    }
                    updateUserAfterWelcomePopup(userName, selectedAvatarId)
                    openSimpleQueryGame()
                }

            // Avatars are fetched off the main thread. If getWelcomeAvatars returns null, no popup
            // is shown.
            CoroutineScope(Dispatchers.Default).launch {
                val getAvatarsData = getWelcomeAvatars() ?: return@launch
                val extraData = mapOf(
                    "submitCallback" to submitCallback,
                    "welcomeAvatars" to getAvatarsData.first,
                    "welcomeAvatarsIds" to getAvatarsData.second,
                    "isFromInvite" to false
                )
                withContext(Dispatchers.Main) {
                    GamePopup.Builder(this@MainActivity)
                        .setLayout(R.layout.welcome_popup)
                        .setExtras(extraData)
                        .show()
                }
            }
        }
    }

    /**
     * Picks three achievement avatars with different ids at random and returns their image URLs
     * and ids in the same order. Returns null when the fetch throws, when the list is null or has
     * no achievement avatars, or when fewer than three distinct ids exist.
     */
    internal suspend fun getWelcomeAvatars(): Pair<List<String?>, List<String>>? {
        val avatars: List<Avatar>? = try {
            avatarRepo.getActiveAvatars()
        } catch (e: Throwable) {
            Timber.d(e, "failed to get active avatars")
            return null
        }
        val achievementAvatars = avatars
            ?.filter { it.type == "achievements" }
            ?.toMutableList()
        if (achievementAvatars.isNullOrEmpty() || achievementAvatars.distinctBy { it.id }.size < 3) return null

        val firstAvatar: Avatar = achievementAvatars[randomInt(0, achievementAvatars.size - 1)]
        // removeIf drops every entry with the chosen id, so duplicates cannot be picked again. For
        // example, ids [a, a, b, c] pass the three-distinct check. Picking a leaves [b, c],
        // picking b leaves [c], and the third pick is c.
        achievementAvatars.removeIf { it.id == firstAvatar.id }
        val secondAvatar: Avatar = achievementAvatars[randomInt(0, achievementAvatars.size - 1)]
        achievementAvatars.removeIf { it.id == secondAvatar.id }
        val thirdAvatar: Avatar = achievementAvatars[randomInt(0, achievementAvatars.size - 1)]
        val welcomeAvatarsImages = listOf(firstAvatar.imageUrl, secondAvatar.imageUrl, thirdAvatar.imageUrl)
        val welcomeAvatarsIds = listOf(firstAvatar.id, secondAvatar.id, thirdAvatar.id)
        return Pair(welcomeAvatarsImages, welcomeAvatarsIds)
    }

    /**
     * Only non-blank values are added, and an avatar id also sets markAvatarAsAchievement. If both
     * are blank, an empty object is still sent. Without a stored CURRENT_USER_ID, nothing happens.
     * The update runs on a background coroutine.
     */
    internal fun updateUserAfterWelcomePopup(userName: String?, avatarId: String?) {
        userPreferences?.getString("CURRENT_USER_ID", null)?.let { userId ->
            val userData = JsonObject()
            if (!userName.isNullOrBlank()) {
                userData.addProperty("userName", userName)
            }
            if (!avatarId.isNullOrBlank()) {
                userData.addProperty("markAvatarAsAchievement", true)
                userData.addProperty("avatarId", avatarId)
            }
            CoroutineScope(Dispatchers.Default).launch {
                updateUserNameAndAvatar(this@MainActivity, userData, userId)
            }
        }
    }

    private fun trackMissionsProgress() {
        if (missionsTracked) {
            missionsTrackerViewModel.refreshMissions()
            return
        }
        missionsTracked = true
        // The three flags are shared by all three handlers. Each handler receives its own flag
        // first and the other two after it, so each can see whether the other categories have
        // missions to collect.
        val hasDailyMissionsToCollect = Ref.BooleanRef()
        val hasWeeklyMissionsToCollect = Ref.BooleanRef()
        val hasLifetimeMissionsToCollect = Ref.BooleanRef()

        val dailyMissionsObserver = DailyMissionsObserver(
            hasDailyMissionsToCollect, hasWeeklyMissionsToCollect, hasLifetimeMissionsToCollect, this
        )
        // Observers are tied to the activity lifecycle, so they stop when it is destroyed.
        missionsTrackerViewModel.dailyMissionsEvent.observe(this) { event ->
            event?.let { dailyMissionsObserver.handleMissions(it) }
        }

        missionsTrackerViewModel.weeklyMissionsEvent.observe(this) { event ->
            val missions = event?.getContent()?.filterNotNull()?.toMutableList() ?: return@observe
            // lifecycleScope cancels this IO work when the activity is destroyed.
            lifecycleScope.launch(Dispatchers.IO) {
                WeeklyMissionsCompletion(
                    missions, this@MainActivity,
                    hasWeeklyMissionsToCollect, hasDailyMissionsToCollect, hasLifetimeMissionsToCollect
                ).complete()
            }
        }

        val lifetimeMissionsHandler = MissionsProgressHandler(
            hasLifetimeMissionsToCollect, hasDailyMissionsToCollect, hasWeeklyMissionsToCollect, this
        )
        missionsTrackerViewModel.lifetimeMissionsEvent.observe(this) { event ->
            event?.let(lifetimeMissionsHandler)
        }

        // Called after all three observers are attached.
        missionsTrackerViewModel.refreshMissions()
    }

    private fun logRankReachedEvent(triviaUser: User) {
        when (triviaUser.rank) {
            2 -> AnalyticsLogger
                .logFirstTimeEvents(
                    listOf(mapOf("provider" to "firebase", "eventName" to "reached_rank_2")),
                    this,
                    true)
            5 -> AnalyticsLogger.logFirstTimeEvents(listOf(mapOf("provider" to "firebase", "eventName" to "reached_rank_5")), this, true)
            10 -> AnalyticsLogger.logFirstTimeEvents(listOf(mapOf("provider" to "firebase", "eventName" to "reached_rank_10")), this, true)
            20 -> AnalyticsLogger.logFirstTimeEvents(listOf(mapOf("provider" to "firebase", "eventName" to "reached_rank_20")), this, true)
        }
    }

    /**
     * pointsLeft = stars + minPoints - maxPoints, and the percentage is floor(pointsLeft /
     * minPoints * 100). It is clamped to 0 when stars is 0 or pointsLeft is negative. For example,
     * stars 150, minPoints 100 and maxPoints 200 give pointsLeft 50 and 50%. Null stars skip the
     * update. The bar animates from its current progress to the new percentage on Main, and
     * failures are only logged.
     */
    internal suspend fun checkAndUpdateProgressBar(triviaUser: User, minPoints: Int, maxPoints: Int) {
        val pointsLeft: Int? = triviaUser.stars?.let { it + minPoints - maxPoints }
        if (pointsLeft != null) {
            val percentage: Float =
                floor((if (triviaUser.stars == 0 || pointsLeft < 0) 0 else pointsLeft).toDouble() / minPoints * 100).toFloat()
            val progressBar: ProgressBar? =
                binding!!.toolbarBinding.toolbar.findViewById(R.id.progressBar)
            val currentProgress: Float = progressBar?.progress?.toFloat() ?: 0f
            withContext(Dispatchers.Main) {
                try {
                    animateBarChart(progressBar, currentProgress, percentage)
                } catch (e: Throwable) {
                    Timber.e("updateProgressBar - animateBarChart failed")
                }
            }
        }
    }

    private fun updateHourlyBonus() {
        val timeZone: DateTimeZone =
            DateTimeZone.forID("UTC")
        // When no bonus time is stored, the default is three days ago, so a user who never
        // collected sees the badge.
        val timeStamp: DateTime =
            DateTime(DateTimeZone.UTC).minusDays(3)
        val lastBonus: Long? =
            userPreferences?.getLong("HOURLY_BONUS_COLLECTED", timeStamp.millis)
        // Joda's DateTime treats a null instant as now, so with no userPreferences the elapsed
        // time is 0 and the badge is removed.
        val lastDateTime: DateTime =
            DateTime(lastBonus).withZone(timeZone)
        // 240 minutes between hourly bonuses
        if (DateTimeUtils.minutesBetween(lastDateTime, DateTime(timeZone)) >= 240) {
            // For example, a bonus collected 300 minutes ago shows the badge. One collected 120
            // minutes ago removes it.
            updateBadge(R.id.hourly_bonus, 0, false)
        } else {
            removeBadge(R.id.hourly_bonus)
        }
    }

    /**
     * Loads the daily missions off the main thread and drops the "Complete All Daily Missions"
     * entry. [COUNT] is replaced with the action count formatted with no decimals, so "Answer
     * [COUNT] questions" with a count of 5 becomes "Answer 5 questions". The title is changed on
     * the mission object itself. A null title yields -100 and skips the replacement. The popup
     * shows only when at least one title remains.
     */
    private fun showDailyMissionPopup() {
        CoroutineScope(Dispatchers.Default).launch {
            val missions: List<String?>? =
                missionsTrackerViewModel.loadDailyMissions()?.filterNotNull()
                    ?.filter { it.title != "Complete All Daily Missions" }
                    ?.map {
                        if ((it.title?.indexOf("[COUNT]") ?: -100) > -1) {
                            it.title = it.title?.replace("[COUNT]", String.format("%.0f", it.getActionCount()))
                        }
                        it.title
                    }

            withContext(Dispatchers.Main) {
                if (!missions.isNullOrEmpty()) {
                    showDailyMissionPopup(this@MainActivity, missions.filterNotNull())
                }
            }
        }
    }

    private fun requestNotificationPermission() {
        // Below API 33, or when the permission is already granted, nothing happens.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // When Android says a rationale should be shown, the custom popup explains first.
            // Otherwise the system dialog opens directly.
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                showGrantNotificationsPermissionsPopup()
            } else {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private fun showGrantNotificationsPermissionsPopup() {
        val prefs: SharedPreferences =
            PreferenceHelper.getPreferences(
                this,
                "cache_preferences"
            )
        // Sets the pending flag before launching, so the result callback re-sends the FCM token on
        // a grant.
        val showPermission = {
            notificationPermissionPending = true
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
        val denyCallback = {
            prefs.edit().let {
                // Declining is recorded in cache preferences under
                // HAS_SEEN_GRANT_NOTIFICATIONS_PERMISSIONS_POPUP, which stops the popup.
                it.putBoolean("HAS_SEEN_GRANT_NOTIFICATIONS_PERMISSIONS_POPUP", true)
                // apply writes asynchronously.
                it.apply()
            }
        }
        // Passed to the popup under the keys approveCallback and denyCallback.
        val entrySource: Map<String, () -> Unit> =
            mapOf("approveCallback" to showPermission, "denyCallback" to denyCallback)
        GamePopup.Builder(this)
            .setLayout(R.layout.notification_permission_popup)
            .setActionCallbacks(entrySource)
            .show()
    }

    private fun showRateUsPopup() {
        val rate: Int? = userPreferences?.getInt("RATE_US", 0)
        // A stored rating above 0 means the user has already rated, so the popup is not shown
        // again.
        if (rate != null && rate > 0) return

        // A rating of 0 or less does nothing. The popup cannot be cancelled, so the user must
        // answer through it.
        val rateUsCallback = { rating: Int ->
            if (rating > 0) {
                CoroutineScope(Dispatchers.Default).launch {
                    userPreferences?.edit()?.let {
                        it.putInt("RATE_US", rating)
                        it.apply()
                    }
                    // The rating is stored before rateUs runs, both on a background coroutine.
                    rateUs(this@MainActivity, rating)
                }
            }
        }
        GamePopup.Builder(this)
            .setLayout(R.layout.rate_us_popup)
            .setValueCallbacks(mapOf("callback" to rateUsCallback))
            .setNotCancelable()
            .show()
    }

    /**
     * The referral may be null; it is passed to both callback objects and to the popup as extras.
     */
    private fun showReferralsRedeemPopup(referral: Referral?) {
        val redeemCtaCallback = RedeemPrizeCallback(referral, this)
        val shareCtaCallback = ShareReferralCallback(referral, this)
        GamePopup.Builder(this)
            .setLayout(R.layout.redeem_referrals_popup)
            .setExtras(
                mapOf(
                    "redeemCtaCallback" to redeemCtaCallback,
                    "shareCtaCallback" to shareCtaCallback,
                    "referral" to referral
                )
            )
            .show()
    }

    private fun animateBarChart(bar: ProgressBar?, from: Float, to: Float, duration: Long = 1000) {
        // When both ends are 0, the bar is set to 0 directly through a main-thread post instead of
        // animating.
        if (from == 0f && to == 0f) {
            Handler(Looper.getMainLooper()).post {
                bar?.progress = 0
            }
            return
        }
        // Animates from the current value to the target over duration milliseconds, 1000 by
        // default.
        val animate: Animation = ProgressBarAnimation(bar, from, to)
        animate.duration = duration
        bar?.startAnimation(animate)
    }

    // Shows the rank-up popup once for every fifth rank.
    internal fun rankUpPop5thRank(triviaUser: User?) {
        val rank: Int? = triviaUser?.rank
        // The key is per rank; for example, rank 10 uses "MODULO_FIVE_POPUP_NUMBER_10".
        val alreadyShown: Boolean = cachePreferences?.getBoolean("MODULO_FIVE_POPUP_NUMBER_$rank", false) ?: false
        // For example, rank 10 passes the first time and then is recorded as shown. Ranks 7 and 0
        // never pass. A null rank passes both null checks and uses the key suffix "null".
        if ((rank == null || rank % 5 == 0) && (rank == null || rank != 0) && !alreadyShown) {
            // The flag is written before the popup is posted, so later events at the same rank do
            // not show it again.
            cachePreferences?.edit()?.let {
                it.putBoolean("MODULO_FIVE_POPUP_NUMBER_$rank", true)
                it.apply()
            }
            lifecycleScope.launch(Dispatchers.Main) {
                rankUpPop5thRank(this@MainActivity, rank)
            }
        }
    }

    private fun checkDynamicLinks() {
        // Reads the activity's current intent off the main thread on every onStart. The parsed
        // result is handled on Main.
        CoroutineScope(Dispatchers.Default).launch {
            val dynamicLinksData = DynamicLinksHelper().parseDynamicLinks(intent, this@MainActivity)
            withContext(Dispatchers.Main) {
                handleDynamicLink(dynamicLinksData, this@MainActivity)
            }
        }
    }

    /**
     * Called for each AUTHENTICATED state. Failures are only logged.
     */
    private fun dailyOpponents() {
        CoroutineScope(Dispatchers.Default).launch {
            try {
                mainActivityViewModel.fetchDailyOpponents()
            } catch (e: Throwable) {
                Timber.e("dailyOpponents $e")
            }
        }
    }

    private fun initFcmToken() {
        // Play Services delivers this completion listener on the main thread by default. The token
        // is sent only when both the token and a signed-in user exist; otherwise the outcome is
        // just logged.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Timber.e("Fetching FCM registration token failed " + task.exception)
                return@addOnCompleteListener
            }
            val token: String? = task.result
            val userId: String? = FirebaseAuth.getInstance().currentUser?.uid
            if (token != null && userId != null) {
                loginViewModel.updateFcmToken(token, userId)
                Timber.e("FCM token received: " + true + ", userId is: " + userId)
            } else {
                Timber.e("FCM token received: " + (token != null) + ", userId is: " + userId)
            }
        }
        // Enabling auto-init and the topic subscription run on a background coroutine, apart from
        // the token fetch above. initFcmToken runs from onCreate and again after each login event.
        CoroutineScope(Dispatchers.Default).launch {
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            subscribeToFcmTopic()
        }
    }

    private fun monitorConnection() {
        val popup = connectionPopup
        val resumeJob = connectionResumeJob
        val connectivityManager: ConnectivityManager? =
            getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // The callback reads popup when it runs, so the later assignment is still visible to it.
        // A loss shows the no-connection popup after 2 s; the network's return closes it.
        val callback = ConnectionCallback(popup, resumeJob, this)
        // Registered on every onStart and unregistered in onStop.
        connectivityManager?.registerDefaultNetworkCallback(callback)
        if (connectivityManager != null) connectionCallback = callback
        // The no-connection popup is also shown if the device is offline at the moment onStart
        // runs. It is not cancelable and closes only through onAvailable.
        if (!isInternetOn()) {
            // Any earlier popup is dismissed and any pending resume job cancelled, so only one
            // no-connection popup exists.
            popup.element?.dismiss()
            resumeJob.element?.cancel()

            AnalyticsLogger.logEvents(
                listOf(
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "connection_lost"
                    ),
                    mapOf(
                        "provider" to "firebase",
                        "eventName" to "no_connection_popup_show"
                    )
                )
            )

            // Stored in the shared box so the connection callback can dismiss this same popup
            // later.
            popup.element = GamePopup.Builder(this)
                .setLayout(R.layout.no_internet_connection_layout)
                .setArguments(mapOf())
                .setNotCancelable()
                .show()
        }
    }

    fun showBottomNav(show: Boolean) {
        // GONE frees the bar's layout space.
        binding?.bottomNavigation?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun showToolbarArea(show: Boolean) {
        binding?.toolbarBinding?.root?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun getRootLayout(): View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The androidx splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)

        // The preferences are loaded before any observer is registered, because the observers read
        // them.
        userPreferences = PreferenceHelper.getPreferences(application, "user_preferences")
        cachePreferences = PreferenceHelper.getPreferences(application, "cache_preferences")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        setSupportActionBar(binding!!.toolbarBinding.toolbar)

        binding!!.toolbarBinding.toolbar.setNavigationOnClickListener {
            // The toolbar's navigation icon goes back only on API 26 and above.
            if (Build.VERSION.SDK_INT >= 26) {
                onBackPressed()
            }
        }

        bottomNavigationView = binding!!.bottomNavigation
        // A null tint list shows the menu icons in their own colors.
        bottomNavigationView?.itemIconTintList = null
        bottomNavigationView?.selectedItemId = R.id.mainFragment
        bottomNavigationView?.background = null

        // On a restore, this is skipped; onStart still calls ensureNavController, and
        // onRestoreInstanceState sets up the bars again.
        if (savedInstanceState == null) {
            try {
                ensureNavController()
            } catch (e: Throwable) {
                Timber.e("Main Activity setupBottomNavigationBar $e")
            }
        }

        loginViewModel.authenticationState
            .observe(
                this,
            ) { authenticationState ->
                when (authenticationState) {
                    LoginViewModel.AuthenticationState.AUTHENTICATED -> {
                        dailyOpponents()
                    }
                    // Signing out clears all three preference files, so all popup-seen flags
                    // reset. It then navigates to login and pops the whole graph, so back cannot
                    // return to signed-in screens.
                    LoginViewModel.AuthenticationState.UNAUTHENTICATED -> {
                        PreferenceHelper.clearPreferences("user_preferences", this)
                        PreferenceHelper.clearPreferences("cache_preferences", this)
                        PreferenceHelper.clearPreferences("chats_preferences", this)

                        val navOptions: NavOptions =
                            NavOptions.Builder()
                                .setPopUpTo(R.id.nav_graph, true)
                                .build()
                        navController?.navigateWithLogging(
                            R.id.loginFragment,
                            null,
                            navOptions,
                            "MainActivity - UNAUTHENTICATED")
                    }
                    else -> {}
                }
            }

        // Attached once here and again through observeSafely after each login event.
        loginViewModel.triviaUser.observe(this, triviaUserObserver)

        loginViewModel.loginEvent.observe(
            this,
        ) {
            if (it?.getContentIfNotHandled() == true) {
                loginViewModel.triviaUser.observeSafely(this, triviaUserObserver)
                initFcmToken()
            }
        }

        // Each popup event is handled once. Unknown or null switcher values are ignored.
        mainActivityViewModel.popupEvent.observe(this) { event ->
            when (val switcher = event?.getContentIfNotHandled()) {
                is MainActivityViewModel.PopupSwitcher.ShowGrantNotificationsPermissionsPopup ->
                    requestNotificationPermission()
                is MainActivityViewModel.PopupSwitcher.ShowRateUsPopup ->
                    showRateUsPopup()
                is MainActivityViewModel.PopupSwitcher.ShowDailyMissionPopup ->
                    showDailyMissionPopup()
                is MainActivityViewModel.PopupSwitcher.ShowRedeemReferralPopup ->
                    showReferralsRedeemPopup(switcher.referral)
                else -> {}
            }
        }

        val contentView: View = findViewById(android.R.id.content)
        contentView
            .viewTreeObserver
            .addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    // Runs on the first pre-draw only: the graph is set and the listener removes
                    // itself. Returning true lets that frame draw.
                    override fun onPreDraw(): Boolean {
                        setNavHostGraph(FirebaseAuth.getInstance().currentUser.isLoggedIn())
                        contentView.viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                },
            )

        // The session start time is written on every onCreate. The KTX edit helper applies the
        // change asynchronously.
        PreferenceHelper.getPreferences(this, "cache_preferences")
            .edit {
                putLong(CacheSharedPreferencesKeys.getSessionStartsAtKey(), DateTime().millis)
            }

        binding?.toolbarBinding?.backImage?.setOnClickListener {
            // Skips navigation when the profile screen is already shown.
            if (currentDestinationLabel != "ProfileFragment") {
                navController?.navigateWithLogging(
                    R.id.userProfileFragment,
                    null,
                    null,
                    "MainActivity - profileClickNav"
                )
            }
        }
        binding?.toolbarBinding?.menuText?.setOnClickListener {
            // The analytics event is logged before the creation dialog is shown under the tag
            // ugc_create_fragment.
            AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "ugc_open_popup")))
            UgcCreateFragment.newInstance().show(supportFragmentManager, "ugc_create_fragment")
        }
        binding?.toolbarBinding?.bottomDivider?.setOnClickListener {
            if (currentDestinationLabel != "ProgressFragment") {
                // Selecting the tab triggers navigation through the bottom bar's link to the
                // NavController.
                bottomNavigationView?.selectedItemId = R.id.myProgressTab
            }
        }

        checkProfileBreadcrumb()
        initFcmToken()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Rebinds the bottom bar and the action bar to the controller after state is restored.
        setupBottomNavigationBar()
    }

    override fun onResume() {
        super.onResume()

        // Billing is resumed before purchases are checked, each time the activity comes to the
        // foreground.
        billingRepo.resume()
        billingViewModel.checkPurchases()
        startBackgroundSound()
    }

    override fun onStart() {
        super.onStart()
        // The controller is prepared first, so later work in this start finds navController set.
        ensureNavController()
        monitorConnection()
        checkDynamicLinks()
        trackMissionsProgress()
    }

    override fun onStop() {
        // Unregisters before super.onStop and clears the field, so the next onStart registers a
        // new callback.
        connectionCallback?.let { callback ->
            (getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)
                ?.unregisterNetworkCallback(callback)
        }
        connectionCallback = null
        // A pending resume job is cancelled so it does not run while the activity is stopped. The
        // popup itself is left as it is.
        connectionResumeJob.element?.cancel()
        super.onStop()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Uses appBarConfiguration, so the top-level destinations show no up action. Returns false
        // when there is no controller.
        return navController?.navigateUp(appBarConfiguration) ?: false
    }

}
