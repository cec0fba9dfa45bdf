/*
 * Calls the service layer directly, without screens: the brand list returns four brands with A
 * first, and signing in then adding a car yields a 32-character vehicle id.
 */
package wecare.app;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import wecare.app.entity.CarCategoryEntity;
import wecare.app.invokeitem.CarCategoryInvokeItem;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	@Test
	public void brandsComeFromTheStandIn() {
		TestSupport.server();
		List<CarCategoryEntity> brands = TestSupport.call(new CarCategoryInvokeItem()).getOutput();
		assertEquals(4, brands.size());
		assertEquals("A", brands.get(0).FirstLetter);
	}

	@Test
	public void signInStoresTokenAndAddsCar() {
		String userId = TestSupport.signIn("13900000001");
		// The id is checked by length alone.
		assertEquals(32, TestSupport.addCar(userId, "LAVIDA-2013-16MT", "2026-01-05", "3000").length());
	}
}
