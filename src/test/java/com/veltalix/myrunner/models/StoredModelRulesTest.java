/*
 * Saves rows of the stored models (CarModel, CartItem, Product, Provider with ProviderAddress,
 * Country) and checks their static query helpers. ActiveAndroid is initialized with the
 * Robolectric application before each test and disposed after it.
 */
package com.veltalix.myrunner.models;

import com.activeandroid.ActiveAndroid;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Provider;
import com.veltalix.myrunner.models.delivery.ProviderAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The first commit's stored-model rules, run through the ActiveAndroid replacement on SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class StoredModelRulesTest {

    @Before
    public void openDatabase() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    @Test
    public void carModelsExcludedPerTariffAndResetForOthers() {
        // The last constructor argument is the key getCheckedCarModels and getCarModelsFromType
        // filter on. Rio is checked under 5, Vesta is checked under 6, and Ceed is unchecked under
        // 5.
        CarModel kept = new CarModel("Kia", "Rio", "1", "11", "5");
        kept.setChecked(true);
        kept.save();
        CarModel other = new CarModel("Lada", "Vesta", "2", "21", "6");
        other.setChecked(true);
        other.save();
        new CarModel("Kia", "Ceed", "1", "12", "5").save();

        List<CarModel> checked = CarModel.getCheckedCarModels("5");
        assertEquals(1, checked.size());
        assertEquals("Rio", checked.get(0).getModel());
        assertEquals(2, CarModel.getCarModelsFromType("5").size());

        // Clears the checks under every key except 5: Vesta loses its check and Rio keeps it.
        CarModel.resetAllCarModelsCheckedExceptFor("5");
        assertTrue(CarModel.getCheckedCarModels("6").isEmpty());
        assertEquals(1, CarModel.getCheckedCarModels("5").size());

        // Clears the checks under key 5 as well.
        CarModel.updateAllCarModelsChecked("5");
        assertTrue(CarModel.getCheckedCarModels("5").isEmpty());
    }

    @Test
    public void cartKeepsOneRowPerProductAndSumsLineTotals() {
        new CartItem("p1", "s1", "t1", null, null, "", 2, "150.5", "prov1", "9").save();
        // A second row for product p1 under tariff 9, in section s2. The count of 2 and the null
        // lookup show it did not become a separate cart row.
        CartItem twin = new CartItem("p1", "s2", "t1", null, null, "", 1, "10", "prov1", "9");
        twin.save();
        new CartItem("p2", "s1", "t1", null, null, "", 1, "49.5", "prov1", "9").save();

        assertEquals(2, CartItem.getCartList("9").size());
        // 200 = 150.5 + 49.5. The stored price is taken as the line total, so quantity 2 is not
        // applied again, and the twin's 10 is not counted.
        assertEquals(200.0, CartItem.getSummaryCost("9"), 0.0001);
        assertNull(CartItem.findCartElement("p1", "9", "s2"));
        assertTrue(CartItem.isSameProvider("prov1", "9"));
        assertFalse(CartItem.isSameProvider("prov2", "9"));

        // Once tariff 9's cart is cleared, any provider counts as the same provider.
        CartItem.clearFromTariff("9");
        assertTrue(CartItem.isSameProvider("prov2", "9"));
    }

    @Test
    public void productFoundInItsSectionAndLoadedAsTheSameInstance() {
        Product inFirst = new Product();
        inFirst.setProductId("p1");
        inFirst.setSectionId("s1");
        inFirst.save();
        Product inSecond = new Product();
        inSecond.setProductId("p1");
        inSecond.setSectionId("s2");
        inSecond.save();

        // assertSame shows the lookup returns the saved instance itself, not an equal copy. The
        // test expects an empty section to yield the row saved first.
        assertSame(inSecond, Product.getProduct("p1", "s2"));
        assertSame(inFirst, Product.getProduct("p1", ""));
        assertNull(Product.getProduct("p1", "s3"));
    }

    @Test
    public void availableProvidersAreThoseWithAnAddressOpenNow() {
        for (String id : new String[]{"1", "2"}) {
            Provider provider = new Provider();
            provider.setProviderId(id);
            provider.save();
            // Both addresses have the same hours. Only the last argument differs, true just for
            // provider 2, and only provider 2 is returned.
            new ProviderAddress(id, id + "1", "", "Kazan", "", "", "", "", "", "09:00-21:00", "55.79", "49.12", id.equals("2")).save();
        }

        List<Provider> available = Provider.getAvailableProviders();
        assertEquals(1, available.size());
        assertEquals("2", available.get(0).getProviderId());
    }

    @Test
    public void countriesReadFromTheAssetAndFoundByCode() {
        // Loads the country list from an app asset into storage. After that, countries are looked
        // up by code, and an unknown code gives null.
        Country.saveCountryList(RuntimeEnvironment.getApplication());

        Country russia = Country.getCountryByCode("RU");
        assertEquals("+7 (___) ___-__-__", russia.getMask());
        assertEquals("Russia", russia.getNameEn());
        assertNull(Country.getCountryByCode("ZZ"));
    }
}
