package live.trivia;

/**
 * Field ids of the bindable variables; the names and values match InnerBrLookup in
 * DataBinderMapperImpl.
 */
public class BR {
  public static final int _all = 0;

  public static final int binding = 1;

  public static final int chatRoomViewModel = 2;

  public static final int mission = 3;

  public static final int missionSummary = 4;

  public static final int missionsViewModel = 5;
}
