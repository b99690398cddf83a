package live.trivia;

public final class BuildConfig {
}
