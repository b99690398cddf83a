package live.trivia.entities.helpers;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import java.text.SimpleDateFormat;

/**
 * Excludes fields whose declared class is exactly SimpleDateFormat. The test is by identity, so subclasses
 * are not matched.
 */
public class GsonDeserializeExclusion implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) { return f.getDeclaredClass() == SimpleDateFormat.class; }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) { return false; }
}
