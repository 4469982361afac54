/*
 * Inflates the delivery list row through data binding and checks that the generated binding class
 * is used, that its views are bound, and that setting a DeliveryListItem fills the title and
 * subtitle once pending bindings run.
 */
package com.miradex.shargo.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.miradex.shargo.R;
import com.miradex.shargo.features.deliverylist.list.DeliveryListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemDeliveryListBindingTest {

    @Test
    public void inflatesTheAppsBindingAndShowsItsModel() {
        ItemDeliveryListBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.item_delivery_list, null, false);
        assertEquals(ItemDeliveryListBindingImpl.class, binding.getClass());
        assertNotNull(binding.iconView);
        assertNotNull(binding.countText);
        assertNotNull(binding.detailText);

        binding.setModel(new DeliveryListItem("d1", 1, "Ana Lopez", "assigned", 2, "2 destinations"));
        // Bindings are applied later, not at once; executePendingBindings runs them now so the
        // text can be read at once.
        binding.executePendingBindings();
        assertEquals("Ana Lopez", binding.titleText.getText().toString());
        assertEquals("2 destinations", binding.subtitleText.getText().toString());
    }
}
