package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil creates when it is first used: it hands each layout to
 * live.trivia's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new live.trivia.DataBinderMapperImpl());
  }
}
