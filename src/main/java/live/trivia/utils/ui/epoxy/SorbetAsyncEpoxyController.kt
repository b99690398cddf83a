package live.trivia.utils.ui.epoxy

import com.airbnb.epoxy.AsyncEpoxyController

/**
 * The app's Epoxy controllers build their models and diff them off the main thread; subclasses
 * implement buildModels and call requestModelBuild when their data changes.
 */
abstract class SorbetAsyncEpoxyController : AsyncEpoxyController()
