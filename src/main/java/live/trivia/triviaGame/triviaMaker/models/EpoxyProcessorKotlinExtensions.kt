package live.trivia.triviaGame.triviaMaker.models
