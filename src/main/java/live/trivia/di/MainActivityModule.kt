package live.trivia.di

import live.trivia.MainActivityViewModel
import live.trivia.repositories.EconomyRepo
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

/**
 * Both definitions are Kind.Factory in a FactoryInstanceFactory, so every request builds a new
 * EconomyRepo or MainActivityViewModel and none is kept.
 */
internal object MainActivityModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        val economyRepoFactory = FactoryInstanceFactory(BeanDefinition(ScopeRegistry.a(), EconomyRepo::class, null, MainActivityEconomyRepoFactory, Kind.Factory, emptyList()))
        module.f(economyRepoFactory)
        Pair(module, economyRepoFactory)
        val mainActivityViewModelFactory = FactoryInstanceFactory(BeanDefinition(ScopeRegistry.a(), MainActivityViewModel::class, null, MainActivityViewModelFactory, Kind.Factory, emptyList()))
        module.f(mainActivityViewModelFactory)
        Pair(module, mainActivityViewModelFactory)
    }
}
