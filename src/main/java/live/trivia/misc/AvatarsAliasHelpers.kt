/*
 * Finds the next multiple-of-five rank above a player's rank and reports how many stars separate
 * the player from it, along with the alias of the avatar tied to that rank. A fixed avatar table
 * supplies the alias, and the caller's player list supplies the star total.
 * getStarsAndAliasToFifthRank drives the flow: it computes the target rank, looks up the stars and
 * the alias separately, and returns a pair only when both are found. Nothing here changes state,
 * and every lookup is a linear search.
 */
package live.trivia.misc

import live.trivia.entities.Player
import timber.log.Timber
import kotlin.math.abs

/**
 * Has one entry per multiple of five from 150 down to 5. The map values are typed Any, so readers
 * must compare or cast them. The starsToReachNextRank field is not read by any function in this
 * file.
 */
private val avatars = listOf(
    mapOf(
        "avatarId" to "M5gtAiUvn9c2oTzAoCRF",
        "avatarName" to "GOAT",
        "rank" to 150,
        "alias" to "Jordan",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "1LLt6xNWvmoiD9QQEkHP",
        "avatarName" to "Queen",
        "rank" to 145,
        "alias" to "Beyonce",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "HjkhlgSSiJBpddRB3qvb",
        "avatarName" to "King",
        "rank" to 140,
        "alias" to "Elvis",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "8xE2Vl9EyZwIuU2o5yBO",
        "avatarName" to "Greatest",
        "rank" to 135,
        "alias" to "Ali",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "cRlngnXqgkgBsTfr42Eo",
        "avatarName" to "Hero",
        "rank" to 130,
        "alias" to "Gadot",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "nQBUpyRzyOIn07oZ6BwH",
        "avatarName" to "Terrific",
        "rank" to 125,
        "alias" to "Brady",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "A8yXWUQtT1r4jvS9O1hy",
        "avatarName" to "Blockbuster",
        "rank" to 120,
        "alias" to "The Rock",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "rLhpVCzTiHSAL2P8QqR6",
        "avatarName" to "Godfather",
        "rank" to 115,
        "alias" to "Brando",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "J0V9NbxNeVlHvW6o34ON",
        "avatarName" to "Icon",
        "rank" to 110,
        "alias" to "M.Monroe",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "u9IAKyUQq3ZlD6ef2yqz",
        "avatarName" to "Invincible",
        "rank" to 105,
        "alias" to "Keanu",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "z7QfPbkykaxtvISNAClM",
        "avatarName" to "Genius",
        "rank" to 100,
        "alias" to "Einstein",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "OB1olkbEYWtab2Hv2xhj",
        "avatarName" to "CEO",
        "rank" to 95,
        "alias" to "Jobs",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "vPcjstIIQvimgAkRYAAR",
        "avatarName" to "Champ",
        "rank" to 90,
        "alias" to "Cena",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "NkxesShhatEganJxDf9E",
        "avatarName" to "Royalty",
        "rank" to 85,
        "alias" to "Elizabeth",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "NI6IPQ7FOnc5ngvbB7Ai",
        "avatarName" to "Director",
        "rank" to 80,
        "alias" to "Spielberg",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "Rri7qQWuiPkyfT1LuQ8K",
        "avatarName" to "Notorious",
        "rank" to 75,
        "alias" to "McGregor",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "mmtydSak0tEwtHiktAcu",
        "avatarName" to "Star",
        "rank" to 70,
        "alias" to "Ariana",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "67xKevkbXGxmhpHBifKV",
        "avatarName" to "Captain",
        "rank" to 65,
        "alias" to "Messi",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "E0oYiNT2iUW8Str2DWtP",
        "avatarName" to "Detective",
        "rank" to 60,
        "alias" to "Sherlock",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "MD76dJK06qfEY8Ez0evl",
        "avatarName" to "Influencer",
        "rank" to 55,
        "alias" to "Kardashian",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "677L3NL5peCzrk11ue3o",
        "avatarName" to "Nightmare",
        "rank" to 50,
        "alias" to "Krueger",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "2ND2Qj67xHdDhmdC11Mn",
        "avatarName" to "Gladiator",
        "rank" to 45,
        "alias" to "Maximus",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "t07t19syICCI7fltnadT",
        "avatarName" to "Ace",
        "rank" to 40,
        "alias" to "Jim Carrey",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "yhAAT2Kwo77JxzCQ9eTC",
        "avatarName" to "Host",
        "rank" to 35,
        "alias" to "Oprah",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "Txc1FBwshWRgNbKxKoml",
        "avatarName" to "Fighter",
        "rank" to 30,
        "alias" to "Bruce Lee",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "g3UiVdruKCGHfeEyq5iQ",
        "avatarName" to "Judge",
        "rank" to 25,
        "alias" to "Judge Judy",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "zp0cONvZwzcD1OrDRHoz",
        "avatarName" to "Activist",
        "rank" to 20,
        "alias" to "Gretha",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "Gu5Xb1CM5FUwLqzvYoX8",
        "avatarName" to "Survivor",
        "rank" to 15,
        "alias" to "Stallone",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "pRV3RIA5hc8crQPlU45i",
        "avatarName" to "Sergeant",
        "rank" to 10,
        "alias" to "Terry Crews",
        "starsToReachNextRank" to 4
    ),
    mapOf(
        "avatarId" to "KSDKWDrSjxM1kF7EGK8c",
        "avatarName" to "Rookie",
        "rank" to 5,
        "alias" to "Rookie",
        "starsToReachNextRank" to 4
    )
)

