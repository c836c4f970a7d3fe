package app.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class FastSafeIterableMapTest {
    @Test
    public void changesWhileIterating() {
        FastSafeIterableMap<String, Integer> map = new FastSafeIterableMap<>();
        map.put("a", 1);
        map.put("b", 2);
        map.put("c", 3);
        assertEquals(Integer.valueOf(1), map.put("a", 9));

        // iterator() ends at the tail it was made with: a removed entry is skipped, an added one not visited
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map) {
            seen.add(entry.getKey() + "=" + entry.getValue());
            if (entry.getKey().equals("a")) {
                map.remove("b");
                map.put("d", 4);
            }
        }
        assertEquals(Arrays.asList("a=1", "c=3"), seen);

        // iteratorWithAdditions() also visits what is added, and goes on from the head when its entry goes
        seen.clear();
        Iterator<Map.Entry<String, Integer>> it = map.iteratorWithAdditions();
        while (it.hasNext()) {
            String key = it.next().getKey();
            seen.add(key);
            if (key.equals("a")) {
                map.remove("a");
                map.put("e", 5);
            }
        }
        assertEquals(Arrays.asList("a", "c", "d", "e"), seen);
        assertFalse(map.contains("a"));
        assertEquals("c", map.getEntry("d").getKey());
        assertEquals("[c=3, d=4, e=5]", map.toString());
    }
}
