/*
 * Koin definition building HourlyBonusNew from two dependencies resolved by type, with no Android
 * application needed.
 */
package live.trivia.di

import live.trivia.miscellanoues.HourlyBonusNew
import org.koin.core.definition.Definition

val ProfileHourlyBonusDefinition: Definition<HourlyBonusNew> = {
    HourlyBonusNew(get(), get())
}
