/*
 * Checks RegionBox's containment and entry-side rules on a box whose corners are given in reverse
 * order. Block positions count inclusively from 0 to 2 on each axis, while a double position
 * counts only below 3, so 2.999 is inside and 3.0 is not. For every EntryDirection, a step from
 * half a block outside one face to half a block inside must match that direction and fail for the
 * opposite one.
 */
package com.brivovex.dhz_travelerstitles.runtime;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import org.junit.jupiter.api.Test;

class RegionBoxTest {
    private final RegionBox box = new RegionBox(2, 2, 2, 0, 0, 0);

    @Test
    void containsBlocksInclusivelyAndPositionsHalfOpen() {
        assertTrue(box.contains(new class_2338(0, 0, 0)));
        assertTrue(box.contains(new class_2338(2, 2, 2)));
        assertFalse(box.contains(new class_2338(3, 1, 1)));
        assertFalse(box.contains(new class_2338(1, -1, 1)));
        assertTrue(box.contains(new class_243(2.999, 1, 1)));
        assertFalse(box.contains(new class_243(3.0, 1, 1)));
    }

    @Test
    void entryThroughEachFaceMatchesItsDirectionOnly() {
        // In EntryDirection's order: north, south, west, east, up, down; each from outside that face to inside.
        double[][] starts = {{1.5, 1.5, -0.5}, {1.5, 1.5, 3.5}, {-0.5, 1.5, 1.5}, {3.5, 1.5, 1.5}, {1.5, 3.5, 1.5}, {1.5, -0.5, 1.5}};
        double[][] ends = {{1.5, 1.5, 0.5}, {1.5, 1.5, 2.5}, {0.5, 1.5, 1.5}, {2.5, 1.5, 1.5}, {1.5, 2.5, 1.5}, {1.5, 0.5, 1.5}};
        for (EntryDirection dir : EntryDirection.values()) {
            class_243 from = new class_243(starts[dir.ordinal()][0], starts[dir.ordinal()][1], starts[dir.ordinal()][2]);
            class_243 to = new class_243(ends[dir.ordinal()][0], ends[dir.ordinal()][1], ends[dir.ordinal()][2]);
            assertTrue(box.cameFrom(dir, from, to), dir.id);
            // ordinal ^ 1 pairs 0 with 1, 2 with 3 and 4 with 5, which gives each face's opposite
            // in the enum order listed above.
            assertFalse(box.cameFrom(EntryDirection.values()[dir.ordinal() ^ 1], from, to), dir.id);
        }
    }
}
