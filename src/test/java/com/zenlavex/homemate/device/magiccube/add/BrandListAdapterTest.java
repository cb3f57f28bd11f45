/*
 * Builds a BrandListAdapter over three hand-made brands and inflates each row with getView against
 * a plain ListView. It then checks each row's letter header and that header's text. The brands
 * arrive already grouped by initial: Aux and Acer under A, Bosch under B. So rows 0 and 2 each
 * start a letter, and row 1 repeats one.
 */
package com.zenlavex.homemate.device.magiccube.add;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldeno.app.data.BrandList;
import com.zenlavex.homemate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The brand list of a remote's add flow, sorted by initial: the first brand of each letter shows
 * that letter above it, the others none.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandListAdapterTest {

    @Test
    public void theFirstBrandOfEachLetterShowsTheLetter() {
        List<BrandList.Brand> brands = new ArrayList<>();
        brands.add(brand("Aux", "A"));
        brands.add(brand("Acer", "A"));
        brands.add(brand("Bosch", "B"));
        // The flag is passed as true and the click callback does nothing, since no row is tapped
        // here.
        BrandListAdapter adapter = new BrandListAdapter(RuntimeEnvironment.getApplication(), brands, true, object -> { });
        ListView list = new ListView(RuntimeEnvironment.getApplication());

        View aux = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, aux.findViewById(R.id.letter_name_layout).getVisibility());
        assertEquals("A", ((TextView) aux.findViewById(R.id.catalog)).getText().toString());
        // Row 1, Acer, has the same initial A as row 0, so its header is gone.
        assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.letter_name_layout).getVisibility());
        View bosch = adapter.getView(2, null, list);
        assertEquals(View.VISIBLE, bosch.findViewById(R.id.letter_name_layout).getVisibility());
        assertEquals("B", ((TextView) bosch.findViewById(R.id.catalog)).getText().toString());
    }

    /**
     * Both names get the same text. The header text the test checks is the initial.
     */
    private static BrandList.Brand brand(String name, String initial) {
        BrandList.Brand brand = new BrandList.Brand();
        brand.cname = name;
        brand.ename = name;
        brand.initial = initial;
        return brand;
    }
}
