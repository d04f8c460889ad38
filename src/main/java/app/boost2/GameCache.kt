/*
 * Holds the fetched games and the package names in insertion order. addGames copies each known
 * package that a game contains into its extraPackages, so setPackages must run before addGames for
 * the link to be made.
 */
package app.boost2

import com.quameza.romsdk.model.Game

/**
 * 缓存游戏与包名，并把包名关联到对应的游戏
 */
object GameCache {
    @kotlin.jvm.JvmField
    val games = LinkedHashSet<Game>()
    @JvmField
    val packageNames = LinkedHashSet<String>()

    @kotlin.jvm.JvmField
    var selectedGame: Game? = null
    @kotlin.jvm.Synchronized
    fun addGames(games: List<Game>) {
        // 关联游戏和包名
        for (game in games) {
            // Only packages present at this moment are linked, and games already cached are not
            // revisited when setPackages later changes the set.
            for (pkg in packageNames) {
                if (game.containsPackage(pkg)) {
                    game.extraPackages.add(pkg)
                    if (!game.subGames.isNullOrEmpty()) {
                        game.subGames?.forEach { def ->
                            def.extraPackages.add(pkg)
                        }
                    }
                }
            }
        }
        GameCache.games.addAll(games)
    }

    @JvmStatic
    fun findGame(gid: String): Game? {
        for (game in games) {
            if (game.gid == gid) return game
            // Sub-games are searched only under merge-grade games, and the first gid match in
            // insertion order wins.
            if (game.isMergeGrade) {
                for (def in game.subGames) {
                    if (def.gid == gid) return def
                }
            }
        }
        return null
    }

    @kotlin.jvm.Synchronized
    fun setPackages(apps: List<String>) {
        packageNames.clear()
        packageNames.addAll(apps)
    }
}
