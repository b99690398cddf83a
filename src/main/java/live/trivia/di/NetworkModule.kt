/*
 * Registers the HTTP layer as Koin singletons. HttpModule is built from the Android context, and
 * API is built from that context plus the HttpModule resolved from the scope.
 */
package live.trivia.di

import live.trivia.http.API
import live.trivia.http.HttpModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val httpModuleDefinition: (Scope, ParametersHolder) -> HttpModule = { scope, _ ->
    HttpModule(scope.androidContext())
}

/**
 * HttpModule is looked up by class with no qualifier or parameters, so API receives the one
 * instance registered below.
 */
internal val APIDefinition: (Scope, ParametersHolder) -> API = { scope, _ ->
    API(scope.androidContext(), scope.get(HttpModule::class, null, null))
}

internal object NetworkModule : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single(definition = httpModuleDefinition)
        module.single(definition = APIDefinition)
    }
}
