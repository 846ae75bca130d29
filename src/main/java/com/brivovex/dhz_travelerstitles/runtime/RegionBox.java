/*
 * Immutable axis-aligned box in integer block coordinates, which the manager uses to test whether
 * a player is inside a configured region and, for direction-constrained regions, which face last
 * tick's movement crossed. Block positions are tested against inclusive bounds, while exact
 * positions treat the box as solid blocks spanning [min, max + 1) on each axis. cameFrom uses that
 * same solid extent and hands each direction to one segment-versus-face test.
 */
package com.brivovex.dhz_travelerstitles.runtime;

import net.minecraft.class_2338;
import net.minecraft.class_243;

public final class RegionBox {
    public final int minX;
    public final int minY;
    public final int minZ;
    public final int maxX;
    public final int maxY;
    public final int maxZ;

    /**
     * Corners may come in any order; each axis is sorted, e.g. (5, 0, -3) and (2, 10, 4) give min
     * (2, 0, -3) and max (5, 10, 4).
     */
    public RegionBox(int x1, int y1, int z1, int x2, int y2, int z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public static RegionBox of(class_2338 a, class_2338 b) {
        return new RegionBox(a.method_10263(), a.method_10264(), a.method_10260(), b.method_10263(), b.method_10264(), b.method_10260());
    }

    public boolean contains(class_2338 p) {
        int x = p.method_10263();
        int y = p.method_10264();
        int z = p.method_10260();
        // Both ends are inclusive, so a box with min equal to max on every axis contains exactly
        // one block.
        return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
    }

    /**
     * With maxX 5, an exact x of 5.99 is inside and 6.0 is outside, matching the block test for
     * block 5.
     */
    public boolean contains(class_243 p) {
        double x = p.field_1352;
        double y = p.field_1351;
        double z = p.field_1350;
        // Treat region as integer-aligned block box: [min, max + 1) on each axis.
        return x >= minX && x < (maxX + 1.0d)
                && y >= minY && y < (maxY + 1.0d)
                && z >= minZ && z < (maxZ + 1.0d);
    }

    public boolean cameFrom(EntryDirection dir, class_243 prevPos, class_243 nowPos) {
        // Treat region bounds as a solid box: [min, max + 1) on each axis.
        double minX = this.minX;
        double minY = this.minY;
        double minZ = this.minZ;
        double maxX = this.maxX + 1.0d;
        double maxY = this.maxY + 1.0d;
        double maxZ = this.maxZ + 1.0d;

        // The code treats delta as the movement segment, so start + delta * t for t in [0, 1] runs
        // from prevPos to nowPos.
        class_243 delta = nowPos.method_1020(prevPos);
        double eps = 1e-9d;

        // A move through an edge or corner can cross two or three faces, so several directions may
        // return true; the caller accepts any allowed one. WEST is entering through the minX face
        // (moving toward +X) and NORTH through the minZ face.
        return switch (dir) {
            // Direction names the face the movement segment crosses.
            // WEST: the segment must cross the plane x=minX within [0..1].
            case WEST -> intersectsFacePlane(prevPos, delta, minX, Axis.X, minY, maxY, minZ, maxZ, eps);
            case EAST -> intersectsFacePlane(prevPos, delta, maxX, Axis.X, minY, maxY, minZ, maxZ, eps);
            case DOWN -> intersectsFacePlane(prevPos, delta, minY, Axis.Y, minX, maxX, minZ, maxZ, eps);
            case UP -> intersectsFacePlane(prevPos, delta, maxY, Axis.Y, minX, maxX, minZ, maxZ, eps);
            case NORTH -> intersectsFacePlane(prevPos, delta, minZ, Axis.Z, minX, maxX, minY, maxY, eps);
            case SOUTH -> intersectsFacePlane(prevPos, delta, maxZ, Axis.Z, minX, maxX, minY, maxY, eps);
        };
    }

    private enum Axis {X, Y, Z}

    /**
     * Solves start + delta * t = planeValue on one axis, then checks the hit in the other two.
     * Example: start x -0.5, delta x 1, plane minX 0 gives t 0.5, and y and z at that point must
     * lie inside the face.
     */
    private static boolean intersectsFacePlane(class_243 start, class_243 delta,
                                               double planeValue,
                                               Axis axis,
                                               double rectMinA, double rectMaxA,
                                               double rectMinB, double rectMaxB,
                                               double eps) {
        double denom = switch (axis) {
            case X -> delta.field_1352;
            case Y -> delta.field_1351;
            case Z -> delta.field_1350;
        };

        // For face intersections, the motion must cross the plane.
        if (Math.abs(denom) < eps) return false;

        double t = switch (axis) {
            case X -> (planeValue - start.field_1352) / denom;
            case Y -> (planeValue - start.field_1351) / denom;
            case Z -> (planeValue - start.field_1350) / denom;
        };

        // Movement must be within the segment; allow tiny tolerance.
        if (t < -eps || t > 1.0d + eps) return false;

        double x = start.field_1352 + delta.field_1352 * t;
        double y = start.field_1351 + delta.field_1351 * t;
        double z = start.field_1350 + delta.field_1350 * t;

        // Check the intersection point lies within the face rectangle (in the other two coordinates).
        return switch (axis) {
            case X -> inRange(y, rectMinA, rectMaxA, eps) && inRange(z, rectMinB, rectMaxB, eps);
            case Y -> inRange(x, rectMinA, rectMaxA, eps) && inRange(z, rectMinB, rectMaxB, eps);
            case Z -> inRange(x, rectMinA, rectMaxA, eps) && inRange(y, rectMinB, rectMaxB, eps);
        };
    }

    /**
     * Half-open like contains(class_243): the upper bound is exclusive but both ends are widened
     * by eps.
     */
    private static boolean inRange(double v, double min, double max, double eps) {
        return v >= min - eps && v < max + eps;
    }
}
