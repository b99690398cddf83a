package live.trivia.utils

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Detect the on-screen keyboard visibility and execute events in response to this.
 */
class KeyboardUtils private constructor(act: Activity, listener: SoftKeyboardToggleListener) :
    ViewTreeObserver.OnGlobalLayoutListener {

    interface SoftKeyboardToggleListener {
        fun onSoftKeyboardToggled(isVisible: Boolean)
    }

    companion object {
        // registered listeners
        private val listeners = HashMap<SoftKeyboardToggleListener, KeyboardUtils>()

        /**
         * Register the keyboard reaction to existance/hiding of the keyboard on the screen.
         * @param act activity whose content view is observed
         * @param listener your implementation of SoftKeyboardToggleListener, see SoftKeyboardToggleListener.
         */
        fun registerListener(act: Activity, listener: SoftKeyboardToggleListener) {
            // if fail recreate, remove the previous
            unregisterListener(listener)
            // The map is keyed by listener, so registering the same listener again detaches the
            // earlier instance first instead of adding a second layout observer.
            listeners[listener] = KeyboardUtils(act, listener)
        }

        /**
         * Removing the listener, warning: always call it in the onDestroy() of your activity.
         * @param listener your implementation of SoftKeyboardToggleListener, which is created via registerListener()
         */
        fun unregisterListener(listener: SoftKeyboardToggleListener) {
            // Unregistering a listener that is not registered does nothing.
            if (listeners.containsKey(listener)) {
                val utils = listeners[listener]
                detach(utils!!)
                listeners.remove(listener)
            }
        }

        /**
         * Toggle keyboard on the screen
         * @param ctx current context (your activity for example)
         */
        fun toggleKeyboard(ctx: Context) {
            val imm = ctx.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }

        /**
         * Hide keyboard
         * @param activeView - any View of the application, it is used for obtain InputMethodManager
         */
        fun hideKeyboard(activeView: View) {
            val inputMethodManager =
                activeView.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activeView.windowToken, 0)
        }

        /**
         * Unbind the detection of keyboard
         * @param utils the class which wrapping listener
         */
        private fun detach(utils: KeyboardUtils) {
            utils.detachListener()
        }
    }

    private var contentView: View? = null
    private var listener: SoftKeyboardToggleListener? = null
    private var wasKeyboardVisible: Boolean? = null
    private var density: Float? = null

    init {
        try {
            this.listener = listener
            // Observes the first child of the activity's content frame, so the content view must
            // already be set. Any exception here leaves the instance without a listener.
            contentView = (act.findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
            contentView!!.viewTreeObserver.addOnGlobalLayoutListener(this)
            density = act.getResources().getDisplayMetrics().density
        } catch (e: Throwable) {
            // Undoes a partial registration and clears the listener, so onGlobalLayout never
            // notifies.
            this.listener = null
            if (null != contentView)
                contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(
                    this
                )
        }
    }

    /**
     * Unbind keyboard detection
     */
    private fun detachListener() {
        this.listener = null
        contentView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    /**
     * Called by the system on layout changes; compares the current keyboard visibility
     * with the last known one and notifies the listener when it has changed.
     */
    override fun onGlobalLayout() {
        val rect = Rect()
        contentView?.getWindowVisibleDisplayFrame(rect)

        val rootView = contentView?.rootView ?: return
        // Example: a root of 2400px and a visible frame of 1500px differ by 900px. At density 3
        // that is 300dp, which is over 200, so the keyboard counts as visible.
        val heightDiff = rootView.height - (rect.bottom - rect.top)
        val dp = heightDiff / density!!
        val isKeyboardVisible = dp > 200

        if (listener !== null) {
            // wasKeyboardVisible starts as null, so the first layout always reports the current
            // state once. After that, only real changes are reported.
            if ((wasKeyboardVisible == null) || (isKeyboardVisible != wasKeyboardVisible)) {
                wasKeyboardVisible = isKeyboardVisible
                listener!!.onSoftKeyboardToggled(isKeyboardVisible)
            }
        }

    }
}
