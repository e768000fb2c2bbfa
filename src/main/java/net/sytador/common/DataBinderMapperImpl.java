/*
 * Maps this module's layout resources to their generated data-binding classes for the androidx
 * data binding runtime, and maps layout tag strings and binding-variable ids back to their lookup
 * values. A static table turns each R.layout id into a small internal code. getDataBinder uses
 * that code to pick a switch case, checks the root view's tag against the exact string expected
 * for that layout, and builds the matching binding. getLayoutId goes the other way, from tag
 * string to R.layout id, through its own HashMap. convertBrIdToString turns a numeric variable id
 * into its name, and collectDependencies supplies one further mapper for the base adapters
 * library.
 */
package net.sytador.common;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.databinding.ActivityCategoryMapBindingImpl;
import net.sytador.common.databinding.ActivityTodaysSaleBindingImpl;
import net.sytador.common.databinding.ActivityVideoPlayBindingImpl;
import net.sytador.common.databinding.BtnCategoryGroupBindingImpl;
import net.sytador.common.databinding.CategoryViewBrandListBindingImpl;
import net.sytador.common.databinding.ItemCategoryLargeBindingImpl;
import net.sytador.common.databinding.ItemGroupTitleBindingImpl;
import net.sytador.common.databinding.ItemViewMameEventBindingImpl;
import net.sytador.common.databinding.ItemViewSpecialShopsBindingImpl;
import net.sytador.common.databinding.LayoutLiveCastViewBindingImpl;
import net.sytador.common.databinding.LayoutSpecialShopBindingImpl;
import net.sytador.common.databinding.LayoutSpecialShopsBindingImpl;
import net.sytador.common.databinding.LayoutTodaysviewBindingImpl;
import net.sytador.common.databinding.PayHeaderLayoutBindingImpl;
import net.sytador.common.databinding.SearchHeaderLayoutBindingImpl;
import net.sytador.common.databinding.ShopHeaderLayoutBindingImpl;
import net.sytador.common.databinding.ShoppingViewTopNavigationBindingImpl;
import net.sytador.common.databinding.ViewByBrandsFilterBindingImpl;
import net.sytador.common.databinding.ViewFavoriteResultBindingImpl;
import net.sytador.common.databinding.ViewFilterByBrandsHolderBindingImpl;
import net.sytador.common.databinding.ViewItemSellerCountryBindingImpl;
import net.sytador.common.databinding.ViewNearByNoteBindingImpl;
import net.sytador.common.databinding.ViewSearchCategoryBrandItemBindingImpl;
import net.sytador.common.databinding.ViewSearchCategoryBrandSortBindingImpl;
import net.sytador.common.databinding.ViewSearchCategoryBrandTitleBindingImpl;
import net.sytador.common.databinding.ViewTodaysBrandBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal codes run from 1 to 26 with no gaps and never use 0. SparseIntArray.get returns 0
   * for a missing key, so 0 can only mean "not one of this mapper's layouts", and getDataBinder's
   * greater-than-zero test relies on that.
   */
  private static final int LAYOUT_ACTIVITYCATEGORYMAP = 1;

  private static final int LAYOUT_ACTIVITYTODAYSSALE = 2;

  private static final int LAYOUT_ACTIVITYVIDEOPLAY = 3;

  private static final int LAYOUT_BTNCATEGORYGROUP = 4;

  private static final int LAYOUT_CATEGORYVIEWBRANDLIST = 5;

  private static final int LAYOUT_ITEMCATEGORYLARGE = 6;

  private static final int LAYOUT_ITEMGROUPTITLE = 7;

  private static final int LAYOUT_ITEMVIEWMAMEEVENT = 8;

  private static final int LAYOUT_ITEMVIEWSPECIALSHOPS = 9;

  private static final int LAYOUT_LAYOUTLIVECASTVIEW = 10;

  private static final int LAYOUT_LAYOUTSPECIALSHOP = 11;

  private static final int LAYOUT_LAYOUTSPECIALSHOPS = 12;

  private static final int LAYOUT_LAYOUTTODAYSVIEW = 13;

  private static final int LAYOUT_PAYHEADERLAYOUT = 14;

  private static final int LAYOUT_SEARCHHEADERLAYOUT = 15;

  private static final int LAYOUT_SHOPHEADERLAYOUT = 16;

  private static final int LAYOUT_SHOPPINGVIEWTOPNAVIGATION = 17;

  private static final int LAYOUT_VIEWBYBRANDSFILTER = 18;

  private static final int LAYOUT_VIEWFAVORITERESULT = 19;

  private static final int LAYOUT_VIEWFILTERBYBRANDSHOLDER = 20;

  private static final int LAYOUT_VIEWITEMSELLERCOUNTRY = 21;

  private static final int LAYOUT_VIEWNEARBYNOTE = 22;

  private static final int LAYOUT_VIEWSEARCHCATEGORYBRANDITEM = 23;

  private static final int LAYOUT_VIEWSEARCHCATEGORYBRANDSORT = 24;

  private static final int LAYOUT_VIEWSEARCHCATEGORYBRANDTITLE = 25;

  private static final int LAYOUT_VIEWTODAYSBRAND = 26;

  /**
   * Keys are R.layout ids and values are the codes above. 26 is only the initial capacity and
   * matches the 26 puts below. Adding a layout means adding a constant, a put here, a switch case,
   * and a tag entry in InnerLayoutIdLookup, all in step.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Runs once when the class is initialized, so the table is filled before any getDataBinder
    // call can read it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.activity_category_map, LAYOUT_ACTIVITYCATEGORYMAP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.activity_todays_sale, LAYOUT_ACTIVITYTODAYSSALE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.activity_video_play, LAYOUT_ACTIVITYVIDEOPLAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.btn_category_group, LAYOUT_BTNCATEGORYGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.category_view_brand_list, LAYOUT_CATEGORYVIEWBRANDLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.item_category_large, LAYOUT_ITEMCATEGORYLARGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.item_group_title, LAYOUT_ITEMGROUPTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.item_view_mame_event, LAYOUT_ITEMVIEWMAMEEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.item_view_special_shops, LAYOUT_ITEMVIEWSPECIALSHOPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.layout_live_cast_view, LAYOUT_LAYOUTLIVECASTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.layout_special_shop, LAYOUT_LAYOUTSPECIALSHOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.layout_special_shops, LAYOUT_LAYOUTSPECIALSHOPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.layout_todaysview, LAYOUT_LAYOUTTODAYSVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.pay_header_layout, LAYOUT_PAYHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.search_header_layout, LAYOUT_SEARCHHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.shop_header_layout, LAYOUT_SHOPHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.shopping_view_top_navigation, LAYOUT_SHOPPINGVIEWTOPNAVIGATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_by_brands_filter, LAYOUT_VIEWBYBRANDSFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_favorite_result, LAYOUT_VIEWFAVORITERESULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_filter_by_brands_holder, LAYOUT_VIEWFILTERBYBRANDSHOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_item_seller_country, LAYOUT_VIEWITEMSELLERCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_near_by_note, LAYOUT_VIEWNEARBYNOTE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_search_category_brand_item, LAYOUT_VIEWSEARCHCATEGORYBRANDITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_search_category_brand_sort, LAYOUT_VIEWSEARCHCATEGORYBRANDSORT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_search_category_brand_title, LAYOUT_VIEWSEARCHCATEGORYBRANDTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(net.sytador.common.R.layout.view_todays_brand, LAYOUT_VIEWTODAYSBRAND);
  }

  /**
   * Looks up the internal code for layoutId and, when it is nonzero, demands a tag on the root
   * view whose value equals that layout's expected string. For example, R.layout.item_group_title
   * maps to code 7, the tag must equal "layout/item_group_title_0", and the result is a new
   * ItemGroupTitleBindingImpl built with the given component and view. A layoutId not in the table
   * gives code 0, so the method returns null without reading the tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so views from other layouts
      // are never checked. A missing tag throws before the switch is reached.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every case compares the tag with equals on the string literal. A tag that is a different
      // string, or not a String at all, compares false and reaches that case's
      // IllegalArgumentException, whose message includes the tag actually received. The switch has
      // no default, but each code from 1 to 26 has a case, so a code from the table always returns
      // or throws inside it.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCATEGORYMAP: {
          if ("layout/activity_category_map_0".equals(tag)) {
            return new ActivityCategoryMapBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_category_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTODAYSSALE: {
          if ("layout/activity_todays_sale_0".equals(tag)) {
            return new ActivityTodaysSaleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_todays_sale is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVIDEOPLAY: {
          if ("layout/activity_video_play_0".equals(tag)) {
            return new ActivityVideoPlayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_play is invalid. Received: " + tag);
        }
        case  LAYOUT_BTNCATEGORYGROUP: {
          if ("layout/btn_category_group_0".equals(tag)) {
            return new BtnCategoryGroupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for btn_category_group is invalid. Received: " + tag);
        }
        case  LAYOUT_CATEGORYVIEWBRANDLIST: {
          if ("layout/category_view_brand_list_0".equals(tag)) {
            return new CategoryViewBrandListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for category_view_brand_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCATEGORYLARGE: {
          if ("layout/item_category_large_0".equals(tag)) {
            return new ItemCategoryLargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_category_large is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMGROUPTITLE: {
          if ("layout/item_group_title_0".equals(tag)) {
            return new ItemGroupTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_group_title is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWMAMEEVENT: {
          if ("layout/item_view_mame_event_0".equals(tag)) {
            return new ItemViewMameEventBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_mame_event is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMVIEWSPECIALSHOPS: {
          if ("layout/item_view_special_shops_0".equals(tag)) {
            return new ItemViewSpecialShopsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_view_special_shops is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLIVECASTVIEW: {
          if ("layout/layout_live_cast_view_0".equals(tag)) {
            return new LayoutLiveCastViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_live_cast_view is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSPECIALSHOP: {
          if ("layout/layout_special_shop_0".equals(tag)) {
            return new LayoutSpecialShopBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_special_shop is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSPECIALSHOPS: {
          if ("layout/layout_special_shops_0".equals(tag)) {
            return new LayoutSpecialShopsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_special_shops is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTTODAYSVIEW: {
          if ("layout/layout_todaysview_0".equals(tag)) {
            return new LayoutTodaysviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_todaysview is invalid. Received: " + tag);
        }
        case  LAYOUT_PAYHEADERLAYOUT: {
          if ("layout/pay_header_layout_0".equals(tag)) {
            return new PayHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for pay_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SEARCHHEADERLAYOUT: {
          if ("layout/search_header_layout_0".equals(tag)) {
            return new SearchHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for search_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPHEADERLAYOUT: {
          if ("layout/shop_header_layout_0".equals(tag)) {
            return new ShopHeaderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPPINGVIEWTOPNAVIGATION: {
          if ("layout/shopping_view_top_navigation_0".equals(tag)) {
            return new ShoppingViewTopNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shopping_view_top_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWBYBRANDSFILTER: {
          if ("layout/view_by_brands_filter_0".equals(tag)) {
            return new ViewByBrandsFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_by_brands_filter is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFAVORITERESULT: {
          if ("layout/view_favorite_result_0".equals(tag)) {
            return new ViewFavoriteResultBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_favorite_result is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFILTERBYBRANDSHOLDER: {
          if ("layout/view_filter_by_brands_holder_0".equals(tag)) {
            return new ViewFilterByBrandsHolderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_filter_by_brands_holder is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWITEMSELLERCOUNTRY: {
          if ("layout/view_item_seller_country_0".equals(tag)) {
            return new ViewItemSellerCountryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_item_seller_country is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNEARBYNOTE: {
          if ("layout/view_near_by_note_0".equals(tag)) {
            return new ViewNearByNoteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_near_by_note is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHCATEGORYBRANDITEM: {
          if ("layout/view_search_category_brand_item_0".equals(tag)) {
            return new ViewSearchCategoryBrandItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_category_brand_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHCATEGORYBRANDSORT: {
          if ("layout/view_search_category_brand_sort_0".equals(tag)) {
            return new ViewSearchCategoryBrandSortBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_category_brand_sort is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWSEARCHCATEGORYBRANDTITLE: {
          if ("layout/view_search_category_brand_title_0".equals(tag)) {
            return new ViewSearchCategoryBrandTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_search_category_brand_title is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWTODAYSBRAND: {
          if ("layout/view_todays_brand_0".equals(tag)) {
            return new ViewTodaysBrandBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_todays_brand is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, meaning the layout id is not handled by this mapper.
    return null;
  }

  /**
   * Overload for a binding built from several root views. A null or empty array gives null at
   * once. For a layout in the table, only the first view's tag is checked, and a missing tag
   * throws. In every case that does not throw, the method returns null, so no layout here gets a
   * binding through this path.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected, and the tag's value is never compared, only tested for null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse of the tag check in getDataBinder: the tag string "layout/view_todays_brand_0" returns
   * R.layout.view_todays_brand. A null tag or an unknown string returns 0. The id returned, passed
   * back into getDataBinder, reaches the case whose expected tag is the same string.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first call with a non-null tag causes InnerLayoutIdLookup to be initialized and its map
    // filled. A null tag returns before this line, so it never triggers that initialization.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // HashMap.get returns null for an unknown key. The null check is needed because unboxing a
    // null Integer into the int return would throw NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored for localId, for example 9 gives "vm" and 0 gives "_all".
   * SparseArray.get returns null for any id outside 0 to 9, and that null is passed straight back
   * to the caller.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new one-element list holding a new base-adapters mapper on every call. The list's
   * capacity of 1 matches its single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class for the variable-name table. Java initializes a nested class only on first use,
   * so this table is built on the first convertBrIdToString call rather than when the outer class
   * loads.
   */
  private static class InnerBrLookup {
    /**
     * Keys are the variable ids 0 to 9 in order. The capacity of 10 matches the ten puts below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // Entry 0 holds "_all". The remaining entries are sorted by name, so each id is that name's
      // position in the list.
      sKeys.put(0, "_all");
      sKeys.put(1, "act");
      sKeys.put(2, "adapter");
      sKeys.put(3, "group");
      sKeys.put(4, "holder");
      sKeys.put(5, "isChecked");
      sKeys.put(6, "item");
      sKeys.put(7, "listener");
      sKeys.put(8, "view");
      sKeys.put(9, "vm");
    }
  }

  /**
   * Holder for the tag-to-layout map read by getLayoutId, initialized lazily on first access like
   * InnerBrLookup. Its keys are exactly the 26 tag literals tested in getDataBinder's switch. Its
   * values are exactly the 26 R.layout ids keyed in INTERNAL_LAYOUT_ID_LOOKUP, so the two
   * directions agree.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(26);

    static {
      // Each key is "layout/" followed by the layout file name and "_0", the same form
      // getDataBinder expects on a root view's tag. Changing one side without the other makes
      // getLayoutId and getDataBinder disagree for that layout.
      sKeys.put("layout/activity_category_map_0", net.sytador.common.R.layout.activity_category_map);
      sKeys.put("layout/activity_todays_sale_0", net.sytador.common.R.layout.activity_todays_sale);
      sKeys.put("layout/activity_video_play_0", net.sytador.common.R.layout.activity_video_play);
      sKeys.put("layout/btn_category_group_0", net.sytador.common.R.layout.btn_category_group);
      sKeys.put("layout/category_view_brand_list_0", net.sytador.common.R.layout.category_view_brand_list);
      sKeys.put("layout/item_category_large_0", net.sytador.common.R.layout.item_category_large);
      sKeys.put("layout/item_group_title_0", net.sytador.common.R.layout.item_group_title);
      sKeys.put("layout/item_view_mame_event_0", net.sytador.common.R.layout.item_view_mame_event);
      sKeys.put("layout/item_view_special_shops_0", net.sytador.common.R.layout.item_view_special_shops);
      sKeys.put("layout/layout_live_cast_view_0", net.sytador.common.R.layout.layout_live_cast_view);
      sKeys.put("layout/layout_special_shop_0", net.sytador.common.R.layout.layout_special_shop);
      sKeys.put("layout/layout_special_shops_0", net.sytador.common.R.layout.layout_special_shops);
      sKeys.put("layout/layout_todaysview_0", net.sytador.common.R.layout.layout_todaysview);
      sKeys.put("layout/pay_header_layout_0", net.sytador.common.R.layout.pay_header_layout);
      sKeys.put("layout/search_header_layout_0", net.sytador.common.R.layout.search_header_layout);
      sKeys.put("layout/shop_header_layout_0", net.sytador.common.R.layout.shop_header_layout);
      sKeys.put("layout/shopping_view_top_navigation_0", net.sytador.common.R.layout.shopping_view_top_navigation);
      sKeys.put("layout/view_by_brands_filter_0", net.sytador.common.R.layout.view_by_brands_filter);
      sKeys.put("layout/view_favorite_result_0", net.sytador.common.R.layout.view_favorite_result);
      sKeys.put("layout/view_filter_by_brands_holder_0", net.sytador.common.R.layout.view_filter_by_brands_holder);
      sKeys.put("layout/view_item_seller_country_0", net.sytador.common.R.layout.view_item_seller_country);
      sKeys.put("layout/view_near_by_note_0", net.sytador.common.R.layout.view_near_by_note);
      sKeys.put("layout/view_search_category_brand_item_0", net.sytador.common.R.layout.view_search_category_brand_item);
      sKeys.put("layout/view_search_category_brand_sort_0", net.sytador.common.R.layout.view_search_category_brand_sort);
      sKeys.put("layout/view_search_category_brand_title_0", net.sytador.common.R.layout.view_search_category_brand_title);
      sKeys.put("layout/view_todays_brand_0", net.sytador.common.R.layout.view_todays_brand);
    }
  }
}
