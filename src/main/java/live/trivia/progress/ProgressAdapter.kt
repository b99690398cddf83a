/*
 * Shows a progress track as a RecyclerView list in which each ProgressLevel's levelType picks both
 * the layout inflated in onCreateViewHolder and the binder used in onBindViewHolder. Base rows
 * show four consecutive levels; unit rows show one level with an avatar badge and a lock
 * animation. setLevels replaces the whole list and redraws every row. During binding, each row
 * compares its level with levelCompleted to choose completed, current or locked styling, a path
 * drawable and the Lottie icon to play. Taps on a badge are forwarded to ProgressClickListener
 * with that level's avatar.
 */
package live.trivia.progress

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

import live.trivia.R
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.setSafeOnClickListener

class ProgressAdapter internal constructor(private val progressClickListener: ProgressClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter's own list; setLevels empties it and copies the given elements in, so later
     * changes to the caller's list are not seen.
     */
    private val levels: MutableList<ProgressLevel> = ArrayList()
    /**
     * These codes must equal the levelType values carried by ProgressLevel, because
     * getItemViewType returns levelType unchanged.
     */
    private val typeBaseLevel = 1
    private val typeUnitLevel = 2
    private val typeBaseLevelAlt = 3
    private val typeUnitLevelAlt = 4
    /**
     * Since this holds 0, a levelType of 0 selects the last-base-row layout. Any code other than 0
     * to 4 gets item_unknown and no binding.
     */
    private var typeBaseLevelLast = 0

    /**
     * notifyDataSetChanged rebinds every visible row, which is why each binder sets every style
     * and never relies on what a recycled view showed before.
     */
    internal fun setLevels(list: List<ProgressLevel>) {
        this.levels.clear()
        this.levels.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return levels.size
    }

    /**
     * The level number serves as the row id. RecyclerView uses it only when stable ids are
     * enabled, and two rows with the same level would then share an id.
     */
    override fun getItemId(position: Int): Long {
        return levels[position].level.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return levels[position].levelType
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The branch follows the holder's own view type, so each binder receives the holder class
        // onCreateViewHolder built for that type. A holder made for an unknown type matches no
        // branch and is left unbound.
        val type = viewHolder.itemViewType
        if (type == typeUnitLevel) {
            bindUnitLevel(viewHolder, position, typeUnitLevel)
        } else if (type == typeBaseLevel) {
            bindBaseLevel(viewHolder, position, typeBaseLevel)
        } else if (type == typeUnitLevelAlt) {
            bindUnitLevel(viewHolder, position, typeUnitLevelAlt)
        } else if (type == typeBaseLevelAlt) {
            bindBaseLevel(viewHolder, position, typeBaseLevelAlt)
        } else if (type == typeBaseLevelLast) {
            bindBaseLevel(viewHolder, position, typeBaseLevelLast)
        }
    }

    /**
     * The labels show level, level+1, level+2 and level+3. The chain below finds which of those
     * four slots, if any, holds levelCompleted.
     */
    private fun bindBaseLevel(holder: RecyclerView.ViewHolder, position: Int, type: Int) {
        val level = levels[position]
        val vh = holder as BaseLevelsViewHolder
        vh.label1.text = levels[position].level.toString()
        vh.label2.text = (levels[position].level + 1).toString()
        vh.label3.text = (levels[position].level + 2).toString()
        vh.label4.text = (levels[position].level + 3).toString()

        vh.label1.setOnClickListener { view -> onLabel1Click(view) }
        vh.label2.setOnClickListener { view -> onLabel2Click(view) }
        vh.label3.setOnClickListener { view -> onLabel3Click(view) }
        vh.label4.setOnClickListener { view -> onLabel4Click(view) }

        //if level is last active level
        if (level.level == level.levelCompleted) {
            animateLevelIcon(vh, 1);
            styleLevel(vh, 1, true)
            styleLevel(vh, 2, false);
            styleLevel(vh, 3, false);
            styleLevel(vh, 4, false);
            vh.pathView.setImageResource(getBaseLevelIcon(type, 1));
        }
        //if level + 1 is last active level
        else if (level.level + 1 == level.levelCompleted) {
            animateLevelIcon(vh, 2);
            styleLevel(vh, 1, true);
            styleLevel(vh, 2, true);
            styleLevel(vh, 3, false);
            styleLevel(vh, 4, false);
            vh.pathView.setImageResource(getBaseLevelIcon(type, 2))
        }
        //if level + 2 is last active level
        else if (level.level + 2 == level.levelCompleted) {
            animateLevelIcon(vh, 3);
            styleLevel(vh, 1, true);
            styleLevel(vh, 2, true);
            styleLevel(vh, 3, true);
            styleLevel(vh, 4, false);
            vh.pathView.setImageResource(getBaseLevelIcon(type, 3));
        }
        //if level + 3 is last active level
        else if (level.level + 3 == level.levelCompleted) {
            animateLevelIcon(vh, 4);
            styleLevel(vh, 1, true);
            styleLevel(vh, 2, true);
            styleLevel(vh, 3, true);
            styleLevel(vh, 4, true);
            vh.pathView.setImageResource(getBaseLevelIcon(type, 4))
        }
        //if last active level is ahead of level
        else if (level.level < level.levelCompleted) {
            animateLevelIcon(vh, -1);
            styleLevel(vh, 1, true);
            styleLevel(vh, 2, true);
            styleLevel(vh, 3, true);
            styleLevel(vh, 4, true);
            vh.pathView.setImageResource(getBaseLevelIcon(type, 5));
        }
        //if level hasn't been reached yet
        else {
            animateLevelIcon(vh, -1)
            vh.pathView.setImageResource(getBaseLevelIcon(type, 6))
            styleLevel(vh, 1, false)
            styleLevel(vh, 2, false)
            styleLevel(vh, 3, false)
            styleLevel(vh, 4, false)
        }
    }

    /**
     * Makes two independent choices. The first block sets the badge, the circle icon and the
     * margins from where levelCompleted sits; the second sets the path, the lock animation and the
     * title colors.
     */
    private fun bindUnitLevel(holder: RecyclerView.ViewHolder, position: Int, type: Int) {
        val level = levels[position]
        val vh = holder as UnitLevelsViewHolder
        vh.titleText.text = level.level.toString()
        vh.titleText.setOnClickListener { view -> onUnitClick(view) }
        // This is true when levelCompleted lies within level..level+4. Example: level 10 with
        // levelCompleted 12 takes this branch, with badge margins 11/4/11/14 dp. With
        // levelCompleted 15 it falls to the last branch instead, with margins 14/13/14/17 dp.
        if (level.level <= level.levelCompleted && level.level + 4 >= level.levelCompleted) {
            vh.iconImage.setImageResource(R.drawable.ic_entry_cirlce_wht)
            ImageUtils.loadImage(vh.badgeImage, level.avatar?.imageUrl.toString())
            // A tap passes level.avatar, which may be null, on to the listener.
            vh.badgeImage.setSafeOnClickListener { progressClickListener.onAvatarSelected(level.avatar) }
            setUnitMargins(vh, 11f, 4f, 11f, 14f)
            vh.countText.setTextColor(ColorStateList.valueOf(ContextCompat.getColor(vh.context, R.color.unit_level_active_text)))
            vh.countText.text = level.title
        } else if (level.level > level.levelCompleted) {
            vh.iconImage.setImageResource(R.drawable.ic_entry_circle_base)
            // A locked level shows no badge: the image is cleared, its drawable is set to null and
            // the click listener is removed, so a recycled row cannot keep an earlier badge or tap
            // action.
            ImageUtils.clearImage(vh.badgeImage)
            vh.badgeImage.setImageDrawable(null)
            vh.badgeImage.setOnClickListener(null)
            vh.countText.setTextColor(ContextCompat.getColor(vh.context, R.color.base10))
            vh.countText.text = level.title
        } else {
            ImageUtils.loadImage(vh.badgeImage, level.avatar?.imageUrl.toString())
            vh.badgeImage.setSafeOnClickListener { progressClickListener.onAvatarSelected(level.avatar) }
            setUnitMargins(vh, 14f, 13f, 14f, 17f)
            vh.countText.setTextColor(ContextCompat.getColor(vh.context, R.color.base10))
            vh.countText.text = level.title
            vh.iconImage.setImageResource(R.drawable.ic_entry_circle_prim)
        }
        // This mirrors styleLevel. A completed level shows the lock at its last frame; a locked
        // level cancels the animation and rewinds to frame 0; the current level plays it. The path
        // drawable uses state 2, 3 or 1 respectively.
        if (level.level < level.levelCompleted) { // completed level
            vh.pathImage.setImageResource(getUnitLevelIcon(type, 2))
            (vh.lockImage as LottieAnimationView).progress = 1f;
            vh.titleText.setTextColor(ContextCompat.getColor(vh.context, R.color.base100))
            vh.titleText.setShadowLayer(1f, 0f, 6f, Color.parseColor("#000000"))
            (vh.lockImage as LottieAnimationView).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(vh.context, R.color.base80))
            (vh.lockImage as LottieAnimationView).setImageTintMode(PorterDuff.Mode.SRC_ATOP)
        } else if (level.level > level.levelCompleted) {// locked level
            vh.pathImage.setImageResource(getUnitLevelIcon(type, 3))
            (vh.lockImage as LottieAnimationView).cancelAnimation()
            (vh.lockImage as LottieAnimationView).progress = 0f
            vh.titleText.setTextColor(ContextCompat.getColor(vh.context, R.color.base40))
            vh.titleText.setShadowLayer(1f, 0f, 6f, ContextCompat.getColor(vh.context, R.color.base0))
            vh.lockImage.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(vh.context, R.color.base0))
            vh.lockImage.setImageTintMode(PorterDuff.Mode.SRC_ATOP)
        } else { // current level
            vh.pathImage.setImageResource(getUnitLevelIcon(type, 1))
            (vh.lockImage as LottieAnimationView).playAnimation();
            vh.titleText.setTextColor(ContextCompat.getColor(vh.context, R.color.base100))
            vh.titleText.setShadowLayer(1f, 0f, 6f, Color.parseColor("#000000"))
            (vh.lockImage as LottieAnimationView).imageTintList = ColorStateList.valueOf(ContextCompat.getColor(vh.context, R.color.base80))
            (vh.lockImage as LottieAnimationView).setImageTintMode(PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * Each alternate layout reuses the holder class of its plain counterpart, so it must contain
     * the same view ids. An unrecognized type inflates item_unknown into an anonymous holder,
     * which onBindViewHolder skips.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View
        return if (viewType == typeUnitLevel) {
            view = inflater.inflate(R.layout.item_unit_level, parent, false)
            UnitLevelsViewHolder(view)
        } else if (viewType == typeBaseLevel) {
            view = inflater.inflate(R.layout.item_base_levels, parent, false)
            BaseLevelsViewHolder(view)
        } else if (viewType == typeUnitLevelAlt) {
            view = inflater.inflate(R.layout.item_unit_level_alt, parent, false)
            UnitLevelsViewHolder(view)
        } else if (viewType == typeBaseLevelAlt) {
            view = inflater.inflate(R.layout.item_base_levels_alt, parent, false)
            BaseLevelsViewHolder(view)
        } else if (viewType == typeBaseLevelLast) {
            view = inflater.inflate(R.layout.item_base_levels_last, parent, false)
            BaseLevelsViewHolder(view)
        } else {
            view = inflater.inflate(R.layout.item_unknown, parent, false)
            object : RecyclerView.ViewHolder(view) {}
        }
    }

    /**
     * Only indexes 1 to 4 map to an icon. The -1 that bindBaseLevel passes when no slot holds
     * levelCompleted plays nothing.
     */
    private fun animateLevelIcon(vh: BaseLevelsViewHolder, index: Int) {
        val icon: ImageView? = when (index) {
            1 -> vh.icon1
            2 -> vh.icon2
            3 -> vh.icon3
            4 -> vh.icon4
            else -> null;
        }
        if (icon != null) {
            (icon as LottieAnimationView).playAnimation();
        }
    }

    /**
     * An index outside 1 to 4 falls back to slot 1. The incomplete style tints and resets the
     * Lottie progress.
     */
    private fun styleLevel(holder: BaseLevelsViewHolder, index: Int, completed: Boolean) {
        val text: TextView = when (index) {
            1 -> holder.label1
            2 -> holder.label2
            3 -> holder.label3
            4 -> holder.label4
            else -> holder.label1
        }
        val icon: ImageView = when (index) {
            1 -> holder.icon1
            2 -> holder.icon2
            3 -> holder.icon3
            4 -> holder.icon4
            else -> holder.icon1
        }
        if (completed) {
            // The completed style uses light text with a black drop shadow and a base80 tint, and
            // jumps the icon to its final frame.
            text.setTextColor(ContextCompat.getColor(holder.context, R.color.base100))
            text.setShadowLayer(1f, 0f, 6f, Color.parseColor("#000000"))
            icon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.context, R.color.base80))
            icon.setImageTintMode(PorterDuff.Mode.SRC_ATOP)
            (icon as LottieAnimationView).progress = 1f
        } else {
            text.setTextColor(ContextCompat.getColor(holder.context, R.color.base40))
            text.setShadowLayer(1f, 0f, 6f, ContextCompat.getColor(holder.context, R.color.base0))
            icon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(holder.context, R.color.base0))
            icon.setImageTintMode(PorterDuff.Mode.SRC_ATOP)
            (icon as LottieAnimationView).cancelAnimation()
            (icon as LottieAnimationView).progress = 0f
        }
    }

    /**
     * Converts each dp value to pixels and truncates the result. Example: 11 dp at density 2.75
     * gives 30.25, which becomes 30 px. The badge's parent must be a ConstraintLayout for the cast
     * to succeed. Assigning the params back makes the view take the new margins.
     */
    private fun setUnitMargins(holder: UnitLevelsViewHolder, left: Float, top: Float, right: Float, bottom: Float) {
        val pixelLeft = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, left,
                holder.context.resources.displayMetrics).toInt()
        val pixelTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, top,
                holder.context.resources.displayMetrics).toInt()
        val pixelRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, right,
                holder.context.resources.displayMetrics).toInt()
        val pixelBottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottom,
                holder.context.resources.displayMetrics).toInt()
        val layoutParams = holder.badgeImage.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.setMargins(pixelLeft, pixelTop, pixelRight, pixelBottom)
        holder.badgeImage.layoutParams = layoutParams;
    }

    /**
     * States 1 to 5 have their own drawables and every other state, such as 6, uses the "0"
     * variant. The -1 result for other types is never reached here, because bindBaseLevel is only
     * called with the three base types.
     */
    private fun getBaseLevelIcon(type: Int, state: Int): Int {
        return if (type == typeBaseLevel) {
            when (state) {
                1 -> R.drawable.ic_label_4x
                2 -> R.drawable.ic_label_4x2
                3 -> R.drawable.ic_label_4x3
                4 -> R.drawable.ic_label_4x4
                5 -> R.drawable.ic_label_4x5
                else -> R.drawable.ic_label_4x0
            }
        } else if (type == typeBaseLevelAlt) {
            when (state) {
                1 -> R.drawable.ic_label_4x_zb
                2 -> R.drawable.ic_label_4x2_zb
                3 -> R.drawable.ic_label_4x3_zb
                4 -> R.drawable.ic_label_4x4_zb
                5 -> R.drawable.ic_label_4x5_zb
                else -> R.drawable.ic_label_4x0_zb
            }
        } else if (type == typeBaseLevelLast) {
            when (state) {
                1 -> R.drawable.ic_entry_last
                2 -> R.drawable.ic_entry_2last
                3 -> R.drawable.ic_entry_3last
                4 -> R.drawable.ic_entry_4last
                5 -> R.drawable.ic_entry_5last
                else -> R.drawable.ic_entry_0last
            }
        } else {
            -1
        }
    }

    /**
     * State 1 is the current level, 2 a completed level, and anything else (bindUnitLevel passes 3
     * for locked) gets the path drawable. Non-unit types get -1, which bindUnitLevel never
     * triggers.
     */
    private fun getUnitLevelIcon(type: Int, state: Int): Int {
        return if (type == typeUnitLevel) {
            when (state) {
                1 -> R.drawable.ic_entry
                2 -> R.drawable.ic_entry_line
                else -> R.drawable.ic_entry_path
            }
        } else if (type == typeUnitLevelAlt) {
            when (state) {
                1 -> R.drawable.ic_entry_zb
                2 -> R.drawable.ic_entry_zb_line
                else -> R.drawable.ic_entry_zb_path
            }
        } else {
            -1
        }
    }

    private fun onLabel1Click(view: View) {
    }

    private fun onLabel2Click(view: View) {
    }

    private fun onLabel3Click(view: View) {
    }

    private fun onLabel4Click(view: View) {
    }

    private fun onUnitClick(view: View) {
    }
}
