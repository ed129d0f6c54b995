/*
 * Checks that DataFactory and EntryFactory each give out one shared factory instance, and that
 * every get() on that instance builds a new object of the expected type, ConfigRecord or
 * ConfigEntry. assertNotSame compares references.
 */
package app.factory;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FactoriesTest {

    @Test
    public void singletonFactoriesHandOutAFreshObjectEachCall() {
        assertSame(DataFactory.getInstance(), DataFactory.getInstance());
        assertTrue(DataFactory.getInstance().get() instanceof ConfigRecord);
        assertNotSame(DataFactory.getInstance().get(), DataFactory.getInstance().get());
        assertSame(EntryFactory.getInstance(), EntryFactory.getInstance());
        assertTrue(EntryFactory.getInstance().get() instanceof ConfigEntry);
        assertNotSame(EntryFactory.getInstance().get(), EntryFactory.getInstance().get());
    }
}
