package live.trivia.progress

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import live.trivia.AppTest
import live.trivia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

// The progress screen's sections (the lifetime, daily/weekly and avatar counts, and the missions tab a section opens) and its rows.
class ProgressTest : AppTest() {
    @Test
    fun theSectionsShowTheCountsAndTheLifetimeSectionOpensTheLifetimeMissionsTab() {
        signInAsGuest()
        val activity = startMainActivity()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.myProgressTab
        idle(3)

        val sections = activity.findViewById<View>(R.id.frame_progress_sections)
        val lifetime = sections.findViewById<View>(R.id.lifetime_layout)
        val counts = listOf(lifetime, sections.findViewById(R.id.daily_weekly_layout), sections.findViewById(R.id.avatars_layout))
            .map { it.findViewById<TextView>(R.id.count_text) }
        assertEquals(listOf("0/50", "0/8", "0/80"), counts.map { it.text.toString() })
        // The user sees each count: it is laid out with a width on the screen
        assertTrue(counts.all { it.isShown && it.width > 0 })

        lifetime.performClick()
        idle(2)

        assertEquals(R.id.missionsFragment, activity.findNavController(R.id.navHostFragment).currentDestination?.id)
        assertEquals(2, activity.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun aUnitRowRecycledForALockedUnitKeepsNoAvatarOfTheUnitBefore() {
        signInAsGuest()
        val activity = startMainActivity()
        activity.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit().putInt("CURRENT_USER_RANK", 5).commit()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.myProgressTab
        idle(3)
        val recycler = activity.findViewById<RecyclerView>(R.id.progress_recycler_view)
        val adapter = recycler.adapter!!

        // One unit row, bound to the rank 5 unit the user has reached, then to the locked rank 15 unit
        val row = adapter.createViewHolder(recycler, adapter.getItemViewType(1))
        val avatar = row.itemView.findViewById<ImageView>(R.id.image_badge)
        adapter.bindViewHolder(row, 1)
        assertTrue(avatar.hasOnClickListeners())
        adapter.bindViewHolder(row, 5)

        assertNull(avatar.drawable)
        assertFalse(avatar.hasOnClickListeners())
    }
}
