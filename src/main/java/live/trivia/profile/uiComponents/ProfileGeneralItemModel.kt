/*
 * Epoxy model for the profile header row: the avatar, an editable username field, and links to the
 * settings and avatar screens. Bind reads the stored avatar and name from the "user_preferences"
 * preferences, loads the avatar and fills the field. It then installs a text watcher and a touch
 * listener that share two per-bind Ref holders: a pending-edit flag and the last confirmed name.
 * The watcher swaps the trailing icon between edit and clear depending on whether the text differs
 * from the confirmed name. A tap on that icon while an edit is pending commits the name through
 * onNameChanged.
 */
package live.trivia.profile.uiComponents

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.makeramen.roundedimageview.RoundedImageView
import kotlin.jvm.internal.Ref
import live.trivia.R
import live.trivia.utils.analyticsEvents.AnalyticsLogger
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.titleCase
import live.trivia.utils.ui.hideKeyboard
import live.trivia.utils.ui.loadImage
import live.trivia.utils.ui.setSafeOnClickListener
import org.koin.core.component.KoinComponent
import timber.log.Timber

@EpoxyModelClass
abstract class ProfileGeneralItemModel : EpoxyModelWithHolder<ProfileGeneralItemModel.ProfileGeneral>(), KoinComponent {

    override fun getDefaultLayout(): Int = R.layout.profile_general_item

    lateinit var context: Context
    lateinit var holder: ProfileGeneral

    @EpoxyAttribute
    var onNameChanged: ((String) -> Unit)? = null

    @EpoxyAttribute
    var onAction: (() -> Unit)? = null

    private fun onEditFocusChanged(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            Timber.e("editUserName - hasFocus")
        } else {
            Timber.e("editUserName - noFocus")
        }
    }

    /**
     * Consumes only an ACTION_DOWN that lands on the trailing icon while an edit is pending,
     * returning true so the EditText ignores that tap. Every other event returns false, so normal
     * cursor and keyboard handling goes on.
     */
    private fun onEditTouch(editOccurred: Ref.BooleanRef, holder: ProfileGeneral, model: ProfileGeneralItemModel, userName: Ref.ObjectRef<String?>, view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!editOccurred.element) {
                //allow to open keyboard
            } else {
                val x = event.rawX
                // A tap on the trailing drawable confirms the edited name
                if (x >= holder.editUserName.right - holder.editUserName.compoundDrawables[2].bounds.width()) {
                    // Turning focusability off and back on drops focus from the field while
                    // keeping it focusable for the next tap.
                    holder.editUserName.isFocusableInTouchMode = false
                    holder.editUserName.isFocusable = false
                    holder.editUserName.isFocusableInTouchMode = true
                    holder.editUserName.isFocusable = true
                    holder.context.hideKeyboard()
                    // The confirmed name is updated only when a callback is set, so without
                    // onNameChanged the watcher keeps comparing against the old name.
                    model.onNameChanged?.let {
                        userName.element = holder.editUserName.text.toString()
                        it.invoke(holder.editUserName.text.toString())
                    }
                    holder.editUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_edit_name_24, 0)
                    // Clearing the flag makes the next tap behave as a plain edit tap that opens
                    // the keyboard.
                    editOccurred.element = false
                    return true
                }
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(holder: ProfileGeneral) {
        super.bind(holder)
        context = holder.context
        this.holder = holder

        // Fresh holders on each bind; both closures below capture the same instances, so the
        // watcher's flag is what the touch listener reads.
        val editOccurred = Ref.BooleanRef()
        val sharedPreferences = PreferenceHelper.getPreferences(context, "user_preferences")
        val userId = sharedPreferences.getString("CURRENT_USER_ID", "ERROR")
        val avatarUrl = sharedPreferences.getString("CURRENT_USER_AVATAR", "ERROR")
        val userName = Ref.ObjectRef<String?>()

        // The name is title-cased before display, so the watcher compares edits against the
        // title-cased form.
        userName.element = sharedPreferences.getString("CURRENT_USER_NAME", "ERROR")?.titleCase()
        holder.avatarHolder.loadImage(avatarUrl)
        if (userName.element == null) {
            holder.editUserName.visibility = View.GONE
        }
        holder.editUserName.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            onEditFocusChanged(view, hasFocus)
        }
        // The previous bind's watcher is removed before setText, and the new one is added after
        // it, so filling the field never runs afterTextChanged.
        holder.nameWatcher?.let { holder.editUserName.removeTextChangedListener(it) }
        holder.editUserName.setText(userName.element)
        holder.nameWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Blank or unchanged text clears the flag and shows the edit icon. For example,
                // with confirmed "John", typing "Johnny" sets the flag and shows the clear icon,
                // and deleting back to "John" resets it.
                if (s.toString().isBlank()) {
                    editOccurred.element = false
                    holder.editUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_edit_name_24, 0)
                } else {
                    if (s.toString() == userName.element) {
                        editOccurred.element = false
                        holder.editUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_edit_name_24, 0)
                    } else {
                        editOccurred.element = true
                        holder.editUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_profile_clear_edit_24, 0)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        }
        holder.nameWatcher?.let { holder.editUserName.addTextChangedListener(it) }
        holder.editUserName.setOnTouchListener { view, event ->
            onEditTouch(editOccurred, holder, this, userName, view, event)
        }
    }

    /**
     * Only the superclass runs here, so the watcher and touch listener stay attached until the
     * next bind replaces them.
     */
    override fun unbind(holder: ProfileGeneral) {
        super.unbind(holder)
    }

    class ProfileGeneral : EpoxyHolder() {

        lateinit var context: Context
        lateinit var mainContainer: ConstraintLayout
        lateinit var avatarHolder: RoundedImageView
        lateinit var editUserName: EditText
        /**
         * Kept on the holder so the next bind can detach it from the reused EditText.
         */
        var nameWatcher: TextWatcher? = null

        override fun bindView(itemView: View) {
            context = itemView.context
            // Child views are looked up through the item view's root, cast to ConstraintLayout.
            mainContainer = itemView.rootView as ConstraintLayout
            avatarHolder = mainContainer.findViewById(R.id.imageAvatar)
            editUserName = mainContainer.findViewById(R.id.textViewUsername)

            // Each listener is attached once per holder; it hides the keyboard, logs a Firebase
            // analytics event, then navigates. The avatar image and its caption text both lead to
            // the avatar screen.
            mainContainer.findViewById<View>(R.id.imageBack).setSafeOnClickListener {
                it.context.hideKeyboard()
                AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "settings_screen_loaded")))
                it.findNavController().navigate(R.id.action_profileFragment_to_settingsFragment)
            }
            mainContainer.findViewById<View>(R.id.imageAvatar).setSafeOnClickListener {
                it.context.hideKeyboard()
                AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "avatars_screen_loaded")))
                it.findNavController().navigate(R.id.action_profileFragment_to_avatarsFragment)
            }
            mainContainer.findViewById<View>(R.id.avatar_selection_text_view).setSafeOnClickListener {
                it.context.hideKeyboard()
                AnalyticsLogger.logEvents(listOf(mapOf("provider" to "firebase", "eventName" to "avatars_screen_loaded")))
                it.findNavController().navigate(R.id.action_profileFragment_to_avatarsFragment)
            }
        }
    }
}
