package live.trivia.di

import live.trivia.http.API
import live.trivia.http.HttpModule
import org.koin.android.ext.koin.b
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

internal val httpModuleDefinition: (Scope, ParametersHolder) -> HttpModule = { scope, _ ->
    HttpModule(scope.b())
}

/**
 * The second argument is keyed on HttpModule::class, matching the singleton defined first in
 * NetworkModule.
 */
internal val APIDefinition: (Scope, ParametersHolder) -> API = { scope, _ ->
    API(scope.b(), scope.g(HttpModule::class, null, null))
}

/**
 * HttpModule and API are Kind.Singleton in a SingleInstanceFactory, so one instance of each is
 * kept and shared by every consumer.
 */
internal object NetworkModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        val httpModuleFactory = SingleInstanceFactory(BeanDefinition(ScopeRegistry.a(), HttpModule::class, null, httpModuleDefinition, Kind.Singleton, emptyList()))
        module.f(httpModuleFactory)
        if (module.e()) {
            module.g(httpModuleFactory)
        }
        Pair(module, httpModuleFactory)
        val apiFactory = SingleInstanceFactory(BeanDefinition(ScopeRegistry.a(), API::class, null, APIDefinition, Kind.Singleton, emptyList()))
        module.f(apiFactory)
        if (module.e()) {
            module.g(apiFactory)
        }
        Pair(module, apiFactory)
    }
}
