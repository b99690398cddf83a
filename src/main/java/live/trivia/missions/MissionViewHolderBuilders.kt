/*
 * Turns a Mission and the player's progress into a MissionViewHolder, with one builder for each
 * kind of mission: three step, status, collect and action count. Each builder forces title and
 * prize with !!, so a mission without them throws. Each also passes enabled through as collected
 * and the mission itself as meta. Complete missions get progress 100 and onProgress false; the
 * others get a floored percentage or 0. The status and collect builders compute the same result
 * and always leave the label empty.
 */
package live.trivia.missions

import kotlin.math.floor

/**
 * Returns the view holder for a three step mission
 */
fun buildThreeStepHolder(
    currentStep: Int,
    enabled: Boolean,
    preProcessedMission: Mission
): MissionViewHolder {
    // Any step of 3 or more, such as 4, is shown as finished at 3/3 rather than going over 100
    // percent.
    return if (currentStep >= 3) {
        MissionViewHolder(
            title = preProcessedMission.title!!,
            lifeTimeTheme = preProcessedMission.lifeTimeTheme,
            stars = preProcessedMission.prize!!.stars.toDouble(),
            avatar = preProcessedMission.prize!!.avatarImage,
            progress = 100,
            actionsProgress = "3/3",
            onProgress = false,
            collected = enabled,
            meta = preProcessedMission
        )
    } else {
        // Progress is floored, so step 1 gives floor(33.33) = 33, step 2 gives 66 and step 0 gives
        // 0.
        MissionViewHolder(
            title = preProcessedMission.title!!,
            lifeTimeTheme = preProcessedMission.lifeTimeTheme,
            stars = preProcessedMission.prize!!.stars.toDouble(),
            avatar = preProcessedMission.prize!!.avatarImage,
            progress = floor((currentStep.toDouble() / 3) * 100).toInt(),
            actionsProgress = "$currentStep/3",
            onProgress = true,
            collected = enabled,
            meta = preProcessedMission
        )
    }
}

/**
 * Returns the view holder for a status step mission
 */
fun buildStatusHolder(
    stateAchieved: Boolean,
    enabled: Boolean,
    preProcessedMission: Mission
): MissionViewHolder {
    // There is no partial value here, so an unfinished status mission always shows 0 percent.
    val progress = 0

    val hit = stateAchieved

    val progressValue: Int
    val progressLabel: String
    val onProgress: Boolean

    // Both branches leave the label empty, which MissionViewHolder.actionsLabel returns unchanged.
    if (hit) {
        onProgress = false
        progressValue = 100
        progressLabel = ""
    } else {
        onProgress = true
        progressValue = progress
        progressLabel = ""
    }

    return MissionViewHolder(
        title = preProcessedMission.title!!,
        lifeTimeTheme = preProcessedMission.lifeTimeTheme,
        stars = preProcessedMission.prize!!.stars.toDouble(),
        avatar = preProcessedMission.prize!!.avatarImage,
        progress = progressValue,
        actionsProgress = progressLabel,
        onProgress = onProgress,
        collected = enabled,
        meta = preProcessedMission
    )
}

/**
 * Returns the view holder for a collect mission
 */
fun buildCollectedHolder(
    stateAchieved: Boolean,
    enabled: Boolean,
    preProcessedMission: Mission
): MissionViewHolder {
    // Works the same way as buildStatusHolder: 0 or 100 percent and an empty label, chosen only by
    // stateAchieved.
    val progress = 0

    val hit = stateAchieved

    val progressValue: Int
    val progressLabel: String
    val onProgress: Boolean

    if (hit) {
        onProgress = false
        progressValue = 100
        progressLabel = ""
    } else {
        onProgress = true
        progressValue = progress
        progressLabel = ""
    }

    return MissionViewHolder(
        title = preProcessedMission.title!!,
        lifeTimeTheme = preProcessedMission.lifeTimeTheme,
        stars = preProcessedMission.prize!!.stars.toDouble(),
        avatar = preProcessedMission.prize!!.avatarImage,
        progress = progressValue,
        actionsProgress = progressLabel,
        onProgress = onProgress,
        collected = enabled,
        meta = preProcessedMission
    )
}

/**
 * Returns the view holder for a action step mission
 */
fun buildActionHolder(
    actionCount: Int,
    enabled: Boolean,
    preProcessedMission: Mission
): MissionViewHolder {

    // A mission with no action or no count gives 0.0 here, so hit below holds for any actionCount
    // of 0 or more.
    val actionsRequired = preProcessedMission.getActionCount()
    val hit = actionCount >= actionsRequired
    val progressValue: Int
    val progressLabel: String
    val onProgress: Boolean

    return if (hit) {
        progressValue = 100
        onProgress = false
        // The label shows the required count on both sides, so 7 actions against 5 required reads
        // 5/5, not 7/5.
        progressLabel = "${actionsRequired.toInt()}/${actionsRequired.toInt()}"
        MissionViewHolder(
            title = preProcessedMission.title!!,
            lifeTimeTheme = preProcessedMission.lifeTimeTheme,
            stars = preProcessedMission.prize!!.stars.toDouble(),
            avatar = preProcessedMission.prize!!.avatarImage,
            progress = progressValue,
            actionsProgress = progressLabel,
            onProgress = onProgress,
            collected = enabled,
            meta = preProcessedMission
        )
    } else {
        // For 2 of 3 actions this gives floor(66.67) = 66, and the result stays below 100 because
        // hit was false.
        progressValue = kotlin.math.floor((actionCount.toDouble() / actionsRequired) * 100).toInt()
        onProgress = true
        progressLabel = "$actionCount/${actionsRequired.toInt()}"
        MissionViewHolder(
            title = preProcessedMission.title!!,
            lifeTimeTheme = preProcessedMission.lifeTimeTheme,
            stars = preProcessedMission.prize!!.stars.toDouble(),
            avatar = preProcessedMission.prize!!.avatarImage,
            progress = progressValue,
            actionsProgress = progressLabel,
            onProgress = onProgress,
            collected = enabled,
            meta = preProcessedMission
        )
    }
}
