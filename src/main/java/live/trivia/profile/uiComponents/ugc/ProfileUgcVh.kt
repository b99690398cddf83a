/*
 * Pairs a ProfileUgcRvAdapterVhTypes row type with the UgcQueryObject it carries.
 */
package live.trivia.profile.uiComponents.ugc

import live.trivia.ugc.UgcQueryObject

class ProfileUgcVh(val uiType: ProfileUgcRvAdapter.ProfileUgcRvAdapterVhTypes,
                   val liveTriviaWallItem: UgcQueryObject
                          )
