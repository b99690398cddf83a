/*
 * Resolves layout resource ids and view tags to the binding classes of seven layouts, and turns
 * bindable variable ids into their names. getDataBinder first maps a layout id to a local number
 * through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the view's tag against the expected
 * "layout/<name>_0" string before it builds the matching Impl class. getLayoutId works the other
 * way, from tag string to layout id, through InnerLayoutIdLookup. All three tables are filled once
 * in static initializers and are only read after that.
 */
package live.trivia;

import android.util.SparseArray;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Holds the bindable ids 0 to 5 with their names. Because it sits in a nested class, the table
   * is built on the first call to convertBrIdToString and not when the mapper loads.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> brNameMap = new SparseArray<String>(6);

    static {
      brNameMap.put(0, "_all");
      brNameMap.put(1, "binding");
      brNameMap.put(2, "chatRoomViewModel");
      brNameMap.put(3, "mission");
      brNameMap.put(4, "missionSummary");
      brNameMap.put(5, "missionsViewModel");
    }
  }

  /**
   * Maps each expected root tag to its layout resource id. It is sized for the seven entries below
   * and is read only by getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(7);

    static {
      layoutIdMap.put("layout/activity_main_0", R.layout.activity_main);
      layoutIdMap.put("layout/chat_room_fragment_0", R.layout.chat_room_fragment);
      layoutIdMap.put("layout/lifetime_mission_avatar_0", R.layout.lifetime_mission_avatar);
      layoutIdMap.put("layout/lifetime_mission_stars_0", R.layout.lifetime_mission_stars);
      layoutIdMap.put("layout/mission_stars_0", R.layout.mission_stars);
      layoutIdMap.put("layout/toolbar_0", R.layout.toolbar);
      layoutIdMap.put("layout/top_summary_mission_0", R.layout.top_summary_mission);
    }
  }

  /**
   * Maps each layout resource id to a local number from 1 to 7, which the switch in getDataBinder
   * uses. SparseIntArray.get yields 0 for any layout not listed here.
   */
  private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chat_room_fragment, 2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lifetime_mission_avatar, 3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.lifetime_mission_stars, 4);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mission_stars, 5);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.toolbar, 6);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.top_summary_mission, 7);
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout gives 0. It skips every check and falls through to return null, so a
    // dependency mapper can handle it.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A view without a tag cannot be matched to a layout variant, so this throws rather than
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Only the _0 variant is accepted. Any other tag on a known layout, for example
          // "layout/activity_main_1", reaches the IllegalArgumentException below.
          if ("layout/activity_main_0".equals(tag)) {
            return new live.trivia.databinding.ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/chat_room_fragment_0".equals(tag)) {
            return new live.trivia.databinding.ChatRoomFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chat_room_fragment is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/lifetime_mission_avatar_0".equals(tag)) {
            return new live.trivia.databinding.LifetimeMissionAvatarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lifetime_mission_avatar is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/lifetime_mission_stars_0".equals(tag)) {
            return new live.trivia.databinding.LifetimeMissionStarsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for lifetime_mission_stars is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/mission_stars_0".equals(tag)) {
            return new live.trivia.databinding.MissionStarsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mission_stars is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/toolbar_0".equals(tag)) {
            return new live.trivia.databinding.ToolbarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/top_summary_mission_0".equals(tag)) {
            return new live.trivia.databinding.TopSummaryMissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for top_summary_mission is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public androidx.databinding.ViewDataBinding getDataBinder(androidx.databinding.DataBindingComponent component, android.view.View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this only requires a tag on the first view. No case here builds a
    // binding, so every path that does not throw returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value an unknown tag gets from the lookup below.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 5, since SparseArray.get has no default value.
    return InnerBrLookup.brNameMap.get(localId);
  }

  @Override
  public java.util.List<DataBinderMapper> collectDependencies() {
    // Adds the base adapters mapper so that bindings from that library are found as well as the
    // ones listed here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
