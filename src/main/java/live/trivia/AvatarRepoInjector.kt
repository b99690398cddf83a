/*
 * Resolves an AvatarRepo from the Koin scope of the given component when invoked, passing the
 * stored qualifier and parameters to the lookup.
 */
package live.trivia

import android.content.ComponentCallbacks
import live.trivia.repositories.AvatarRepo
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class AvatarRepoInjector(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AvatarRepo {

    /**
     * The lookup runs on every call rather than at construction, so the scope must exist when this
     * is invoked.
     */
    override fun invoke(): AvatarRepo =
        callbacks.getKoinScope().get(AvatarRepo::class, qualifier, parameters)
}
