package ixteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Tests the bounds that UpdateArea gathers for the canvas's repaints.
 */
public class UpdateAreaTest {

	@Test
	public void theFirstPointStartsTheArea() {
		UpdateArea single = new UpdateArea();
		single.add(5, 7);
		assertFalse(single.isEmpty());
		assertEquals(0, single.w);
		UpdateArea left = new UpdateArea();
		left.add(-9, -9);
		left.add(-5, -6);
		assertEquals(4, left.w);
		assertEquals(3, left.h);
	}
}
