/*
 * Registers two factory definitions on a Koin module when invoked, so each request for their types
 * builds a fresh instance.
 */
package live.trivia.di

import live.trivia.MainActivityViewModel
import live.trivia.repositories.EconomyRepo
import org.koin.core.module.Module

internal object MainActivityModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.factory(definition = MainActivityEconomyRepoFactory)
        module.factory(definition = MainActivityViewModelFactory)
    }
}
