/*
 * Tells the Android data binding framework which binding class to build for each of 27 layouts,
 * and converts between layout tags and R.layout ids. getDataBinder first maps the R.layout id to a
 * local index through layoutIdMap, then checks that the root view's tag equals the layout/<name>_0
 * string for that index before it builds the binding. A missing tag throws RuntimeException and a
 * different tag throws IllegalArgumentException. Layouts not in the map give null, which leaves
 * them to other mappers such as the one returned by collectDependencies, while getLayoutId does
 * the reverse lookup from tag to R.layout id.
 */
package com.miradex.shargo;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miradex.shargo.databinding.DriverDeliveryInfoHeaderBindingImpl;
import com.miradex.shargo.databinding.EnvironmentSelectorBindingImpl;
import com.miradex.shargo.databinding.DeliveryListContentBindingImpl;
import com.miradex.shargo.databinding.DeliveryInfoBindingImpl;
import com.miradex.shargo.databinding.PriceBindingImpl;
import com.miradex.shargo.databinding.DeliveryHeaderBindingImpl;
import com.miradex.shargo.databinding.TransportBindingImpl;
import com.miradex.shargo.databinding.IconTitleBindingImpl;
import com.miradex.shargo.databinding.DeliveryDetailBindingImpl;
import com.miradex.shargo.databinding.ProfileRowBindingImpl;
import com.miradex.shargo.databinding.ItemDeliveryListBindingImpl;
import com.miradex.shargo.databinding.ItemDeliveryListMapBottomSheetBindingImpl;
import com.miradex.shargo.databinding.IconTitleItemBinding;
import com.miradex.shargo.databinding.PickupItemBindingImpl;
import com.miradex.shargo.databinding.RootConstraintBindingImpl;
import com.miradex.shargo.databinding.ListMapBinding;
import com.miradex.shargo.databinding.DriverMapPoolBindingImpl;
import com.miradex.shargo.databinding.DriverDeliveryAddressBinding;
import com.miradex.shargo.databinding.DriverDeliveryContactBinding;
import com.miradex.shargo.databinding.DriverDeliveryDirectionsBinding;
import com.miradex.shargo.databinding.PackagePaymentBinding;
import com.miradex.shargo.databinding.FragmentSgdriverProfileBinding;
import com.miradex.shargo.databinding.RowDriverDeliveryInfoIdentifierBinding;
import com.miradex.shargo.databinding.FragmentSgsenderProfileBinding;
import com.miradex.shargo.databinding.RowDriverDeliveryInfoNumPackagesBinding;
import com.miradex.shargo.databinding.PickupSelectorBindingImpl;
import com.miradex.shargo.databinding.MainNavigationBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShargoDataBinderMapper extends DataBinderMapper {
  /**
   * Keys are R.layout ids and values are local indices 1 to 27, in alphabetical order of layout
   * name; 27 is only the starting capacity, and adding a layout means updating this map, the
   * switch and sKeys together.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(27);

  static {
    layoutIdMap.put(R.layout.activity_delivery_list, 1);
    layoutIdMap.put(R.layout.activity_sgdriver_map_pool, 2);
    layoutIdMap.put(R.layout.activity_sgpickup_selector, 3);
    layoutIdMap.put(R.layout.component_price, 4);
    layoutIdMap.put(R.layout.component_transport, 5);
    layoutIdMap.put(R.layout.dialog_environment_selector, 6);
    layoutIdMap.put(R.layout.fragment_delivery_list, 7);
    layoutIdMap.put(R.layout.fragment_delivery_list_map, 8);
    layoutIdMap.put(R.layout.fragment_driver_map_pool, 9);
    layoutIdMap.put(R.layout.fragment_list_map_dialog, 10);
    layoutIdMap.put(R.layout.fragment_new_package_payment, 11);
    layoutIdMap.put(R.layout.fragment_sgdriver_profile, 12);
    layoutIdMap.put(R.layout.fragment_sgsender_profile, 13);
    layoutIdMap.put(R.layout.item_delivery_list, 14);
    layoutIdMap.put(R.layout.item_delivery_list_map_bottom_sheet, 15);
    layoutIdMap.put(R.layout.item_icon_title, 16);
    layoutIdMap.put(R.layout.item_info_delivery_address, 17);
    layoutIdMap.put(R.layout.item_info_delivery_header, 18);
    layoutIdMap.put(R.layout.item_new_package_dropoff, 19);
    layoutIdMap.put(R.layout.item_pickup_selector, 20);
    layoutIdMap.put(R.layout.item_row_profile, 21);
    layoutIdMap.put(R.layout.row_driver_delivery_info_address, 22);
    layoutIdMap.put(R.layout.row_driver_delivery_info_contact, 23);
    layoutIdMap.put(R.layout.row_driver_delivery_info_direction, 24);
    layoutIdMap.put(R.layout.row_driver_delivery_info_identifier, 25);
    layoutIdMap.put(R.layout.row_driver_delivery_info_num_packages, 26);
    layoutIdMap.put(R.layout.section_driver_info_delivery, 27);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so 0 means this class does not handle the
    // layout and the method falls through to null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The root view's tag must name the exact layout, so a view inflated from some other layout
      // cannot be bound by mistake.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // Example: R.layout.activity_delivery_list maps to 1, and a view tagged
          // layout/activity_delivery_list_0 yields RootConstraintBindingImpl; any other tag, such
          // as layout/activity_delivery_list_1, throws.
          if ("layout/activity_delivery_list_0".equals(tag)) {
            return new RootConstraintBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_delivery_list is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_sgdriver_map_pool_0".equals(tag)) {
            // Binding class names need not follow layout names; activity_sgdriver_map_pool is
            // bound by MainNavigationBindingImpl.
            return new MainNavigationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sgdriver_map_pool is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_sgpickup_selector_0".equals(tag)) {
            // A view whose tag belongs to another layout still reaches the throw below, even when
            // that tag is listed in sKeys.
            return new PickupSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_sgpickup_selector is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/component_price_0".equals(tag)) {
            // component_price and component_transport, indices 4 and 5, build PriceBindingImpl and
            // TransportBindingImpl.
            return new PriceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_price is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/component_transport_0".equals(tag)) {
            return new TransportBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_transport is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/dialog_environment_selector_0".equals(tag)) {
            // dialog_environment_selector is the only dialog layout here, at index 6.
            return new EnvironmentSelectorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_environment_selector is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/fragment_delivery_list_0".equals(tag)) {
            // fragment_delivery_list builds DeliveryListContentBindingImpl, a different class from
            // RootConstraintBindingImpl at index 1.
            return new DeliveryListContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delivery_list is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/fragment_delivery_list_map_0".equals(tag)) {
            // fragment_delivery_list_map is bound by DeliveryDetailBindingImpl, which does not
            // carry the layout's name.
            return new DeliveryDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delivery_list_map is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/fragment_driver_map_pool_0".equals(tag)) {
            return new DriverMapPoolBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_driver_map_pool is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/fragment_list_map_dialog_0".equals(tag)) {
            // ListMapBinding, PackagePaymentBinding and the two profile bindings that follow are
            // constructed directly under names with no Impl suffix.
            return new ListMapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_list_map_dialog is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/fragment_new_package_payment_0".equals(tag)) {
            return new PackagePaymentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_package_payment is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/fragment_sgdriver_profile_0".equals(tag)) {
            // The driver and sender profile layouts, 12 and 13, each have their own binding class.
            return new FragmentSgdriverProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sgdriver_profile is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/fragment_sgsender_profile_0".equals(tag)) {
            return new FragmentSgsenderProfileBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_sgsender_profile is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/item_delivery_list_0".equals(tag)) {
            // The two delivery list item layouts, 14 and 15, use separate binding classes.
            return new ItemDeliveryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_delivery_list is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/item_delivery_list_map_bottom_sheet_0".equals(tag)) {
            return new ItemDeliveryListMapBottomSheetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_delivery_list_map_bottom_sheet is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/item_icon_title_0".equals(tag)) {
            // item_icon_title is bound by IconTitleItemBinding, while item_new_package_dropoff at
            // index 19 uses IconTitleBindingImpl; these are different classes.
            return new IconTitleItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_icon_title is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/item_info_delivery_address_0".equals(tag)) {
            // item_info_delivery_address and item_info_delivery_header, indices 17 and 18, build
            // DeliveryInfoBindingImpl and DeliveryHeaderBindingImpl.
            return new DeliveryInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_info_delivery_address is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/item_info_delivery_header_0".equals(tag)) {
            return new DeliveryHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_info_delivery_header is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/item_new_package_dropoff_0".equals(tag)) {
            return new IconTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_new_package_dropoff is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_pickup_selector_0".equals(tag)) {
            // item_pickup_selector builds PickupItemBindingImpl, while activity_sgpickup_selector
            // at index 3 builds PickupSelectorBindingImpl.
            return new PickupItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pickup_selector is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_row_profile_0".equals(tag)) {
            return new ProfileRowBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_row_profile is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/row_driver_delivery_info_address_0".equals(tag)) {
            // Each of the five row_driver_delivery_info layouts, indices 22 to 26, gets its own
            // binding class.
            return new DriverDeliveryAddressBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_driver_delivery_info_address is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/row_driver_delivery_info_contact_0".equals(tag)) {
            return new DriverDeliveryContactBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_driver_delivery_info_contact is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/row_driver_delivery_info_direction_0".equals(tag)) {
            return new DriverDeliveryDirectionsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_driver_delivery_info_direction is invalid. Received: " + tag);
        }
        case  25: {
          if ("layout/row_driver_delivery_info_identifier_0".equals(tag)) {
            return new RowDriverDeliveryInfoIdentifierBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_driver_delivery_info_identifier is invalid. Received: " + tag);
        }
        case  26: {
          if ("layout/row_driver_delivery_info_num_packages_0".equals(tag)) {
            return new RowDriverDeliveryInfoNumPackagesBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_driver_delivery_info_num_packages is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/section_driver_info_delivery_0".equals(tag)) {
            // section_driver_info_delivery is the last index and uses
            // DriverDeliveryInfoHeaderBindingImpl.
            return new DriverDeliveryInfoHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for section_driver_info_delivery is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layouts outside layoutIdMap, because every index from 1 to 27 either
    // returns a binding or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty view array gives null before any lookup is made.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; every path ends in null, so a known layout with a
      // tag still gets no binding from an array of views.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added next, which covers the layouts of the data
    // binding base adapters library.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers test for 0 and not for
    // null.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static initializer, so the tag table is
    // built only when getLayoutId is first called.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing is guarded by the null check, so a tag missing from the table returns 0 instead of
    // throwing.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * There is no BR: every binding here notifies its one variable as id 1, under its own name.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Keeping the table in a nested class delays building it until first use; its keys match the
   * tags checked in getDataBinder one for one.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(27);

    static {
      // Values are real R.layout ids, not local indices; layout/component_price_0 gives
      // R.layout.component_price, which layoutIdMap then turns into 4.
      sKeys.put("layout/activity_delivery_list_0", R.layout.activity_delivery_list);
      sKeys.put("layout/activity_sgdriver_map_pool_0", R.layout.activity_sgdriver_map_pool);
      sKeys.put("layout/activity_sgpickup_selector_0", R.layout.activity_sgpickup_selector);
      sKeys.put("layout/component_price_0", R.layout.component_price);
      sKeys.put("layout/component_transport_0", R.layout.component_transport);
      sKeys.put("layout/dialog_environment_selector_0", R.layout.dialog_environment_selector);
      sKeys.put("layout/fragment_delivery_list_0", R.layout.fragment_delivery_list);
      sKeys.put("layout/fragment_delivery_list_map_0", R.layout.fragment_delivery_list_map);
      sKeys.put("layout/fragment_driver_map_pool_0", R.layout.fragment_driver_map_pool);
      sKeys.put("layout/fragment_list_map_dialog_0", R.layout.fragment_list_map_dialog);
      sKeys.put("layout/fragment_new_package_payment_0", R.layout.fragment_new_package_payment);
      sKeys.put("layout/fragment_sgdriver_profile_0", R.layout.fragment_sgdriver_profile);
      sKeys.put("layout/fragment_sgsender_profile_0", R.layout.fragment_sgsender_profile);
      sKeys.put("layout/item_delivery_list_0", R.layout.item_delivery_list);
      sKeys.put("layout/item_delivery_list_map_bottom_sheet_0", R.layout.item_delivery_list_map_bottom_sheet);
      sKeys.put("layout/item_icon_title_0", R.layout.item_icon_title);
      sKeys.put("layout/item_info_delivery_address_0", R.layout.item_info_delivery_address);
      sKeys.put("layout/item_info_delivery_header_0", R.layout.item_info_delivery_header);
      sKeys.put("layout/item_new_package_dropoff_0", R.layout.item_new_package_dropoff);
      sKeys.put("layout/item_pickup_selector_0", R.layout.item_pickup_selector);
      sKeys.put("layout/item_row_profile_0", R.layout.item_row_profile);
      sKeys.put("layout/row_driver_delivery_info_address_0", R.layout.row_driver_delivery_info_address);
      sKeys.put("layout/row_driver_delivery_info_contact_0", R.layout.row_driver_delivery_info_contact);
      sKeys.put("layout/row_driver_delivery_info_direction_0", R.layout.row_driver_delivery_info_direction);
      sKeys.put("layout/row_driver_delivery_info_identifier_0", R.layout.row_driver_delivery_info_identifier);
      sKeys.put("layout/row_driver_delivery_info_num_packages_0", R.layout.row_driver_delivery_info_num_packages);
      sKeys.put("layout/section_driver_info_delivery_0", R.layout.section_driver_info_delivery);
    }
  }
}
