/*
 * Shows a full-screen contact form that sends the user's name, email and stored user id to
 * "settings/contact-us". The name is first filled from "user_preferences". Each new triviaUser
 * event from LoginViewModel can then overwrite the name and email fields. Submitting builds a JSON
 * payload on an IO coroutine and calls API.create. It then switches to the main thread to show a
 * success toast and dismiss, or to show a warning and stay open.
 */
package live.trivia.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import live.trivia.R
import live.trivia.entities.User
import live.trivia.http.API
import live.trivia.login.LoginViewModel
import live.trivia.utils.liveData.LiveDataEvent
import live.trivia.utils.sharedPreferences.PreferenceHelper
import live.trivia.utils.setHeightByWidth
import live.trivia.utils.ui.CustomToast
import live.trivia.utils.ui.ToastType
import live.trivia.utils.ui.fixFullScreenDialog
import live.trivia.utils.ui.setSafeOnClickListener

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

class ProfileContactUsFragment : DialogFragment(), AdapterView.OnItemSelectedListener {
    /**
     * Non-null only between inflation in onCreateView and onDestroyView, so the !! reads are valid
     * only inside onCreateView.
     */
    private var rootLayout: ConstraintLayout? = null

    private val loginViewModel: LoginViewModel by viewModel()
    private val api : API by inject()


    companion object {
        // Passes x and y to the fragment only through its arguments bundle.
        fun newInstance(x: Int, y: Int): ProfileContactUsFragment {
            val fragment = ProfileContactUsFragment()

            val args = Bundle()
            args.putInt("x", x)
            args.putInt("y", y)
            fragment.arguments = args

            return fragment
        }

        // Returns without changes when the event is null or has no unhandled content. Otherwise a
        // field changes only for a non-empty value, so a blank userName keeps the name taken from
        // preferences.
        private fun bindUser(names : AppCompatEditText, email : AppCompatEditText, userInfo : LiveDataEvent<User>?) {
            val user = userInfo?.getContentIfNotHandled() ?: return

            val newName = user.userName
            if (!newName.isNullOrEmpty()) {
                names.setText(newName)
            }

            val newEmail = user.email
            if (!newEmail.isNullOrEmpty()) {
                email.setText(newEmail)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootLayout = inflater.inflate(R.layout.dialog_contact_us, container) as ConstraintLayout

        val preferences = PreferenceHelper.getPreferences(requireContext(), "user_preferences")
        // A missing key falls back to the literal "ERROR". For the name, the field then shows that
        // text. For the id, the value is sent in the payload unchanged.
        val currentUserName = preferences.getString("CURRENT_USER_NAME", "ERROR")
        val userId = preferences.getString("CURRENT_USER_ID", "ERROR")

        val names = rootLayout!!.findViewById<AppCompatEditText>(R.id.feedbackTb_names)
        val email = rootLayout!!.findViewById<AppCompatEditText>(R.id.feedbackTb_email)

        names.setText(currentUserName)

        val btnClose = rootLayout!!.findViewById<ImageView>(R.id.feedbackBtn_close)
        btnClose!!.setSafeOnClickListener { dismiss() }

        // Tied to viewLifecycleOwner so no update reaches names or email after the view is
        // destroyed.
        loginViewModel.triviaUser.observe(viewLifecycleOwner) {
            bindUser(names, email, it)
        }

        val loginButton = rootLayout!!.findViewById<Button>(R.id.feedbackBtn_submit)
        loginButton!!.setSafeOnClickListener {
            // Each check returns silently, so an empty name or email leaves the dialog open with
            // no message.
            if (loginButton.text.isNullOrEmpty()) return@setSafeOnClickListener
            if (email.text.isNullOrEmpty()) return@setSafeOnClickListener
            if (names.text.isNullOrEmpty()) return@setSafeOnClickListener

            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val payload = JsonObject().apply {
                        addProperty("userName", "${names.text}")
                        addProperty("email", "${email.text}")
                        addProperty("userId", userId)
                    }

                    api.create(path = "settings/contact-us", senderName = "profile settings - contact us", body = payload)

                    // Toasts need the main thread, hence the switch back. The toast is shown before
                    // dismiss, while the fragment still has its context.
                    withContext(Dispatchers.Main) {
                        val ctx = context ?: return@withContext
                        CustomToast.show(ctx, "Message sent", ToastType.SUCCESS)
                        dismiss()
                    }
                } catch (e: Throwable) {
                    // Any Throwable from building the payload or from api.create lands here. The
                    // dialog is not dismissed, so the form can be submitted again.
                    Timber.d(e, "Error sending contact us message")

                    withContext(Dispatchers.Main) {
                        // If the fragment has been detached, context is null and the warning is
                        // skipped.
                        val ctx = context ?: return@withContext
                        CustomToast.show(ctx, "Error sending contact us message", ToastType.WARNING)
                    }
                }
            }
        }

        loginButton.setHeightByWidth(40)

        fixFullScreenDialog()
        return rootLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the inflated layout so the fragment holds no view after the view is destroyed.
        rootLayout = null
    }

    /**
     * Reads the adapter item at position with toString and shows it in a long toast. A null parent
     * throws.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // An item was selected
        val item = parent!!.getItemAtPosition(position).toString();

        Toast.makeText(parent.context, "Selected: $item", Toast.LENGTH_LONG).show()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Another interface callback
        TODO("not implemented")
    }
}