fun getAliasForRank(rank: Int): String? {
    // The boxed Int in the map equals the rank argument only on an exact match. Any rank that is
    // not a multiple of five, or lies outside 5..150, gives null. A missing or non-String alias
    // also gives null rather than an exception.
    return avatars.find { it["rank"] == rank }?.get("alias") as? String
}

fun getStarsToReachRank(players: List<Player>?, rank: Int): Int? {
    // Gives null when the list is null or no player has this rank. If several players share the
    // rank, the first one in list order decides.
    return players?.find { it.playerRank == rank }?.totalStarsToReachRank
}

/**
 * Never actually returns null, despite the nullable return type, so callers' null checks on the
 * result never fire.
 */
fun getNextFifthRank(rank: Int): Int? {
    // Adding 5 before rounding down makes the result strictly greater than a non-negative rank.
    // For example, 10 gives 15, not 10.
    val next5thRank = (rank + 5)

    // Both branches give next5thRank minus next5thRank % 5, because the remainder is zero in the
    // first branch. For example, 12 becomes 17, which rounds down to 15, and 149 becomes 154,
    // which rounds down to 150.
    return if ((next5thRank % 5) == 0) {
        next5thRank
    } else {
        val remainder = (next5thRank % 5)
        next5thRank - remainder
    }
}

/**
 * Returns the absolute star gap and the alias for the next fifth rank, or null when either piece
 * is missing.
 */
fun getStarsAndAliasToFifthRank(userRank: Int, userCurrentStars: Int, players: List<Player>?): Pair<Int, String>? {
    // A user already at rank 150 gets target 155, which has no avatar entry, so the whole result
    // becomes null.
    val next5thRank = getNextFifthRank(userRank)

    return next5thRank?.let {
        // This value comes from the player list passed in, not from the avatar table. It is
        // therefore null whenever no listed player holds the target rank.
        val totalStarsToReachRank = getStarsToReachRank(players, it)
        val avatarAlias = getAliasForRank(it)

        // Writes every input and intermediate value to the debug log, including nulls, before the
        // decision below.
        Timber.d("getStarsAndAvatarAliasTo5thNextRank: userRank: $userRank, userCurrentStars: $userCurrentStars, next5thRank: $next5thRank, totalStarsToReachRank: $totalStarsToReachRank, avatarAlias: $avatarAlias")

        // The pair is built only when both lookups succeed; one missing value discards the other.
        if (totalStarsToReachRank != null && avatarAlias != null) {
            // abs keeps the count non-negative even when the user already has more stars than the
            // target total. For example, a total of 40 with 33 current stars gives 7, and a total
            // of 40 with 45 current stars gives 5.
            Pair(abs(totalStarsToReachRank - userCurrentStars), avatarAlias)
        } else null
    }
}
