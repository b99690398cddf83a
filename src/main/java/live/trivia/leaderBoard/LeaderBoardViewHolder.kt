/*
 * Binds one leaderboard row per player record and turns a challenge tap into a game setup. Each
 * row shows avatar, name, score and rank, hides the challenge button for the signed-in player, and
 * marks the first three adapter positions with a medal and colour. A challenge tap reads the
 * subcategory selected in LeaderBoardViewModel. A locked subcategory the player can't access is
 * reported through actionLiveData instead; otherwise the opponent and subcategory are written into
 * TriviaGameViewModel and the leaderboard's dismiss callback runs.
 */
package live.trivia.leaderBoard

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import de.hdodenhof.circleimageview.CircleImageView
import kotlin.reflect.KFunction0
import live.trivia.R
import live.trivia.base.ViewModelStateFactory
import live.trivia.entities.SubCategory
import live.trivia.entities.User
import live.trivia.leaderBoard.entities.PlayerRecord
import live.trivia.triviaGame.triviaMaker.TriviaGameViewModel
import live.trivia.utils.liveData.SingleLiveEvent
import live.trivia.utils.ui.ImageUtils
import live.trivia.utils.ui.recyclerView.delgateAdapter.DelegateAdapterItemDefault
import live.trivia.utils.ui.setSafeOnClickListener

class LeaderBoardViewHolder(
    private val currentPlayerId: String?,
    private val actionLiveData: SingleLiveEvent<LeaderBoardAction>,
    private val triviaGameViewModel: TriviaGameViewModel,
    private val leaderBoardViewModel: LeaderBoardViewModel,
    private val hasPremiumPackage: Boolean,
    private val getSubCategoriesPurchased: KFunction0<List<String>>,
    @LayoutRes private val layoutResourceId: Int = R.layout.view_leaderboard_item
) : DelegateAdapterItemDefault<PlayerRecord>() {

    private val firstRank = 1
    private val secondRank = 2
    private val thirdRank = 3
    override fun getLayoutId(): Int = layoutResourceId

    override fun isForViewType(items: List<*>, position: Int): Boolean = true

    override fun bindItem(item: PlayerRecord, viewHolder: KViewHolder<PlayerRecord>) {
        val itemView = viewHolder.containerView

        val avatar = itemView.findViewById<CircleImageView>(R.id.player_image)
        val playerName = itemView.findViewById<TextView>(R.id.player_name)
        val score = itemView.findViewById<TextView>(R.id.player_score)
        val rank = itemView.findViewById<TextView>(R.id.player_rank)

        val goldMedal = itemView.findViewById<CircleImageView>(R.id.player_gold_medal)
        val silverMedal = itemView.findViewById<CircleImageView>(R.id.player_silver_medal)
        val bronzeMedal = itemView.findViewById<CircleImageView>(R.id.player_bronze_medal)

        val challengeBtn = itemView.findViewById<Button>(R.id.challengePlayerBtn)
        val playerStatusAnimation = itemView.findViewById<LottieAnimationView>(R.id.statusLottie)
        // A null or empty currentPlayerId matches no row, so every row then shows the challenge
        // button.
        val isCurrentPlayer = !currentPlayerId.isNullOrEmpty() && item.userId == currentPlayerId
        if (isCurrentPlayer) {
            challengeBtn.visibility = View.GONE
            playerStatusAnimation.visibility = View.VISIBLE
        } else {
            challengeBtn.visibility = View.VISIBLE
            playerStatusAnimation.visibility = View.GONE
        }
        ImageUtils.loadImage(intoElement = avatar, url = item.avatarUrl, thumbnail = true)
        playerName.text = item.userName
        score.text = "Correct Answers: ${item.score}"
        // The shown number prefers userIndex, but the medals and rank colour below always follow
        // adapterPosition + 1, so the two can disagree.
        rank.text = item.userIndex?.toString() ?: (viewHolder.adapterPosition + 1).toString()

        // All medals are hidden first because a recycled row may still show one from its previous
        // position.
        goldMedal.visibility = View.GONE
        silverMedal.visibility = View.GONE
        bronzeMedal.visibility = View.GONE

        // Position 0 maps to rank 1 and gold, and position 2 maps to rank 3 and orange_peel;
        // position 3 or more falls to the green theme colour with no medal.
        val selectedColor = when (viewHolder.adapterPosition + 1) {
            firstRank -> {
                goldMedal.visibility = View.VISIBLE
                R.color.colorGoldenYellow
            }
            secondRank -> {
                silverMedal.visibility = View.VISIBLE
                R.color.color_silver
            }
            thirdRank -> {
                bronzeMedal.visibility = View.VISIBLE
                R.color.orange_peel
            }
            else -> R.color.colorGreenTheme
        }

        rank.setTextColor(ContextCompat.getColor(rank.context, selectedColor))

        itemView.setOnClickListener {
        }
        challengeBtn.setSafeOnClickListener {
            // Checked again inside the handler even though the button is hidden for the current
            // player.
            if (!isCurrentPlayer) {
                val viewState = leaderBoardViewModel.selectedSubCategoryState.getState().value as ViewModelStateFactory.State<SubCategory>?
                val category = viewState?.data
                // A challenge is blocked only when the subcategory is locked, there is no premium
                // package and its id isn't in the purchased list; for example, a locked
                // subcategory with premium goes straight to the challenge. The blocked case emits
                // LeaderboardChallengeClicked for the observer and returns. With no subcategory
                // selected, category is null, the check fails and the challenge goes ahead with a
                // null subcategory id.
                if (category?.isLocked == true){
                    if (!hasPremiumPackage ){
                        if (getSubCategoriesPurchased().contains(category.id).not()){
                            actionLiveData.value = LeaderBoardAction.LeaderboardChallengeClicked(category)
                            return@setSafeOnClickListener
                        }
                    }
                }
                // The challenged user and subcategory are set before the power-up avatars are
                // prepared.
                triviaGameViewModel.challengedOpponent = (
                    User(
                        id = item.userId,
                        userName = item.userName,
                        avatarUrl = item.avatarUrl
                    )
                )
                triviaGameViewModel.challengedSubCategoryId = (category?.id)
                triviaGameViewModel.setPowerUpPopupAvatars()
                // onDismiss is nullable; when it is unset, the game state is still set but nothing
                // closes.
                leaderBoardViewModel.onDismiss?.invoke()
            }
        }
    }

    override fun onViewRecycled(holder: KViewHolder<PlayerRecord>) {}
}
