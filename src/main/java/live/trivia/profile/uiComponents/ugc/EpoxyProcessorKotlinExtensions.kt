package live.trivia.profile.uiComponents.ugc
